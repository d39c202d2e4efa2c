/*
 * Exchanges a Sina authorization code for an access token on its own thread. run posts the code
 * and the app credentials to the activity's token URL and parses the JSON reply. On success it
 * returns the token, expiry, remind time and uid to the caller with result code 1, then finishes
 * the activity.
 */
package app.weibo;

import android.content.Intent;
import android.os.Bundle;

import app.share.ShareConfig;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import com.gartetor.weibo.WeiboSinaAuthActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaAuthTokenThread extends Thread {
	public final WeiboSinaAuthActivity activity;
	public final Bundle bundle;

	public SinaAuthTokenThread(WeiboSinaAuthActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		// The bundle is expected to carry the authorization code under the key "code".
		String code = bundle.getString("code");

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("client_id",
				ShareConfig.WEIBO_APP_KEY));
		postParams.add(new BasicNameValuePair("client_secret",
				ShareConfig.WEIBO_APP_SECRET));
		postParams.add(new BasicNameValuePair("grant_type",
				"authorization_code"));
		postParams.add(new BasicNameValuePair("code", code));
		postParams.add(new BasicNameValuePair("redirect_uri",
				WeiboSinaAuthActivity.redirectUri));
		
		String response = NetworkUtils.post(WeiboSinaAuthActivity.accessTokenUrl, postParams);
		// If the reply is empty, or the JSON lacks any of the four keys, no result is set, so the
		// activity finishes below without extras for the caller.
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				String access_token = json.getString("access_token");
				String expires_in = json.getString("expires_in");
				String remind_in = json.getString("remind_in");
				String uid = json.getString("uid");

				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("access_token", access_token);
				b.putString("expires_in", expires_in);
				b.putString("remind_in", remind_in);
				b.putString("uid", uid);
				intent.putExtras(b);
				activity.setResult(1, intent);
				activity.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.finish();
	}
}
