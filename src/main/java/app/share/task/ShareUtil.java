/*
 * Runs a share in up to three stages. doShare picks a handler from the bean's platform code and
 * stores it in the static shareHandler, then either shares at once or starts a ShareTask thread
 * that asks the server for a short share address. The address comes from either a GET with a query
 * string or a POST of name-value pairs, and both read a JSON reply carrying result and msg.id. The
 * actual share is posted to the main looper through ShareDispatchTask, which reads shareHandler
 * back, so doShare must run before share or postShare.
 */
package app.share.task;

import app.base.util.Logger;
import app.share.EmailShareHandler;
import app.share.ShareConfig;
import app.share.ShareHandler;
import app.share.SmsShareHandler;
import app.share.WeiboShareHandler;
import app.share.WeixinShareHandler;
import app.share.model.ShareBean;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.download.util.StringUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求分享地址和分享的统一处理
 * 
 */
public class ShareUtil {

	/**
	 * Set by doShare and read on the main thread by ShareDispatchTask; a later doShare replaces
	 * it, so each dispatch uses whichever handler was stored last.
	 */
	public static ShareHandler shareHandler;

	/**
	 * 切换到主线程后开始分享
	 * 
	 * @param context
	 *            context
	 * @param shareInfo
	 *            shareInfo
	 */
	public static void share(Context context, ShareBean shareInfo) {
		postShare(context, shareInfo);
	}

	public static void doShare(Context context, ShareBean shareInfo) {
		if (shareInfo == null) {
			return;
		}
		shareHandler = createShareHandler(shareInfo.getPlatform());
		// Platform codes outside 1 to 6 and 8 give no handler and end the share silently.
		if (shareHandler == null) {
			return;
		}
		String url = shareInfo.getShareUrl();
		List params = shareInfo.getListParm();
		// Grouping is (blank url and null params) or type 5 or type 7; those cases share at once
		// on the calling thread. Example: url "a=1", params null, type 3 goes to ShareTask
		// instead.
		if (StringUtils.isBlank(url) && params == null
				|| shareInfo.getType() == 5
				|| shareInfo.getType() == 7) {
			shareHandler.share(context, shareInfo);
		} else {
			new ShareTask(params, context, shareInfo, url).start();
		}

	}

	public static void postShare(final Context context, ShareBean shareInfo) {
		// Posting hands the share back to the main thread even when the caller is ShareTask's
		// background thread.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new ShareDispatchTask(context, shareInfo));
	}

	public static ShareHandler getShareHandler() {
		return shareHandler;
	}

	/**
	 * Maps platform 8 to EmailShareHandler, 6 to SmsShareHandler, 1 to 3 to WeiboShareHandler and
	 * 4 to 5 to WeixinShareHandler, creating a new handler on each call.
	 */
	public static ShareHandler createShareHandler(int platform) {
		if (platform == 8) {
			return new EmailShareHandler();
		} else if (platform == 6) {
			return new SmsShareHandler();
		} else if (platform == 1 || platform == 2 || platform == 3) {
			return new WeiboShareHandler();
		} else if (platform == 4 || platform == 5) {
			return new WeixinShareHandler();
		}

		return null;
	}

	/**
	 * 获取分享地址 跟分享第一进入的plat无关
	 * 
	 * @param url
	 *            url
	 * @param context
	 *            context
	 * @return String
	 */
	public static String getShareUrl(String url, Context context) {
		// Passing -1 means the wx form of the address is never built on this path.
		return getShareUrlWithType(url, context, -1);
	}

