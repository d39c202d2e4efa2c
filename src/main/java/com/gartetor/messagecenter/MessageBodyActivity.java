/*
 * Displays the body of one message-center message. onCreate takes the MessageProfile from the
 * "msg" extra and asks MessageDao for a stored body by id. If none is stored, requestMessageDetail
 * builds a detail URL and runs a MessageBodyLoader on a new thread. Results reach showMessageBody
 * through mHandler or deliverMessageBody, and showMessageBody turns the body JSON into
 * WebViewerParams for a WebAppViewerFragment.
 */
package com.gartetor.messagecenter;

import app.home.CaptureSwipeActivity;
import app.login.UserPreferences;
import app.messagecenter.MessageBody;
import app.messagecenter.MessageBodyLoader;
import app.messagecenter.MessageDao;
import app.messagecenter.MessageProfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.gartetor.R;
import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerFragment;

import java.util.Locale;

import org.json.JSONObject;

public class MessageBodyActivity extends CaptureSwipeActivity {
	public MessageProfile message;
	public MessageDao messageDb;
	public Handler mHandler;
	
	/**
	 * what codes for mHandler: a loaded MessageBody in obj, or a String to toast.
	 */
	private static final int WHAT_LOAD_BODY = 1;
	private static final int WHAT_SHOW_MSG = 2;
	
	/**
	 * Static accessors that take the activity as an argument and expose its fields and
	 * showMessageBody.
	 */
	public static MessageProfile getMessage(MessageBodyActivity activity) {
		return activity.message;
	}

	public static Handler getHandler(MessageBodyActivity activity) {
		return activity.mHandler;
	}

	public static MessageDao getMessageDb(MessageBodyActivity activity) {
		return activity.messageDb;
	}

	public static void deliverMessageBody(MessageBodyActivity activity, MessageBody body) {
		activity.showMessageBody(body);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.message_body_activity);
		
		messageDb = new MessageDao(this);
		// Created in onCreate on the main thread, so handleMessage runs there even when messages
		// are sent from the loader thread.
		mHandler = new MessageHandler();
		
		Intent intent = getIntent();
		// The extra must be present, since message.getId() is called next without a null check.
		message = (MessageProfile) intent.getSerializableExtra("msg");
		
		MessageBody body = messageDb.getBody(message.getId());
		if (body == null) {
			requestMessageDetail();
		} else {
			showMessageBody(body);
		}
	}

	public final void requestMessageDetail() {
		String uid = UserPreferences.getUid(this);
		if (uid == null) {
			// A missing uid is sent as an empty query value rather than the text "null".
			uid = "";
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String url = String.format(Locale.getDefault(), "http://mc.messages.example/apis/message/messageDetail.jspx?id=%d&uid=%s&receiver=%s&clientType=android", message.getId(), uid, deviceId);
		new Thread(new MessageBodyLoader(this, url)).start();
	}
	
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_LOAD_BODY:
				MessageBody body = (MessageBody) msg.obj;				
				if (body != null) {
					showMessageBody(body);
				}
				break;
			case WHAT_SHOW_MSG:
				if (msg.obj != null && String.class.isInstance(msg.obj)) {
					Toast.makeText(MessageBodyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	
	/**
	 * Replaces the container with a new fragment on every successful call. The title always comes
	 * from the message's category name, and the page is fixed at 1.
	 */
	public final void showMessageBody(MessageBody body) {
		try {
			WebViewerParams params = new WebViewerParams();
			params.setTitle(message.getCategory().getName());
			params.setPage(1);	
			String content = "";
			// A null or blank body posts the no_msg_body toast, yet the fragment is still shown
			// with only its title and page set.
			if (body != null && body.getBody() != null && !body.getBody().trim().equals("")) {
				JSONObject json = new JSONObject(body.getBody());
				if (json.has("content")) {
					// A body without a "content" key leaves content empty, so type 8 or 7 then
					// receives an empty string.
					content = json.getString("content");
				}
				// Type 8 puts the content into the url and type 7 into the icon; other types
				// discard it.
				if (body.getTypeId() == 8){
					params.setUrl(content);					
				} else if(body.getTypeId() == 7) {
					params.setIcon(content);
				}
			}else {
				mHandler.obtainMessage(WHAT_SHOW_MSG, getString(R.string.no_msg_body)).sendToTarget();
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.container, WebAppViewerFragment.newInstance(params)).commit();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.obtainMessage(WHAT_SHOW_MSG, getString(R.string.no_msg_body)).sendToTarget();
		}
	}
}
