/*
 * Runnable that plays the alpha_in animation on a view. The anim resource id is looked up by name
 * at run time, so a resource with that name must exist.
 */
package app.home;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.base.ResourceUtils;

import com.gartetor.ui.SpeechActivity;

public class FadeInViewTask implements Runnable {
	public final SpeechActivity speechActivity;
	public final View view;
	
	public FadeInViewTask(SpeechActivity speechActivity, View view) {
		this.speechActivity = speechActivity;
		this.view = view;
	}

	@Override
	public void run() {
		view.startAnimation(AnimationUtils.loadAnimation(speechActivity, ResourceUtils.getResourceId(speechActivity,"anim","alpha_in")));
	}	
}
