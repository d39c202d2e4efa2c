/*
 * Wraps Android view animations loaded from resources. It also has a finish-activity helper that
 * sets the exit transition straight after finish.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gartetor.R;

/**
 * View animations and the slide-out used when a screen is closed.
 */
public class AnimUtils {

    /**
     * Finishes the activity, sliding it out to the right.
     */
    public static void finishWithTransition(Activity activity) {
        activity.finish();
        // Called right after finish so the platform uses these enter and exit animations for this
        // closing transition instead of the default ones.
        activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    public static void startAnimation(View view, int animRes) {
        // Loads a fresh Animation from the resource on each call.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
    }

    /**
     * Plays the animation and hides the view once it has ended.
     */
    public static void startAndHide(final View view, int animRes) {
        // A new Animation is loaded so this listener applies to this run only and not to other
        // views.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation a) {
                // GONE also removes the view's space from the layout, not just its pixels.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }
}
