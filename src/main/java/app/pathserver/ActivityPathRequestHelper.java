/*
 * Hands the outcome of a path request to a `PathRequestActivity`. On an error, it picks a message
 * text, posts it to the activity's toast handler and records the code on the request state. On
 * success, it acts according to the state's `useStyle` and then calls `onPathResponse`.
 */
package app.pathserver;

import app.base.ResourceUtils;
import app.base.util.Logger;

import android.os.Message;
import android.text.TextUtils;

import com.elnoren.pathserver.PathRequestActivity;

/**
 * 将路径请求的结果与异常交给PathRequestActivity处理
 */
public class ActivityPathRequestHelper extends BookPathRequestHelper {

	public final PathRequestActivity.RequestState activityState;
	public final PathRequestActivity activity;

	public ActivityPathRequestHelper(PathRequestActivity.RequestState activityState,
	                                 PathRequestActivity activity) {
		super();
		this.activityState = activityState;
		this.activity = activity;
	}

	@Override
	public void onException(int errorCode, PathBookInfo bookInfo) {
		String errorMsg = null;



		// A non-empty server message in `bookInfo` always wins. Otherwise 500 and 900 get their
		// own string resources, and any other code (for example 400) uses the 400 string.
		if(bookInfo!=null&&!TextUtils.isEmpty(bookInfo.getErrorMsg())) {
			errorMsg = bookInfo.getErrorMsg();
		} else {
			if (errorCode == 500) {
				errorMsg = activityState.outer.getString(ResourceUtils.getStringId(context, "pathserver_http_error_500"));
			} else if (errorCode == 900) {
				errorMsg = activityState.outer.getString(ResourceUtils.getStringId(context, "pathserver_http_error_connect"));
			}
			else {
				errorMsg = activityState.outer.getString(ResourceUtils.getStringId(context, "pathserver_http_error_400"));
			}
		}


		Message message = activityState.outer.toastHandler.obtainMessage();

		// 300 is the only `what` value that `ToastHandler` acts on; it shows `obj` as a short
		// toast.
		message.what = 300;
		message.obj = errorMsg;
		//toast
		activityState.outer.toastHandler.sendMessage(message);
		//标识
		activityState.errorCode = errorCode;


	}

	@Override
	public void proccesPathResponse(String bookProtocol,
	                                PathBookInfo bookInfo) {

		// Once the request is stopped, neither the style handling nor `onPathResponse` runs.
		if (PathRequestActivity.isRequestStopped(activityState.outer))
			return;

		Logger.debug(PathRequestActivity.getTag(), "BookProtocolHelper AsynPathRequestHelper proccesPathResponse  usestyle " +
		             activityState.useStyle + "  bookProtocol " + bookProtocol);

		// Style 1 also passes the protocol and book info to `handleBookProtocol`. Style 2 only
		// notifies the state. Any other value goes straight to `onPathResponse`.
		switch (activityState.useStyle) {
			case 1:
				activityState.onUseStyle(1);
				PathRequestActivity.handleBookProtocol(activityState.outer, bookProtocol, bookInfo);
				break;
			case 2:
				activityState.onUseStyle(2);
				break;
			default:
				break;
		}
		//路径请求
		activityState.onPathResponse(bookInfo);
	}

}
