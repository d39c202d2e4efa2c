/*
 * Wraps a PopupWindow tied to an anchor view, installing a touch handler that dismisses on outside
 * touches and a forwarder that relays dismissal to an optional PopupListener. Callers must call
 * setContentView before show; show then notifies the listener and applies the background,
 * wrap-content size, touch, focus and outside-touch settings. offset and gravity are only stored
 * here.
 */
package app.mark.sync;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupController {
    public Context context;
    public final View anchorView;
    public final View parentView;
    public final PopupWindow popupWindow;
    public final WindowManager windowManager;
    public View contentView;
    public Drawable background = null;
    public PopupListener listener;
    public int offset;
    public int gravity;

    public PopupController(View anchorView, View parentView) {
        context = anchorView.getContext();
        this.anchorView = anchorView;
        this.parentView = parentView;
        this.popupWindow = new PopupWindow(anchorView.getContext());
        // Both helpers keep a reference to this controller and read popupWindow and listener from
        // it at event time, so a listener set later still receives dismiss events.
        popupWindow.setTouchInterceptor(new PopupTouchDismisser(this));
        popupWindow.setOnDismissListener(new PopupDismissForwarder(this));
        this.windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
        initPopup();
    }

    /**
     * Empty hook called at the end of the constructor; an override runs before the subclass's own
     * field initializers.
     */
    public void initPopup() {

    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void notifyShow() {
        if (listener != null) {
            listener.onShow();
        }
    }

    public void show() {
        // Fails fast with IllegalStateException when no content view has been set.
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        notifyShow();

        // A null background is replaced with an empty BitmapDrawable, so the window always gets
        // some background drawable.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPopupListener(PopupListener listener) {
        this.listener = listener;
    }

    public interface PopupListener {
        void onShow();
        void onDismiss();
    }
}
