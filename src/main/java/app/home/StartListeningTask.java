/*
 * Runnable that starts the activity's recognizer listening, passing the activity's recognizer
 * listener to receive the callbacks.
 */
package app.home;

import com.gartetor.ui.SpeechActivity;

public class StartListeningTask implements Runnable {
	public final SpeechActivity activity;

	public StartListeningTask(SpeechActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SpeechActivity.getRecognizer(activity).startListening(SpeechActivity.getRecognizerListener(activity));
	}
}
