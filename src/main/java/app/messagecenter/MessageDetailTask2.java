/*
 * Handles the finished message-detail load: a MessageBody goes to the ResourceOpener's
 * dispatchResult and then dispatchByType, any other non-null result is shown as a string toast,
 * null shows a fixed toast, and the opener's callback, if set, is then told.
 */
package app.messagecenter;

import app.util.ToastUtils;

import app.asynctask.AsyncCallbackAdapter;

/**
 * 获取消息详情
 *
 */
public class MessageDetailTask2 extends AsyncCallbackAdapter {
	
	public final ResourceOpener loader;
	
	public MessageDetailTask2(ResourceOpener loader) {
		this.loader = loader;
	}

	@Override
	public void onPostExecute(Object result) {
		if (null != result) {
			if (result instanceof MessageBody) {
				MessageBody mb = (MessageBody) result;
				loader.dispatchResult(mb);
				loader.dispatchByType(mb);
			} else {
				String message = (String) result;
				ToastUtils.showMessage(loader.getContext(), message);
			}
		} else {
			ToastUtils.showMessage(loader.getContext(), "消息内容为空");
		}
		
		if (null != loader.getCallback()) {
			loader.getCallback().onFinished();
		}
	}
	
}
