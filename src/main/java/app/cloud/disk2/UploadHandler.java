/*
 * Turns upload event codes, sent as Message.what, into updates of one UploadView. Each code sets
 * the view's state number and may show the status view, refresh the progress bar from
 * getUploadProgress, hide the bar, or notify the view's upload listener. Code 2 reports
 * completion, codes 5 and 7 report a stop, and any code outside 0 to 8 is ignored. Messages are
 * handled on the looper this Handler was created with, so view calls run on that thread.
 */
package app.cloud.disk2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.cloud.view.UploadView;

@SuppressWarnings("FieldCanBeLocal")
public class UploadHandler extends Handler {

	/**
	 * 上传视图
	 */
	public final UploadView uploadView;

	/**
	 * 创建一个新的实例 UploadHandler.
	 *
	 * @param uploadView 上传视图
	 */
	public UploadHandler(UploadView uploadView) {
		this.uploadView = uploadView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Codes 0, 4 and 8 all end in state 0 with the status shown and the progress refreshed;
		// they differ only in the order of the steps.
		case 0:
			UploadView.setState(uploadView, 0);
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.getProgressBar(uploadView).setProgress(uploadView.getUploadProgress());
			break;
		case 1:
			// Drops any further code 1 messages still queued on the handler that getUploadHandler
			// returns, so a burst of them is applied once.
			UploadView.getUploadHandler(uploadView).removeMessages(1);
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.setState(uploadView, 0);
			UploadView.getProgressBar(uploadView).setProgress(uploadView.getUploadProgress());
			break;
		case 2:
			// The bar is hidden and the listener told before the state moves to 1.
			UploadView.getProgressBar(uploadView).setVisibility(View.GONE);
			UploadView.getUploadListener(uploadView).onUploadCompleted(UploadView.getUploadItem(uploadView));
			UploadView.setState(uploadView, 1);
			break;
		// Codes 3 and 5 both move to state 2; code 5 also reports the item as stopped.
		case 3:
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.setState(uploadView, 2);
			UploadView.getProgressBar(uploadView).setProgress(uploadView.getUploadProgress());
			break;
		case 4:
			UploadView.getProgressBar(uploadView).setProgress(uploadView.getUploadProgress());
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.setState(uploadView, 0);
			break;
		case 5:
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.setState(uploadView, 2);
			UploadView.getProgressBar(uploadView).setProgress(uploadView.getUploadProgress());
			UploadView.getUploadListener(uploadView).onUploadStopped(UploadView.getUploadItem(uploadView));
			break;
		case 6:
			// Code 6 changes only the state, to 3, and touches no widget.
			UploadView.setState(uploadView, 3);
			break;
		case 7:
			UploadView.setState(uploadView, 4);
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.getUploadListener(uploadView).onUploadStopped(UploadView.getUploadItem(uploadView));
			break;
		case 8:
			UploadView.getProgressBar(uploadView).setProgress(uploadView.getUploadProgress());
			UploadView.getStatusView(uploadView).setVisibility(View.VISIBLE);
			UploadView.setState(uploadView, 0);
			break;
		default:
			break;
		}
	}
	
}
