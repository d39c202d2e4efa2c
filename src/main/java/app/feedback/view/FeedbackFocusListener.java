/*
 * Focus listener for a FeedbackActivity that hides the activity's image-options layout as soon as
 * the watched view gains focus; losing focus changes nothing.
 */
package app.feedback.view;

import android.view.View;

import com.gartetor.ui.settings.FeedbackActivity;

public class FeedbackFocusListener implements View.OnFocusChangeListener {
	public final FeedbackActivity activity;

	public FeedbackFocusListener(FeedbackActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			FeedbackActivity.getImageOptionsLayout(activity).setVisibility(View.GONE);
	}
}
