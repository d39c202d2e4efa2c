/*
 * Drives an audio fragment's channel list through one asynchronous page load. onPreExecute
 * prepares the views and, for a fresh load, empties the adapter. onUpdateProgress appends each
 * channel as it arrives, and onPostExecute hides the progress views, refreshes the list once and
 * stores the paging numbers. The loadMore flag, fixed at construction, decides whether the load
 * replaces the list or extends it. The fragment's loading flag is raised in onPreExecute and
 * dropped in onPostExecute.
 */
package app.contentcenter.ui;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.PageState;
import app.util.ToastUtils;

import com.gartetor.R;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.contentcenter.AudioContentFragment;

public class AudioContentCallback extends AsyncCallbackAdapter {

    public final AudioContentFragment fragment;
    public final boolean loadMore;

    public AudioContentCallback(AudioContentFragment audioContentFragment, boolean loadMore) {
        this.fragment = audioContentFragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onPostExecute(Object result) {
        AudioContentFragment.getEmptyView(fragment).setVisibility(View.GONE);
        AudioContentFragment.getListView(fragment).setFooterDividersEnabled(true);
        AudioContentFragment.getFooterView(fragment).setVisibility(View.GONE);
        AudioContentFragment.getChannelAdapter(fragment).notifyDataSetChanged();

        AudioContentFragment.setLoading(fragment, false);
        // The result must be a non-null PageState, or this cast or the next line fails.
        PageState res = (PageState) result;
        AudioContentFragment.setPageSize(fragment, res.getPageSize());
        AudioContentFragment.setTotalCount(fragment, res.getCount());

        // The empty-list toast is shown only for a fresh load on an active fragment; an empty
        // load-more page shows nothing.
        if (AudioContentFragment.isActive(fragment) && !loadMore) {
            if (AudioContentFragment.getChannelAdapter(fragment).getCount() == 0) {
                ToastUtils.showResource(fragment.getActivity(), R.string.audio_empty);
            }
        }
    }

    @Override
    public void onPreExecute() {
        if (!loadMore) {
            AudioContentFragment.getListView(fragment).setFooterDividersEnabled(false);
            AudioContentFragment.getEmptyView(fragment).setVisibility(View.VISIBLE);
            AudioContentFragment.getFooterView(fragment).setVisibility(View.GONE);
            AudioContentFragment.getChannelAdapter(fragment).clearChannels();
        } else {
            AudioContentFragment.getListView(fragment).setFooterDividersEnabled(true);
            AudioContentFragment.getFooterView(fragment).setVisibility(View.VISIBLE);
        }
        AudioContentFragment.setLoading(fragment, true);
    }

    @Override
    public void onUpdateProgress(Object progress) {
        // Appends without notifying, so the single notifyDataSetChanged in onPostExecute shows the
        // whole batch.
        AudioContentFragment.getChannelAdapter(fragment).addChannel((RssChannelInfo) progress);
    }
}
