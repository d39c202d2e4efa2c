/*
 * Removes one view from the site activity's page container when run, so the removal can be posted
 * to run later instead of inline.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

public class RemoveViewRunnable implements Runnable {
    public final OpdsSiteActivity activity;
    public final View view;

    public RemoveViewRunnable(OpdsSiteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        OpdsSiteActivity.getPageContainer(activity).removeView(view);
    }
}
