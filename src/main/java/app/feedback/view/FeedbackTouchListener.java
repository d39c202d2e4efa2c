/*
 * Touch handler for the feedback screen. While the input field has focus, it drops that focus,
 * hides the soft keyboard and hides the image options layout.
 */
package app.feedback.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gartetor.ui.settings.FeedbackActivity;

public class FeedbackTouchListener implements View.OnTouchListener {
    public final FeedbackActivity activity;

    public FeedbackTouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (FeedbackActivity.getInputEdit(activity).hasFocus()) {
            FeedbackActivity.getInputEdit(activity).clearFocus();
            // Uses the input's own window token, since no view may have focus after clearFocus.
            FeedbackActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
                    FeedbackActivity.getInputEdit(activity).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            FeedbackActivity.getImageOptionsLayout(activity).setVisibility(View.GONE);
            // Returning true consumes this touch so it does not also act on the touched view. When
            // the input has no focus, the touch passes through unchanged.
            return true;
        }
        return false;
    }
}
