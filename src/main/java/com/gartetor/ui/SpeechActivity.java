/*
 * Runs a voice-input screen around a speech recognizer. onCreate binds the views, builds the
 * handler, the recognizer listener and the recognizer, then starts listening at once. The helper
 * classes in app.home reach the views, the recognizer and the listening flag only through the
 * static bridge methods. startListening and stopListening swap the speak and end buttons and post
 * their remaining work to speechHandler, so that work runs later on the handler in the order
 * posted.
 */
package com.gartetor.ui;

import app.base.BaseActivity;
import app.home.FadeInViewTask;
import app.home.HideEndButtonTask;
import app.home.IdleBeatListener;
import app.home.ShowSpeakButtonTask;
import app.home.SpeechHandler;
import app.home.SpeechInitListener;
import app.home.SpeechRecognizerListener;
import app.home.StartListeningTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartetor.R;
import com.gartetor.document.SpeechInfo;
import com.gartetor.widget.HeartBeatShapeView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Voice input: listens as soon as it opens, the heart beat following the voice, shows the
 * recognized text and returns it to the caller as the "result" extra.
 */
public class SpeechActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = SpeechActivity.class.getSimpleName();

	public EditText resultView;
	public HeartBeatShapeView heartBeatView;
	public Button speakButton;
	public Button endButton;

	/**
	 * Created in onCreate and released in onDestroy. stopListening stops it directly, while
	 * starting is left to StartListeningTask.
	 */
	public SpeechRecognizer recognizer;
	public RecognizerListener recognizerListener;
	public Handler speechHandler;
	/**
	 * True from startListening until stopListening. The helpers read and change it through
	 * isListening and setListening.
	 */
	public boolean listening;
	public SpeechInfo speechInfo;

	// Static bridges for the speech helpers in app.home.

	public static String getLogTag() {
		return TAG;
	}

	public static EditText getResultView(SpeechActivity activity) {
		return activity.resultView;
	}

	public static HeartBeatShapeView getHeartBeatView(SpeechActivity activity) {
		return activity.heartBeatView;
	}

	public static Handler getSpeechHandler(SpeechActivity activity) {
		return activity.speechHandler;
	}

	public static SpeechRecognizer getRecognizer(SpeechActivity activity) {
		return activity.recognizer;
	}

	public static RecognizerListener getRecognizerListener(SpeechActivity activity) {
		return activity.recognizerListener;
	}

	public static boolean isListening(SpeechActivity activity) {
		return activity.listening;
	}

	public static void setListening(SpeechActivity activity, boolean listening) {
		activity.listening = listening;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech);

		resultView = (EditText) findViewById(R.id.etResult);
		heartBeatView = (HeartBeatShapeView) findViewById(R.id.heartBeat);
		speakButton = (Button) findViewById(R.id.btnSpeak);
		endButton = (Button) findViewById(R.id.btnEnd);
		speakButton.setOnClickListener(this);
		endButton.setOnClickListener(this);

		// speechHandler must exist before startListening below, which posts to it. The listener
		// and recognizer are also built first, so StartListeningTask finds them through the
		// bridges.
		speechHandler = new SpeechHandler(this);
		recognizerListener = new SpeechRecognizerListener(this);
		recognizer = SpeechRecognizer.createRecognizer(this, new SpeechInitListener(this));
		startListening();
	}

	@Override
	public void onClick(View v) {
		if (v == speakButton) {
			startListening();
		} else if (v == endButton) {
			stopListening();
		}
	}

	/**
	 * Back returns the text shown, if any.
	 */
	@Override
	public void onBackPressed() {
		String text = resultView.getText().toString();
		// With an empty field no result is set, so the caller gets the default canceled result.
		if (!TextUtils.isEmpty(text)) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		recognizer.destroy();
		super.onDestroy();
	}

	public final void startListening() {
		// The flag is set before any task is posted. The end button's leftover animation is
		// cleared so FadeInViewTask starts fresh.
		listening = true;
		speakButton.setVisibility(View.GONE);
		endButton.clearAnimation();
		speechHandler.post(new FadeInViewTask(this, endButton));
		speechHandler.post(new StartListeningTask(this));
	}

	public final void stopListening() {
		// The recognizer is stopped before the flag is cleared and the beat is ended. The speak
		// button is shown at once, while the end button's hiding and the speak button's task run
		// afterwards on speechHandler.
		recognizer.stopListening();
		listening = false;
		heartBeatView.stopBeat(new IdleBeatListener(this));
		speakButton.setVisibility(View.VISIBLE);
		speechHandler.post(new HideEndButtonTask(this, endButton));
		speechHandler.post(new ShowSpeakButtonTask(this, speakButton));
	}
}
