/*
 * On retry, marks that a back step was requested, then calls the activity's goBack with false to
 * return to the previous page.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

public class OpdsRetryClickListener implements View.OnClickListener {
    public final OpdsSiteActivity activity;

    public OpdsRetryClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.backRequested = true;
        OpdsSiteActivity.goBack(activity, false);
    }
}
