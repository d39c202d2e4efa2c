/*
 * Links a state listener to a catalog scan task. onStart cancels the task with interruption
 * allowed, and onStop executes it on the stored URL. LoadingAnimationListener calls onStop when an
 * animation ends, if this is the activity's state listener.
 */
package app.bookstore.home;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.opds.task.OpdsCatalogScanTask;

public class ShelfSyncCallback implements StateListener {
    public final OpdsSiteActivity activity;
    public final OpdsCatalogScanTask task;
    public final String url;

    public ShelfSyncCallback(OpdsSiteActivity activity, OpdsCatalogScanTask task, String url) {
        this.activity = activity;
        this.task = task;
        this.url = url;
    }

    @Override
    public void onStart() {
        task.cancel(true);
    }

    @Override
    public void onStop() {
        task.execute(new String[]{url});
    }
}
