/*
 * DES-encrypts text to Base64 with an eight-character key and back, and checks that the app's
 * string resources resolve under Robolectric.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belvoro.DaYiLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void desRoundTripThroughBase64() {
        String sealed = CryptoUtils.encryptDesToBase64("书架 shelf 42", "k3y-8byt");
        // The sealed text must differ from the input, so a round trip that returns the input
        // unchanged cannot pass.
        assertNotEquals("书架 shelf 42", sealed);
        assertEquals("书架 shelf 42", CryptoUtils.decryptDesFromBase64(sealed, "k3y-8byt"));
    }

    @Test
    public void appResourcesResolve() {
        assertEquals("DaYiLib", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
