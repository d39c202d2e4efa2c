/*
 * Reports one message as read by requesting the read-receipt URL with the ResourceOpener's pending
 * URL as clientid, the current uid (empty if unset) and the message id; the response is ignored.
 */
package app.messagecenter;

import app.login.UserPreferences;
import app.util.NetworkUtils;

import java.util.Locale;

/**
 * 消息中标识为已读
 *
 */
public class ReadReceiptTask implements Runnable {
	
	public final ResourceOpener loader;
	public final int messageId;
	
	public ReadReceiptTask(ResourceOpener loader, int messageId) {
		this.loader = loader;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		String uid = null == UserPreferences.getUid(loader.getContext()) ? "" : UserPreferences.getUid(loader.getContext());
		String url = String.format(Locale.getDefault(),"http://mc.m.msgcenter.example/apis/message/readReceipts.jspx?clientid=%s&receiver=%s&msgids=%s&clientType=android", loader.getPendingUrl(), uid, ""+messageId);
		NetworkUtils.fetchResponse(url);
	}

}
