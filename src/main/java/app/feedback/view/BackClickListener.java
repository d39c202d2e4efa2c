/*
 * Click handler that runs the preview activity's back handling and then also calls finish on it.
 */
package app.feedback.view;

import android.view.View;

import com.gartetor.ui.settings.ImagePreviewActivity;

public class BackClickListener implements View.OnClickListener {

    public final ImagePreviewActivity activity;

    public BackClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
        activity.finish();
    }
}
