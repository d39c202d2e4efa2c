/*
 * Runs when the heartbeat animation stops. It closes the speech screen through a back press only
 * if the result view holds some text; with an empty result the screen stays open.
 */
package app.home;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.HeartBeatShapeView;

public class BeatEndListener implements HeartBeatShapeView.OnBeatCompleteListener {
	public final SpeechHandler handler;

	public BeatEndListener(SpeechHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onBeatComplete() {
		String s = SpeechActivity.getResultView(handler.activity).getText().toString();
		if (s != null && !s.equals("")) {
			handler.activity.onBackPressed();
		}
	}
}
