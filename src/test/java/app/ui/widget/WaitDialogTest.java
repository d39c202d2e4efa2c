/*
 * Shows WaitDialog on a plain activity with a style looked up by name, and checks that a message
 * set before show appears in the view named tvLoading, that the dialog becomes the latest one
 * shown, and that dismiss hides it.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.base.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {

    @Test
    public void showsItsMessageUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog dialog = new WaitDialog(activity, ResourceUtils.getStyleId(activity, "customer_dialog"));
        dialog.setMessage("正在删除...");
        dialog.show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // The view id is looked up by name through ResourceUtils, in the same way as the style id
        // above.
        TextView text = (TextView) dialog.findViewById(ResourceUtils.getViewId(activity, "tvLoading"));
        assertEquals("正在删除...", text.getText().toString());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        activity.finish();
    }
}
