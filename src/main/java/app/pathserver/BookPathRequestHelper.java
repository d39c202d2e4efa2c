/*
 * Base `Handler` that acts as the path-request callback. `callback` turns the outcome into an
 * error code: 900 for socket, timeout or unknown-host failures, 500 for other `IOException`s, and
 * 400 when there is no exception but also no book info. When `alert` is set, it posts 400 or 900
 * to itself so `handleMessage` shows a dialog on the handler's thread. It then calls
 * `proccesPathResponse` when the exception is null, else `onException`. `setContext` and
 * `setPathClient` must be called first, since dialogs and requests use those fields unchecked.
 */
package app.pathserver;

import app.base.ResourceUtils;
import app.base.util.DialogHelper;
import app.base.util.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elnoren.pathserver.AsynPathRequest;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 封装PathRequest的逻辑
 *<p>说明：
 *<br>  * 拦截异常并处理
 *
 */
public abstract class BookPathRequestHelper extends Handler
                                   implements AsynPathRequest.PathCallback {

	public static final String TAG = "AsynPathRequestHelper";
	/**
	 * When false, no dialog messages are posted; error codes are still computed and delivered.
	 */
	public boolean alert = true;

	public AsynPathRequest pathClient;
	public Context context;

	/**
	 * 处理异常时的通知：弹对话框
	 */
	@Override
	public void handleMessage(Message msg) {
		// The 400 and 900 codes always show a dialog. 500 shows the not-found dialog only when
		// `arg1` is 1, and `sendEmptyMessage` leaves `arg1` at 0.
		switch (msg.what) {
		case 400:
			DialogHelper.showMessage(context,
			                        ResourceUtils.getResourceId(context, "string", "pathserver_error"),
			                        ResourceUtils.getResourceId(context, "string", "pathserver_http_error_400"));
			break;
		case 500:
			if (msg.arg1 == 1) //图书不存在
				DialogHelper.showMessage(context,
				                        ResourceUtils.getResourceId(context, "string", "pathserver_error"),
				                        ResourceUtils.getResourceId(context, "string", "pathserver_book_not_found_500"));
			break;

		case 900:
			DialogHelper.showMessage(context,
			                        ResourceUtils.getResourceId(context, "string", "pathserver_error"),
			                        ResourceUtils.getResourceId(context, "string", "pathserver_http_error_connect"));
		default:
			//other
		}
	}


	@Override
	public void callback(String bookProtocol, final PathBookInfo bookInfo, final AsynPathRequest pathRequest, final IOException t) {

		int errorCode = 0;
		if(t!=null){
			Logger.error(TAG,"bookProtocol:"+bookProtocol+"",t);

		}
		// Checked before the general `IOException` branch, because these types are also
		// `IOException`s and would otherwise be classed as 500.
		if(t instanceof SocketTimeoutException||t instanceof SocketException||t instanceof UnknownHostException){
			if (this.alert){this.sendEmptyMessage(900);}
			errorCode= 900;

		}else if(t instanceof IOException) {
			if (this.alert)
			{}
			errorCode=500;
		}else if(bookInfo == null) {
			if (this.alert){
				this.sendEmptyMessage(400);
			}
			errorCode=400;
		}else {
			//pass
		}

		//业务的结果处理
		if(t==null){
			proccesPathResponse(bookProtocol, bookInfo);
		}else{
			onException(errorCode,t, bookInfo);
		}

	}


	/**
	 * By default the exception is dropped and the two-argument overload is called. Subclasses may
	 * override either overload.
	 */
	public void onException(int errorCode,Exception t,PathBookInfo bookInfo){
		this.onException(errorCode,bookInfo);
	}

	/**
	 * Does nothing unless overridden.
	 */
	public void onException(int errorCode,PathBookInfo bookInfo){
	}




	@Override
	public abstract void proccesPathResponse(String bookProtocol,
	        PathBookInfo bookInfo);




	/**
	 * Passes this helper as the callback, just like `execute`. `pathClient` must already be set.
	 */
	public void blockRequest(String resourceUri){
		Logger.debug(TAG, "blockRequest");
		pathClient.blockRequest(resourceUri, this);
	}

	/**
	 * 异步发送请求
	 * @param resourceUri  [url]
	 */
	public void execute(String resourceUri){
		Logger.debug(TAG, "execute");
		pathClient.request(resourceUri, this);
	}

	/**
	 * Each setter returns `this`, so setup can be chained before `execute`.
	 */
	public BookPathRequestHelper setAlert(boolean alert) {
		this.alert = alert;
		return this;
	}

	public BookPathRequestHelper setContext(Context context) {
		this.context = context;
		return this;
	}

	public BookPathRequestHelper setPathClient(AsynPathRequest pathClient) {
		this.pathClient = pathClient;
		return this;
	}


}
