/*
 * Callbacks for the channel load that fill the owning banner. The shared list is cleared before
 * the task starts, and each progress update adds one channel and queues its cover download. On
 * completion the adapter is refreshed.
 */
package app.coverflow;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class RssLoadTask extends AsyncCallbackAdapter {

    public final RssBannerFragment owner;

    public RssLoadTask(RssBannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateProgress(Object data) {
        RssChannelInfo rssItem = (RssChannelInfo) data;
        RssBannerFragment.getRssItems(owner).add(rssItem);
        RssBannerFragment.queueDownload(owner, rssItem);
    }

    @Override
    public void onPreExecute() {
        RssBannerFragment.getRssItems(owner).clear();
    }

    @Override
    public void onPostExecute(Object result) {
        RssBannerFragment.getAdapter(owner).notifyDataSetChanged();
        List rssItems = RssBannerFragment.getRssItems(owner);
        // With more than two channels, the item at index 1 is selected with animation.
        if (rssItems.size() > 2) {
            owner.coverFlow.setSelection(1, true);
        }
    }
}
