/*
 * Bridges recognizer callbacks to the speech activity's handler as numbered messages, so the UI
 * changes happen in SpeechHandler. Begin sends 2, volume sends 1, and end, error and the last
 * result send 3; end and error also clear the listening flag. Each non-last result sends 4, parses
 * its JSON into a SpeechInfo kept on the activity, joins the candidate words into one string and
 * sends it as 0.
 */
package app.home;

import android.os.Bundle;

import com.gartetor.document.ChineseWordInfo;
import com.gartetor.document.SpeechInfo;
import com.gartetor.document.WordInfo;
import com.gartetor.ui.SpeechActivity;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import app.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizerListener implements RecognizerListener {
	public final SpeechActivity activity;

	public SpeechRecognizerListener(SpeechActivity activity) {
		this.activity = activity;
	}

	/* 听写 begin */
	@Override
	public void onBeginOfSpeech() {
		Logger.info(SpeechActivity.getLogTag(), "onBeginOfSpeech");
		SpeechActivity.getSpeechHandler(activity).sendEmptyMessage(2);
	}

	@Override
	public void onEndOfSpeech() {
		Logger.info(SpeechActivity.getLogTag(), "onEndOfSpeech");
		SpeechActivity.getSpeechHandler(activity).sendEmptyMessage(3);
		SpeechActivity.setListening(activity, false);
	}

	@Override
	public void onError(SpeechError msg) {
		Logger.info(SpeechActivity.getLogTag(),
				"onError " + msg.getPlainDescription(true));
		SpeechActivity.getSpeechHandler(activity).sendEmptyMessage(3);
		SpeechActivity.setListening(activity, false);
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}

	@Override
	public void onResult(final RecognizerResult results, boolean isLast) {

		// Message 4 is queued before message 0, so the handler's pending count rises before the
		// text arrives and falls back after it.
		if (!isLast) {
			SpeechActivity.getSpeechHandler(activity).sendEmptyMessage(4);
			SpeechInfo info = parseSpeechJson(results.getResultString());
			activity.speechInfo = info;
			String content = "";
			if (info != null) {
				// Every candidate in each word's cw list is appended, not only the best one; for
				// example, a word with candidates "a" and "b" adds "ab".
				for (WordInfo word : info.getWords()) {
					for (ChineseWordInfo chineseWord : word.getChineseWords()) {
						content += chineseWord.getWord();
						Logger.debug(SpeechActivity.getLogTag(),
								"onResult " + chineseWord.getWord() + ", " + chineseWord.getScore());
					}
				}
			}
			SpeechActivity.getSpeechHandler(activity).obtainMessage(0, content).sendToTarget();
		} else {
			SpeechActivity.getSpeechHandler(activity).sendEmptyMessage(3);
		}

		Logger.info(SpeechActivity.getLogTag(),
				"onResult " + results.getResultString() + ", isLast " + isLast);
	}

	/**
	 * Reads sn, ls, bg and end, then each ws entry's bg and its cw words with scores; missing
	 * scalar fields get opt defaults. It expects ws and every cw array to be present. A
	 * JSONException is printed, and the partly filled SpeechInfo is still returned rather than
	 * null.
	 */
	public final SpeechInfo parseSpeechJson(String json) {
		SpeechInfo info = null;
		try {
			info = new SpeechInfo();
			JSONObject object = new JSONObject(json);
			info.setSn(object.optInt("sn"));
			info.setLast(object.optBoolean("ls"));
			info.setBegin(object.optInt("bg"));
			info.setEnd(object.optInt("end"));
			JSONArray ws = object.optJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				JSONObject wsObj = (JSONObject) ws.opt(i);
				WordInfo word = new WordInfo();
				word.setBegin(wsObj.optInt("bg"));
				JSONArray cws = wsObj.optJSONArray("cw");
				for (int j = 0; j < cws.length(); j++) {
					ChineseWordInfo chineseWord = new ChineseWordInfo();
					JSONObject cwObj = (JSONObject) cws.opt(j);
					chineseWord.setWord(cwObj.optString("w"));
					chineseWord.setScore(cwObj.optInt("sc"));
					word.addChineseWord(chineseWord);
				}
				info.addWord(word);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public void onVolumeChanged(int volume, byte[] data) {
		SpeechActivity.getSpeechHandler(activity).obtainMessage(1, volume)
				.sendToTarget();
	}
	/* 听写 end */
}
