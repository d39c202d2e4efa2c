/*
 * Implements all three AnimationListener callbacks as no-ops, so anonymous subclasses such as
 * AnimUtils.startAndHide override only the events they use.
 */
package app.util;

import android.view.animation.Animation;

/**
 * AnimationListener with empty callbacks; subclasses override what they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
