/*
 * Click handler that treats any click on its view as a back press on the feedback activity,
 * calling its onBackPressed.
 */
package app.feedback.view;

import android.view.View;

import com.gartetor.ui.settings.FeedbackActivity;

public class FeedbackBackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackBackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
