/*
 * Gesture listener that finishes the download activity on a rightward fling, then returns whatever
 * the GestureListener superclass returns for that fling.
 */
package app.feedback.view;

import android.content.Context;

import com.gartetor.ui.settings.RssDownloadActivity;

import app.util.GestureListener;

public class RssDownloadGestureListener extends GestureListener {
    public final RssDownloadActivity activity;

    public RssDownloadGestureListener(RssDownloadActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onFling2Right() {
        activity.finish();
        return super.onFling2Right();
    }
}
