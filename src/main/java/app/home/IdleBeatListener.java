/*
 * Beat-complete listener for cases where the end of the heartbeat animation should trigger no
 * follow-up action.
 */
package app.home;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.HeartBeatShapeView;

public class IdleBeatListener implements HeartBeatShapeView.OnBeatCompleteListener {
	
	public final SpeechActivity activity;
	
	public IdleBeatListener(SpeechActivity activity) {
		this.activity=activity;
	}
	
	@Override
    public void onBeatComplete() {
        // does nothing
    }
}
