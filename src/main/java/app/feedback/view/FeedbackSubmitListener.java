/*
 * Adapts ImageAdapter's item-read callback to the feedback screen: each FeedbackMessage it
 * receives is passed straight to FeedbackActivity.saveMessage with the activity.
 */
package app.feedback.view;

import com.gartetor.ui.settings.FeedbackActivity;

import app.document.bridge.FeedbackMessage;

public class FeedbackSubmitListener implements ImageAdapter.ItemReadListener {
    public final FeedbackActivity activity;

    public FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRead(FeedbackMessage msg) {
        FeedbackActivity.saveMessage(activity, msg);
    }
}
