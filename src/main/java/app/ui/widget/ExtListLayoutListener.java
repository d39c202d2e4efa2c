/*
 * One-shot global layout listener: after a layout pass it stores the refresh container's laid-out
 * height as the list's header height, then unregisters itself so it never runs again.
 */
package app.ui.widget;

import android.view.ViewTreeObserver;

import com.gartetor.widget.ExtListView;

public class ExtListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ExtListView list;

    public ExtListLayoutListener(ExtListView extListView) {
        list = extListView;
    }

    @Override
    public void onGlobalLayout() {
        ExtListView.setHeaderHeight(list, ExtListView.getRefreshContainer(list).getHeight());
        list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
