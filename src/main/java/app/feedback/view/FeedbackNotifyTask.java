/*
 * Called from the runnable that ImageSaveTask2 posts to the FeedbackActivity's handler. It
 * refreshes the adapter, moves the message position to the list end, sends handler message 5 after
 * 200 ms, then sends the message.
 */
package app.feedback.view;

import app.document.bridge.FeedbackMessage;

import com.gartetor.ui.settings.FeedbackActivity;

public class FeedbackNotifyTask implements Runnable {
	public final ImageSaveTask2 owner;
	public final FeedbackMessage item;

	public FeedbackNotifyTask(ImageSaveTask2 owner, FeedbackMessage item) {
		this.owner = owner;
		this.item = item;
	}


	@Override
	public void run() {
		FeedbackActivity.getAdapter(owner.owner.activity).notifyDataSetChanged();
		FeedbackActivity.setMessagePosition(owner.owner.activity, FeedbackActivity.getMessages(owner.owner.activity).size());
		FeedbackActivity.getHandler(owner.owner.activity).sendEmptyMessageDelayed(5, 200L);
		FeedbackActivity.sendMessage(owner.owner.activity, item);
	}
}