	public static String getShareUrlWithType(String url, Context context,
			int platform) {
		String result = null;
		Handler handler = new Handler(context.getMainLooper());
		// The caller's query string comes first, and these two fields are appended with a leading
		// ampersand. They are the same two fields ShareTask adds to the POST list.
		url += "&productId=" + Settings2.status;
		url += "&shareId=" + ShareConfig.DEFAULT_SHARE_FLAG;
		result = NetworkUtils.fetchResponse("http://api.example/apis/other/getUrlHandle.jspx?" + url);

		if (result != null) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				String rs = jsonObj.getString("result");
				// Only a result of "1" with a non-blank msg.id counts as success. For example, an
				// id of " 42 " is trimmed to 42 and put into the short-link address, which gets an
				// extra appType=wx parameter for platform 4 or 5.
				if ("1".equals(rs)) {
					JSONObject msg = jsonObj.getJSONObject("msg");
					String uId = msg.getString("id");
					if (!StringUtils.isBlank(uId)) {
						if (platform == 4 || platform == 5) {
							result = String.format(
									"http://api.example/url.ht?id=%s&appType=wx",
									uId.trim());
						} else {
							result = String.format(
									"http://api.example/url.ht?id=%s", uId.trim());
						}
						return result;
					}
				}
			} catch (JSONException e) {
				Logger.warn("ShareUtil", "getShareUrl error!", e);
			}
		}
		// Reached on a null reply, a JSON error, a result other than "1" or a blank id. The toast
		// is posted to the main thread because this runs on ShareTask's thread, and the null
		// return tells the caller to stop.
		handler.post(new ShareUrlErrorToast(context));
		return null;
	}

	/**
	 * 获取分享地址 跟分享第一进入的plat无关
	 * 
	 * @param params
	 *            List
	 * @param context
	 *            context
	 * @return String
	 */
	public static String getShareUrlFromParams(List<NameValuePair> params,
			Context context) {
		return getShareUrlWithTypeFromParams(params, context, -1);
	}

	/**
	 * 获取分享地址 跟分享第一进入的plat相关
	 * 
	 * @param params
	 *            List
	 * @param context
	 *            context
	 * @param platform
	 *            平台
	 * @return String
	 */
	public static String getShareUrlWithTypeFromParams(
			List<NameValuePair> params, Context context, int platform) {
		Handler handler = new Handler(context.getMainLooper());
		String result = null;
		String fetchShareUrl = fetchShareUrl(params, context);
		// fetchShareUrl already returns a trimmed id or null, so a blank value here means the
		// request failed; platform 4 or 5 again adds appType=wx.
		if (!StringUtils.isBlank(fetchShareUrl)) {
			result = fetchShareUrl.trim();
			if (platform == 4 || platform == 5) {
				result = String.format(
						"http://api.example/url.ht?id=%s&appType=wx", result);
			} else {
				result = String.format("http://api.example/url.ht?id=%s", result);
			}
			return result;
		}
		handler.post(new ShareUrlErrorToastCopy(context));
		return null;
	}

	/**
	 * POSTs the pairs and returns only the trimmed msg.id, or null on any failure. It shows no
	 * toast and leaves that to its caller.
	 */
	public static String fetchShareUrl(List<NameValuePair> params,
			Context context) {
		String result = null;
		String ret = NetworkUtils.post(
				"http://api.example/apis/other/getUrlHandle.jspx?",
				params);
		if (ret != null) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(ret);
				String rs = jsonObj.getString("result");
				if ("1".equals(rs)) {
					JSONObject msg = jsonObj.getJSONObject("msg");
					String uId = msg.getString("id");
					if (!StringUtils.isBlank(uId)) {
						result = uId.trim();
						return result;
					}
				}
			} catch (JSONException e) {
				Logger.warn("ShareUtil", "getShareUrl error!", e);
			}
		}
		return null;
	}

	public static boolean isIntentResolvable(Context context, Intent intent) {
		return context.getPackageManager()
				.resolveActivity(intent, 0) != null;
	}

	public static Intent createEmailIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Tries one explicit email compose activity, then a second one. If neither resolves, the
		// component is cleared so the intent falls back to any app handling ACTION_SEND with the
		// rfc822 type.
		intent.setComponent(new ComponentName("com.android.email",
				"com.android.email.activity.MessageCompose"));
		if (!ShareUtil.isIntentResolvable(context, intent)) {
			// try google mail
			intent.setComponent(new ComponentName("com.google.android.gm",
					"com.google.android.gm.ComposeActivityGmail"));
			if (!ShareUtil.isIntentResolvable(context, intent)) {
				intent.setComponent(null);
			}
		}
		intent.setType("message/rfc822");
		return intent;
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycleBitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 has no effect for lossless PNG. Recycling only after compress keeps the
		// pixels available while they are written.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycleBitmap) {
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
