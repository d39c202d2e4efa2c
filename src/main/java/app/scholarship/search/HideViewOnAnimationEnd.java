/*
 * Animation listener that sets the target view to GONE once its animation ends, so the view stops
 * taking layout space; start and repeat do nothing.
 */
package app.scholarship.search;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.scholarship.ui.NPCalendarActivity;

public class HideViewOnAnimationEnd implements Animation.AnimationListener
{
	public final NPCalendarActivity activity;
	public final View target;

	public HideViewOnAnimationEnd(NPCalendarActivity activity, View target)
	{
		this.activity = activity;
		this.target = target;
	}

	public void onAnimationEnd(Animation animation)
	{
		target.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation)
	{
		
	}

	public void onAnimationStart(Animation animation)
	{
		
	}
}
