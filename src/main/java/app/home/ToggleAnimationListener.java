/*
 * Animation listener for the photo page's caption toggle. Clicks on the toggle are blocked while
 * the animation runs, and the added-to-good flag flips only when it ends.
 */
package app.home;

import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.R;
import com.gartetor.ui.BestBeautifulLibImageActivity;

public class ToggleAnimationListener extends AnimationListenerAdapter {
	public final BestBeautifulLibImageActivity.PhotoPageFragment host;

	public ToggleAnimationListener(BestBeautifulLibImageActivity.PhotoPageFragment host) {
		this.host = host;
	}

	@Override
	public void onAnimationEnd(Animation a) {
		BestBeautifulLibImageActivity.PhotoPageFragment.getCaptionToggle(host).setClickable(true);
		// Flipping the flag only at the end means onAnimationStart picked the icon from the same
		// value the flag keeps during the animation.
		BestBeautifulLibImageActivity.PhotoPageFragment.setAddedToGood(host,
				!BestBeautifulLibImageActivity.PhotoPageFragment.isAddedToGood(host));
	}

	@Override
	public void onAnimationStart(Animation a) {
		BestBeautifulLibImageActivity.PhotoPageFragment.getCaptionToggle(host).setClickable(false);
		// The icon is picked from the flag before it flips: ic_favorite_status when the flag is
		// set, ic_actionbar_xinshou otherwise.
		if (BestBeautifulLibImageActivity.PhotoPageFragment.isAddedToGood(host)) {
			BestBeautifulLibImageActivity.PhotoPageFragment.getCaptionToggle(host).setImageResource(R.drawable.ic_favorite_status);
		} else {
			BestBeautifulLibImageActivity.PhotoPageFragment.getCaptionToggle(host).setImageResource(R.drawable.ic_actionbar_xinshou);
		}
	}
}
