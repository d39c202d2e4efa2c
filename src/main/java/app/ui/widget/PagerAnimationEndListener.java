/*
 * Makes a finished page reflow permanent. On animation end it clears the animation and adds the
 * reflow's X and Y offsets to the view's RelativeLayout margins. It then marks the reflow
 * finished, relays out the pager's pages and makes the pager's overlay unclickable. Start and
 * repeat events are ignored.
 */
package app.ui.widget;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.gartetor.widget.ScrollPager;

public class PagerAnimationEndListener implements android.view.animation.Animation.AnimationListener {
    public final ScrollPager.ReflowAnimation pagerHolder;
    public final ScrollPager pager;

    public PagerAnimationEndListener(ScrollPager.ReflowAnimation reflowAnimation, ScrollPager pager) {
        this.pager = pager;
        this.pagerHolder = reflowAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScrollPager.ReflowAnimation.getView(pagerHolder).clearAnimation();
        // The view must sit in a RelativeLayout, since its layout params are cast to
        // RelativeLayout.LayoutParams before the margins change.
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) ScrollPager.ReflowAnimation.getView(pagerHolder).getLayoutParams();
        layoutparams.leftMargin += ScrollPager.ReflowAnimation.getToX(pagerHolder);
        layoutparams.topMargin += ScrollPager.ReflowAnimation.getToY(pagerHolder);
        ScrollPager.ReflowAnimation.getView(pagerHolder).setLayoutParams(layoutparams);
        ScrollPager.ReflowAnimation.getView(pagerHolder).invalidate();
        ScrollPager.ReflowAnimation.setFinished(pagerHolder, true);
        pagerHolder.outer.relayoutPages();
        ScrollPager.overlayViewOf(pagerHolder.outer).setClickable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
