/*
 * Checks the two refusal paths. An empty .pdz file in the Robolectric cache directory yields no
 * certificate XML, and requestCert throws the certificate-missing message. Without a login,
 * KeyUtil returns null for both the user key and the derived key.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import app.common.util.KeyUtil;
import app.mark.sync.BookParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookCertHelperTest {

    @Test
    public void protectedBookWithoutCertificateIsRefused() throws Exception {
        Application app = RuntimeEnvironment.application;
        File book = new File(app.getCacheDir(), "10001.pdz");
        // The file exists but is empty, and no certificate is placed for it.
        new java.io.FileOutputStream(book).close();
        assertNull(BookCertHelper.fetchCertXml(app, new BookParser(), book.getPath(), "10001", 2, "dev"));
        try {
            // Any Exception is caught, but the message must match exactly, so a failure of another
            // kind still fails the test.
            BookCertHelper.requestCert(app, new BookParser(), book.getPath(), "10001", 1, "dev");
            fail("a book without a certificate opened");
        } catch (Exception e) {
            assertEquals("证书不存在", e.getMessage());
        }
    }

    @Test
    public void noUserKeyWithoutALogin() {
        assertNull(KeyUtil.getUserKey("reader", "dev"));
        assertNull(KeyUtil.deriveKey("binding", "dev"));
    }
}
