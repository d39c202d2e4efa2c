/*
 * Wraps a refresh of one page holder's adapter in a Runnable, so the refresh can be handed to any
 * code that accepts a Runnable.
 */
package app.contentcenter.ui;

import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity.PageHolder;

public class AdapterRefreshTask implements Runnable {

    public final PageHolder fragment;
    public final ContentCenterResourceActivity activity;

    public AdapterRefreshTask(ContentCenterResourceActivity contentCenterResourceActivity, PageHolder holder) {
        this.activity = contentCenterResourceActivity;
        this.fragment = holder;
    }

    @Override
    public void run() {
        // The adapter is read from the holder when the task runs, not when it is built.
        fragment.adapter.notifyDataSetChanged();
    }
}
