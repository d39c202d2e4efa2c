/*
 * Shows a loading layout while a ResourceOpener opens the push message passed in the serializable
 * extra "pushMessage". The opener gets a DialogCloseListener bound to this activity as its
 * callback.
 */
package com.gartetor.message.push;

import app.base.BaseActivity;
import app.messagecenter.MessageProfile;
import app.messagecenter.ResourceOpener;
import app.push.DialogCloseListener;

import android.content.Intent;
import android.os.Bundle;

import com.gartetor.R;

public class LoadingMessageBodyDlg extends BaseActivity {
	public MessageProfile pushMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_message_body);
		
		Intent intent = getIntent();
		// If the extra is absent, pushMessage is null and is still handed to loadItem.
		pushMessage = (MessageProfile) intent.getSerializableExtra("pushMessage");
		ResourceOpener opener = new ResourceOpener(this);
		opener.setCallback(new DialogCloseListener(this));
		opener.loadItem(pushMessage);
	}
}
