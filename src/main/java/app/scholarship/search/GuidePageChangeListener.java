/*
 * Keeps JourYearActivity's page dots and first-page flag in step with the ViewPager; only page
 * selection is handled.
 */
package app.scholarship.search;

import android.support.v4.view.ViewPager;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.JourYearActivity;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	public final JourYearActivity activity;
	
	
	public GuidePageChangeListener(JourYearActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Only the dot at the selected index gets the white image; e.g. index 1 of three dots
		// gives black, white, black.
		for (int i = 0; i < activity.dotViews.size(); i++) {
			if (i == index) {
				activity.dotViews.get(i)
						.setImageResource(R.drawable.guide_dot_white);
			} else {
				activity.dotViews.get(i)
						.setImageResource(R.drawable.guide_dot_black);
			}
		}
		// The flag is true only for page 0, and YearTouchListener checks it before passing touches
		// to the gesture detector.
		if (index ==0) {
			JourYearActivity.setFirstPage(activity, true);
		} else {
			JourYearActivity.setFirstPage(activity, false);
		}
	}
	
}
