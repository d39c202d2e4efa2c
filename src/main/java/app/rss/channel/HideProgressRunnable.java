/*
 * Hides the loading view of a ContentLoadTask's activity. run looks the view up once and hands the
 * hiding step to that view's message queue, so the view is never changed inside run itself.
 */
package app.rss.channel;

import android.os.SystemClock;
import android.view.View;

import com.gartetor.ui.rss.RssChannelContentReadActivity;

public class HideProgressRunnable implements Runnable {
    public final ContentLoadTask task;

    public HideProgressRunnable(ContentLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Hides the view after 500 ms without blocking the thread that calls run.
        final View loadingView = RssChannelContentReadActivity.getLoadingView(task.activity);
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, 500);
    }
}
