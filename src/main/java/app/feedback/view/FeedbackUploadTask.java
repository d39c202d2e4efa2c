/*
 * Posts one feedback message to the upload URL and reports back through the activity's handler. A
 * thrown exception or a null reply sets state 2, sends handler message 4 with the item and stores
 * the item. A reply is passed to handleSendResult, followed by message 3.
 */
package app.feedback.view;

import app.ApiUrls;
import app.document.bridge.FeedbackMessage;

import com.gartetor.ui.settings.FeedbackActivity;

public class FeedbackUploadTask implements Runnable {
	public final FeedbackActivity activity;
	public final FeedbackMessage item;

	public FeedbackUploadTask(FeedbackActivity activity, FeedbackMessage item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		String result = null;
		try {
			result = FeedbackActivity.postMessage(activity, ApiUrls.upFeedbackUrl, item);
		} catch (Exception e) {
			item.setState(2);
			FeedbackActivity.getHandler(activity).obtainMessage(4, item).sendToTarget();
			FeedbackActivity.updateMessage(activity, item);
			e.printStackTrace();
			return;
		}
		if (result != null) {
			FeedbackActivity.handleSendResult(activity, item, result);
			FeedbackActivity.getHandler(activity).obtainMessage(3).sendToTarget();
			// The item is stored again only if handleSendResult left its state at 0.
			if (item.getState() == 0) {
				FeedbackActivity.updateMessage(activity, item);
			}
		} else {
			item.setState(2);
			FeedbackActivity.getHandler(activity).obtainMessage(4, item).sendToTarget();
			FeedbackActivity.updateMessage(activity, item);
		}
	}
}
