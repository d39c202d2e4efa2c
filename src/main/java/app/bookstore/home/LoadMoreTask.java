/*
 * Loads the next feed page into an open page. Each progress value is appended as an entry; when
 * the load finishes, the adapter refreshes and the footer loading view is hidden. loadingMore is
 * cleared only when the loader still has a feed, so without one the flag stays set.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.util.AppLog;

public class LoadMoreTask extends AsyncCallbackAdapter {
    public final OpdsSiteActivity activity;
    public final OpdsSiteActivity.PageHolder holder;

    public LoadMoreTask(OpdsSiteActivity activity, OpdsSiteActivity.PageHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onPostExecute(Object result) {
        holder.adapter.notifyDataSetChanged();
        if (activity.opdsLoader.getFeed() != null) {
            AppLog.info(OpdsSiteActivity.getLogTag(activity), "has more data : " + activity.opdsLoader.getFeed().getLinkhref());
            holder.loadingMore = false;
        }
        holder.moreLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateProgress(Object progress) {
        OpdsSiteActivity.appendEntry(activity, holder, progress);
    }
}
