/*
 * Click listener that asks the ExtListView to start loading more items, ignoring the click while
 * the list reports it is refreshing.
 */
package app.ui.widget;

import android.view.View;

import com.gartetor.widget.ExtListView;

public class ExtListClickListener implements View.OnClickListener {
    public final ExtListView list;

    public ExtListClickListener(ExtListView extListView) {
        list = extListView;
    }

    @Override
    public void onClick(View view) {
        if ((!ExtListView.isRefreshing(list)))
            list.startLoadMore();
    }
}
