/*
 * ResourceOpener callback that closes the given LoadingMessageBodyDlg once opening a resource has
 * finished.
 */
package app.push;

import app.messagecenter.ResourceOpener;

import com.gartetor.message.push.LoadingMessageBodyDlg;

public class DialogCloseListener implements ResourceOpener.Callback {
	public final LoadingMessageBodyDlg dialog;

	public DialogCloseListener(LoadingMessageBodyDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFinished() {
		this.dialog.finish();
	}
	
}
