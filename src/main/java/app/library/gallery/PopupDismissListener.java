/*
 * Hides the upload fragment's mask view whenever the popup window it listens to is dismissed.
 */
package app.library.gallery;

import android.view.View;
import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final ImageUploadFragment fragment;

    public PopupDismissListener(ImageUploadFragment imageUploadFragment) {
        this.fragment = imageUploadFragment;
    }

    @Override
    public void onDismiss() {
        ImageUploadFragment.getMaskView(fragment).setVisibility(View.GONE);
    }

}
