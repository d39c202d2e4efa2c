/*
 * Click listener that makes any clicked view act like the system back key on the given
 * MessageCenterActivity.
 */
package app.messagecenter;

import android.view.View;

import com.gartetor.messagecenter.MessageCenterActivity;

public class BackClickListener implements View.OnClickListener {
	public final MessageCenterActivity activity;

	public BackClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onBackPressed();
	}
	
}
