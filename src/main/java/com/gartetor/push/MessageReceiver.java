/*
 * Receives the push SDK's result callbacks and forwards only the ones the app acts on: a
 * registration result goes to PushManager as a token or an error code, non-empty text message
 * content goes to PushManager, and a clicked notification's title, content and custom content go
 * to PushHelper. Tag, deletion and unregister results are only logged. In every result callback
 * here an error code of 0 means success.
 */
package com.gartetor.push;

import app.push2.PushHelper;
import app.push2.PushManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯推送接收类
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// With a null context the callback ends without logging anything.
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}

	// 通知点击回调
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		// Only the clicked action type is handed to PushHelper; a dismissed notification is only
		// logged, and any other action type leaves the log text null.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
			PushHelper.getInstance().handleNotification(context, 
					message.getTitle(), message.getContent(), message.getCustomContent());
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// The custom content is read as a JSON object, and only its "key" field is used, just for
		// logging, so malformed JSON prints a stack trace and the method carries on to the log
		// line.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("TPushReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("TPushReceiver", text);
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult) {
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// On success the token is delivered, and on failure the error code is delivered instead,
		// so PushManager hears about both outcomes.
		if (errorCode == 0) {
			text = message + "注册成功";	
			String token = message.getToken();
			PushManager.getInstance().deliverToken(context, token);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
			PushManager.getInstance().deliverStatus(context, errorCode);
		}

		Log.d("TPushReceiver", text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		String content = message.getContent();
		// Null or empty content is not forwarded; the message still reaches the log.
		if (!TextUtils.isEmpty(content)) {
			PushManager.getInstance().deliverMessage(context, content);
		}
		Log.d("TPushReceiver", text);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}

}
