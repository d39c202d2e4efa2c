/*
 * Dialog key listener that consumes back-key events with a repeat count of zero, so the dialog's
 * own back handling never sees them; other keys return false.
 */
package app.library.gallery;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {

    public final ImageUploadFragment fragment;

    public BackKeyListener(ImageUploadFragment imageUploadFragment) {
        this.fragment = imageUploadFragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

}
