/*
 * Relays the popup window's dismiss event to the owner's PopupListener, looked up at dismiss time
 * and skipped when none is set.
 */
package app.mark.sync;

import android.widget.PopupWindow;

public class PopupDismissForwarder implements PopupWindow.OnDismissListener {
    public final PopupController owner;

    public PopupDismissForwarder(PopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.listener != null) {
            owner.listener.onDismiss();
        }
    }
}
