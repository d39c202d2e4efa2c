/*
 * Connects a background load of channel content to the reading activity. onPreExecute shows the
 * loading view and empties the pager adapter, each progress value is handed to the activity's
 * addItem, and onPostExecute turns edge hints on, schedules the loading view to hide and may clear
 * hasMore.
 */
package app.rss.channel;

import android.view.View;

import app.document.bridge.PageState;

import com.gartetor.ui.rss.RssChannelContentReadActivity;

import app.asynctask.AsyncCallbackAdapter;

public class ContentLoadTask extends AsyncCallbackAdapter {
    public final RssChannelContentReadActivity activity;

    public ContentLoadTask(RssChannelContentReadActivity activity1) {
        super();
        this.activity = activity1;
    }

    @Override
    public void onPostExecute(Object result) {
        PageState info = (PageState) result;

        if (!RssChannelContentReadActivity.isEdgeHintsEnabled(activity)) {
            RssChannelContentReadActivity.setEdgeHintsEnabled(activity, true);
        }

        new HideProgressRunnable(this).run();

        // hasMore is cleared only for a non-null result whose count exceeds the activity's page
        // index; a null result or a smaller count leaves it as it was.
        if (info != null && info.getCount() > RssChannelContentReadActivity
                .getPageIndex(activity)) {
            activity.hasMore = false;
        }
    }

    @Override
    public void onPreExecute() {
        RssChannelContentReadActivity.getLoadingView(activity).setVisibility(
                View.VISIBLE);
        RssChannelContentReadActivity.getPagerAdapter(activity).clear();
    }

    @Override
    public void onUpdateProgress(Object result) {
        RssChannelContentReadActivity.addItem(activity, result);
    }
}
