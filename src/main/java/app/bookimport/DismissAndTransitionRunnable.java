/*
 * Closes the popup and hands over to another screen: it dismisses the popup, starts the intent
 * through startActivitySafely, then applies the slide_in_right and scale_out_left animations. The
 * popup's context must be an Activity, since it is cast for overridePendingTransition, which has
 * to follow the start call.
 */
package app.bookimport;

import android.app.Activity;
import android.content.Intent;

import app.base.ResourceUtils;

public class DismissAndTransitionRunnable implements Runnable {
        public final ScanImportPopup.ScanProgressCallback owner;
        public final Intent intent;

        public DismissAndTransitionRunnable(ScanImportPopup.ScanProgressCallback owner, Intent intent) {
            this.owner = owner;
            this.intent = intent;
        }

        @Override
        public void run() {
            this.owner.popup.dismiss();
            this.owner.popup.startActivitySafely(this.owner.popup.context, this.intent);
            ((Activity) this.owner.popup.context).overridePendingTransition(ResourceUtils.getResourceId(this.owner.popup.context, "anim", "slide_in_right"), ResourceUtils.getResourceId(this.owner.popup.context, "anim", "scale_out_left"));
        }
    }
