package app.rss.channel;

import android.os.SystemClock;
import android.view.View;

import com.gartetor.ui.rss.RssChannelContentReadActivity;

/**
 * Hides the loading view of the task's activity after a short delay.
 */
public class HideProgressRunnable implements Runnable {
    public final ContentLoadTask task;

    public HideProgressRunnable(ContentLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // This blocks whichever thread calls run for 500 ms; ContentLoadTask calls it directly.
        SystemClock.sleep(500);
        RssChannelContentReadActivity.getLoadingView(task.activity)
                .setVisibility(View.GONE);
    }
}
