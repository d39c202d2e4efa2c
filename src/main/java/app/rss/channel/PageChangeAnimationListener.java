/*
 * Animation listener that detaches the activity from its ViewPager's page-change callbacks when an
 * animation starts and reattaches it when the animation ends, so page changes during the animation
 * reach no listener.
 */
package app.rss.channel;

import android.view.animation.Animation;

import com.gartetor.ui.rss.RssChannelContentActivity;

public class PageChangeAnimationListener implements Animation.AnimationListener {

	public final RssChannelContentActivity activity;

	public PageChangeAnimationListener(RssChannelContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		RssChannelContentActivity.getViewPager(activity).setOnPageChangeListener(null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		RssChannelContentActivity.getViewPager(activity).setOnPageChangeListener(activity);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
