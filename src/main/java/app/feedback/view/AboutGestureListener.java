/*
 * Closes the about screen when a rightward fling is detected, by passing the activity to
 * AnimUtils.finishWithTransition; the Context goes only to the GestureListener superclass.
 */
package app.feedback.view;

import android.content.Context;

import com.gartetor.ui.settings.AboutBelvoroActivity;

import app.util.AnimUtils;
import app.util.GestureListener;

public class AboutGestureListener extends GestureListener {
    public final AboutBelvoroActivity activity;

    public AboutGestureListener(AboutBelvoroActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFling2RightDetected() {
        AnimUtils.finishWithTransition(activity);
    }
}
