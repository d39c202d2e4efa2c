/*
 * Sets SearchResultsActivity's overlay view to VISIBLE only when the animation this listener is
 * attached to ends; onAnimationEnd is the only callback it overrides.
 */
package app.scholarship.search;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

import com.gartetor.scholarship.ui.SearchResultsActivity;

public class ResultsShowAnimationListener extends AnimationListenerAdapter {

	public final SearchResultsActivity activity;

	public ResultsShowAnimationListener(SearchResultsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.overlayView.setVisibility(View.VISIBLE);
	}
	
}
