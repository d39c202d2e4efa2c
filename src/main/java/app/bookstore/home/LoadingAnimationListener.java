/*
 * Tracks page animations on the site activity through its animating flag, which item clicks check.
 * The flag is set at the start. At the end it is cleared, and the activity's state listener, if
 * any, gets onStop.
 */
package app.bookstore.home;

import android.view.animation.Animation;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.util.AnimationListenerAdapter;

public class LoadingAnimationListener extends AnimationListenerAdapter {
    public final OpdsSiteActivity activity;

    public LoadingAnimationListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        if (OpdsSiteActivity.getStateListener(activity) != null) {
            OpdsSiteActivity.getStateListener(activity).onStop();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }
}
