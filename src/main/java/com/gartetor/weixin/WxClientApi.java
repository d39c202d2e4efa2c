/*
 * Holds one process-wide wrapper around the WeChat IWXAPI, built from the application context.
 * getInstance creates it once and registers the app id on every call. The send methods wrap an
 * image or web page in a WXMediaMessage, attach a PNG thumbnail, and send it to a chat or the
 * timeline depending on circle.
 */
package com.gartetor.weixin;

import app.util.DisplayUtil;
import app.base.util.Logger;
import app.share.ShareConfig;
import app.share.task.ShareUtil;
import app.util.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxClientApi {
	
	public static WxClientApi mInstance;
	public IWXAPI api;
	public Context mContext;
	
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public WxClientApi(Context context) {
		mContext = context;
		api = WXAPIFactory.createWXAPI(mContext, ShareConfig.WX_APP_ID, false);
	}

	public static synchronized WxClientApi getInstance(Context context) {
		if (null == mInstance) {
			// The application context is stored, so the singleton holds no Activity.
			mInstance = new WxClientApi(context.getApplicationContext());
		} 
		// Registration runs on every getInstance call, not only on creation, and its result is
		// logged.
		mInstance.registerApp();
		return mInstance;
	}
	
	public boolean registerApp() {
		if (api != null) {
			boolean result = api.registerApp(ShareConfig.WX_APP_ID);
			Logger.info("WxClientApi", "registerApp:" + result);
			return result;
		} else {
			return false;
		}
	}
	
	public boolean sendImageData(String imagePath, boolean circle) {
		Bitmap bmp = BitmapUtils.loadFromFile(imagePath);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The 50x50 thumbnail is taken before the source bitmap is recycled on the next line.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
		bmp.recycle();
		msg.thumbData = ShareUtil.bitmapToPngBytes(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// In the WeChat SDK, scene 1 posts to the timeline and scene 0 sends to a chat.
		req.scene = circle ? 1 : 0;
		return api.sendReq(req);
	}
	
	public boolean sendWebPage(String webUrl, String title, Bitmap thumb, String description, boolean circle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (null != thumb) {
			Bitmap thumbBmp = reSizeBitmap(thumb);
			msg.thumbData = ShareUtil.bitmapToPngBytes(thumbBmp, true);
			// The caller's thumb is recycled here, so the caller must not use it after this call.
			thumb.recycle();
			if (thumbBmp != null) {
				thumbBmp.recycle();
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = circle ? 1 : 0;
		return api.sendReq(req);
	}

	private Bitmap reSizeBitmap(Bitmap oldBitmap) {
		// The target is 50dp converted to pixels for the current display.
		final int TBimgWidth = DisplayUtil.dpToPx(mContext, 50.0F);
		final int TBimgHeight = TBimgWidth;
		Bitmap resizedBitmap;
		int width = oldBitmap.getWidth();
		int height = oldBitmap.getHeight();
		// An image smaller than the target in either dimension is used as is.
		if (width < TBimgWidth || height < TBimgHeight) {
			resizedBitmap = oldBitmap;
		}
		else {
			// Scales so the shorter side becomes the target while keeping the aspect ratio.
			// Example: a 150px target and a 600x300 image give a scale of 0.5 and a 300x150
			// result.
			float scaleWidth = ((float) TBimgWidth) / Math.min(width, height);
			float scaleHeight = scaleWidth;
			Matrix matrix = new Matrix();
			matrix.setScale(scaleWidth, scaleHeight);
			resizedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
		}
		return resizedBitmap;
	}
	
	public IWXAPI getApi() {
		// Recreates the API object when it is null, so callers always get one.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, ShareConfig.WX_APP_ID, false);
		}
		return api;
	}
	
	public boolean openWXApp() {
		if (api != null) {
			api.openWXApp();
			return true;
		} else {
			return false;
		}
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
}
