/*
 * Gesture listener that closes the download settings activity through
 * AnimUtils.finishWithTransition when a rightward fling is detected. The Context goes only to the
 * superclass.
 */
package app.feedback.view;

import android.content.Context;

import com.gartetor.ui.settings.RssDownloadSettingsActivity;

import app.util.AnimUtils;
import app.util.GestureListener;

public class RssDownloadSettingsGestureListener extends GestureListener {
    public final RssDownloadSettingsActivity activity;

    public RssDownloadSettingsGestureListener(RssDownloadSettingsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFling2RightDetected() {
        AnimUtils.finishWithTransition(activity);
    }
}
