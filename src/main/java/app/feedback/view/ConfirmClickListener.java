/*
 * Click handler that returns RESULT_OK to whoever started ImagePreviewActivity, with the intent
 * from getIntentOf as the result data, and then closes the activity.
 */
package app.feedback.view;

import android.app.Activity;
import android.view.View;

import com.gartetor.ui.settings.ImagePreviewActivity;

public class ConfirmClickListener implements View.OnClickListener {

    public final ImagePreviewActivity activity;

    public ConfirmClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The result is set before finish so that it is delivered when the activity closes.
        activity.setResult(Activity.RESULT_OK, ImagePreviewActivity.getIntentOf(activity));
        activity.finish();
    }
}
