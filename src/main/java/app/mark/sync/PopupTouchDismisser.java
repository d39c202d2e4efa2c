/*
 * Dismisses the owner's popup when a touch lands outside it and consumes that event; every other
 * touch returns false so the popup handles it normally.
 */
package app.mark.sync;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchDismisser implements View.OnTouchListener {
    public final PopupController owner;

    public PopupTouchDismisser(PopupController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
