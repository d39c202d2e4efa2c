/*
 * Click listener that makes MessageCenterActivity fetch its messages again for the given activity,
 * whatever view was clicked.
 */
package app.messagecenter;

import android.view.View;

import com.gartetor.messagecenter.MessageCenterActivity;

public class RetryClickListener implements View.OnClickListener {
	public final MessageCenterActivity activity;

	public RetryClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MessageCenterActivity.fetchMessagesFor(this.activity);
	}
	
}
