/*
 * Applies speech-recognition events to the speech screen on the handler's thread, keyed by message
 * what. The codes are 0 for appended text, 1 for volume, 2 for speech start, 3 for speech end, 4
 * for a pending partial result and 5 for no network. State shared across messages decides which
 * hint shows.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

import com.gartetor.ui.SpeechActivity;

public class SpeechHandler extends Handler {

    public final SpeechActivity activity;

    public SpeechHandler(SpeechActivity activity) {
        this.activity = activity;
    }

    /**
     * Set when a non-empty result arrives, and cleared on speech start only while the result view
     * is empty.
     */
    public boolean hasRecognized;

    /**
     * Counts volume samples above 10 since the last reset. More than 5 switches the hint to
     * recognizing while the result is still empty.
     */
    public int loudCount = 0;

    /**
     * Raised by message 4 before each partial result and lowered by message 0, so it returns to
     * zero once every announced result has been appended.
     */
    public int pendingResults = 0;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String s = SpeechActivity.getResultView(activity).getText().toString();

        switch (msg.what) {
            case 0: {
                String result = (String) msg.obj;
                if (result != null && !result.equals("")) {
                    hasRecognized = true;
                }
                SpeechActivity.getResultView(activity).setText(s + (result == null ? "" : result));
                pendingResults--;
                break;
            }
            case 1: {
                int volume =(Integer) msg.obj;
                if (volume > 10) {
                    loudCount++;
                }
                if (loudCount > 5 && SpeechActivity.isListening(activity) && (s == null || s.equals(""))) {
                    SpeechActivity.getResultView(activity).setHint("正在识别...");
                }
                SpeechActivity.getHeartBeatView(activity).updateVolume(volume);
                break;
            }
            case 2:
                if (s == null || s.equals("")) {
                    hasRecognized = false;
                    loudCount = 0;
                    SpeechActivity.getResultView(activity).setHint("请开始讲话");
                }
                SpeechActivity.getHeartBeatView(activity).startBeat();
                break;
            case 3:
                // The not-recognized hint appears only if no text has arrived and no result is
                // still queued.
                if (!hasRecognized && pendingResults == 0) {
                    SpeechActivity.getResultView(activity).setHint("未识别出您的语音。");
                }
                SpeechActivity.getHeartBeatView(activity).stopBeat(new BeatEndListener(this));
                break;
            case 4:
                pendingResults++;
                break;
            case 5:
                SpeechActivity.getResultView(activity).setHint("没有网络");
                break;
        }
    }
}
