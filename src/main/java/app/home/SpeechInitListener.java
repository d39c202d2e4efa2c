/*
 * Logs the result code of the speech recognizer's initialisation under SpeechActivity's log tag
 * and takes no other action.
 */
package app.home;

import com.gartetor.ui.SpeechActivity;
import com.iflytek.cloud.InitListener;

import app.base.util.Logger;

public class SpeechInitListener implements InitListener {
	
	public final SpeechActivity activity;

	public SpeechInitListener(SpeechActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(int code) {
		Logger.debug(SpeechActivity.getLogTag(), "SpeechRecognizer init() code = " + code);
	}
}
