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
        // Only the first touch while the input has focus is used: it clears focus, hides the
        // keyboard and the image options, and returns true.
        if (FeedbackActivity.getInputEdit(activity).hasFocus()) {
            FeedbackActivity.getInputEdit(activity).clearFocus();
            // Reads the focused view after clearFocus; if no view has focus by then, this call
            // throws.
            FeedbackActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            FeedbackActivity.getImageOptionsLayout(activity).setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
