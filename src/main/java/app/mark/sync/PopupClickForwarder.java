/*
 * Forwards a click on any view to the wrapped listener, passing the whole container layout instead
 * of the clicked view, then dismisses the popup; the listener runs before dismissal.
 */
package app.mark.sync;

import android.view.View;
import android.widget.LinearLayout;

public class PopupClickForwarder implements View.OnClickListener {
    public final QAWindow popup;
    public final View.OnClickListener listener;
    public final LinearLayout layout;

    public PopupClickForwarder(QAWindow popup, View.OnClickListener listener, LinearLayout layout) {
        this.popup = popup;
        this.listener = listener;
        //上面回调参数里有整个布局的容器对象--linearlayout
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(layout);
        popup.popupWindow.dismiss();
    }
}
