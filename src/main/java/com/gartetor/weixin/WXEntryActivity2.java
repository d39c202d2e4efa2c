/*
 * Activity the WeChat SDK opens to deliver requests and share results. onCreate and onNewIntent
 * pass the intent to the shared IWXAPI, which calls onReq or onResp here. Request type 3 forwards
 * to an in-app action, and type 4 opens the URI stored in the message. A share response shows a
 * toast unless it was cancelled. Every handled path ends in finish.
 */
package com.gartetor.weixin;

import app.share.ShareConfig;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity2 extends Activity implements IWXAPIEventHandler {

	public static final String tag = WXEntryActivity2.class.getClass().getSimpleName().toString();
	
	public WxClientApi mClientApi = null;
	
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final int THUMB_SIZE = 150;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClientApi = WxClientApi.getInstance(this);
		mClientApi.getApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent must be replaced before handleIntent, because goToGetMsg copies extras from
		// getIntent().
		setIntent(intent);
		mClientApi.getApi().handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		int type = req.getType();
		// 3: get message from WeChat, 4: show message from WeChat
		switch (type) {
		case 3:
			goToGetMsg();
			break;
		case 4:
		    goToShowMsg((ShowMessageFromWX.Req) req);
		    break;
		default:
		    break;
		}
	}
	
	private void goToGetMsg() {
		Intent intent = new Intent(ShareConfig.ShareActions.ACTION_TOOLBAR_GO_APP);
		// Forwards all extras WeChat sent, so the target action receives the request data.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
	
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	    WXMediaMessage wxMsg = showReq.message;       
	    // The cast assumes the message carries an app-extend object, whose extInfo is parsed as a
	    // URI.
	    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
	    Uri schemeUri = Uri.parse(obj.extInfo);
	    toMainActivity(schemeUri);
	    finish();
	}
	
	private void toMainActivity(Uri data) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Restricting the package keeps the VIEW intent inside this app.
		intent.setPackage(getPackageName());
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Success and other errors show a toast, a user cancel is silent, and all cases finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.showMessage(this, "分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		default:
			ToastUtils.showMessage(this, "分享失败");
			break;
		}
	    finish();
	}
	
	private String buildTransaction(final String type) {
		// Joins the type and the current millis, so "img" becomes something like "img12345". A
		// null type gives just the number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
