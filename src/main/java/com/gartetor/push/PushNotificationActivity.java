/*
 * Shows a pushed message in a small screen: onCreate inflates the push_notification layout, binds
 * the views and then copies the "message" intent extra into the content view, while the OK button
 * is wired to CloseClickListener.
 */
package com.gartetor.push;

import app.base.BaseActivity;
import app.push2.CloseClickListener;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.R;

public class PushNotificationActivity extends BaseActivity {

	/***************************************************************************************
	 * 
	 * Variables
	 * 
	 **************************************************************************************/

	// Views
	public TextView contentView;
	public Button okButton;


	/***************************************************************************************
	 * 
	 * Overrides
	 * 
	 **************************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_notification);
		initViews();
		// initViews must run before this line because it assigns contentView; a missing extra
		// leaves the layout's own text in place.
		String message = getIntent().getStringExtra("message");
		if (message != null) {
			contentView.setText(message);
		}
	}


	/***************************************************************************************
	 * 
	 * Helpers
	 * 
	 **************************************************************************************/

	public final void initViews() {
		contentView = (TextView) findViewById(R.id.tvContent);
		okButton = (Button) findViewById(R.id.btnOk);
		// The button's closing behaviour lives in CloseClickListener, which is given this
		// activity.
		okButton.setOnClickListener(new CloseClickListener(this));
	}

}
