/*
 * Runnable that plays the translate_btn_speak animation on the given button, resolving the anim
 * resource id by name through ResourceUtils each time it runs.
 */
package app.home;

import android.view.animation.AnimationUtils;
import android.widget.Button;

import app.base.ResourceUtils;

import com.gartetor.ui.SpeechActivity;

public class ShowSpeakButtonTask implements Runnable {
	public final SpeechActivity speechActivity;
	public final Button button;
	
	public ShowSpeakButtonTask(SpeechActivity speechActivity, Button button) {
		this.speechActivity = speechActivity;
		this.button = button;
	}

	@Override
	public void run() {
		button.startAnimation(AnimationUtils.loadAnimation(speechActivity, ResourceUtils.getResourceId(speechActivity, "anim","translate_btn_speak")));
	}

}
