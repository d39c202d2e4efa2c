/*
 * Callback for loading one page of favorites. Before the load it sets isEditing and, on page 1,
 * clears the adapter. Each progress item is queued as pending. At the end the pending items are
 * committed, a no-more notice may be shown, and isEditing is cleared.
 */
package app.feedback.view;

import android.view.View;

import com.gartetor.R;
import com.gartetor.ui.settings.RssFavoriteActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;
import app.util.ToastUtils;

import java.util.ArrayList;

public class RssFavoriteLoadTask extends AsyncCallbackAdapter {
    public final RssFavoriteActivity activity;

    public RssFavoriteLoadTask(RssFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.isEditing = true;
        // A first page replaces the list, and the pending list is reset before the load starts.
        if (RssFavoriteActivity.getPageNumber(activity) == 1) RssFavoriteActivity.getAdapter(activity).clear();
        activity.selectedItems = new ArrayList<>();
    }

    @Override
    public void onUpdateProgress(Object progress) {
        // Each progress object is one item added to the pending list. Hiding the empty view here
        // shows the list as soon as the first item arrives.
        RssFavoriteActivity.addPendingItem(activity, progress);
        RssFavoriteActivity.getEmptyView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onPostExecute(Object result) {
        // Pending items are committed before the check below reads the favorites list.
        RssFavoriteActivity.commitSelected(activity);
        PageState state = (PageState) result;
        // The second size test must also hold, so the condition reduces to "no favorites and a
        // state page of 0 or less". For example, empty favorites with page 0 show the notice,
        // while any favorites suppress it whatever the count is.
        if ((RssFavoriteActivity.getFavorites(activity).size() <= 0 ||
                state.getCount() <= RssFavoriteActivity.getPageNumber(activity))
                && RssFavoriteActivity.getFavorites(activity).size() <= 0 && state.getPage() <= 0) {
            activity.findViewById(R.id.nomore).setVisibility(View.VISIBLE);
            ToastUtils.showResource(activity, R.string.no_more_articles);
        }
        RssFavoriteActivity.getEmptyView(activity).setVisibility(View.GONE);
        activity.isEditing = false;
    }
}
