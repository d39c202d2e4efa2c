/*
 * Persists one account per platform number as a JSON string in private preferences, keyed by the
 * platform written as text. getAccounts builds a new account for every entry of PLATFORMS, fills
 * it from that platform's stored record when there is one, and returns the accounts in PLATFORMS
 * order. save overwrites the record for the account's own platform.
 */
package app.share.weibo.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.weibo.WeiboAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo, Tencent and Renren accounts (platforms 1, 2 and 3), one JSON record per platform in
 * the preferences "weibo_accounts"; a platform never bound is an empty, unauthorized account.
 */
public class ShareStore {

	public static final int[] PLATFORMS = {1, 2, 3};

	public final SharedPreferences preferences;

	public ShareStore(Context context) {
		preferences = context.getSharedPreferences("weibo_accounts", Context.MODE_PRIVATE);
	}

	public static ShareStore from(Context context) {
		return new ShareStore(context);
	}

	public List<WeiboAccount> getAccounts() {
		List<WeiboAccount> accounts = new ArrayList<WeiboAccount>();
		for (int platform : PLATFORMS) {
			WeiboAccount account = new WeiboAccount();
			account.setPlatform(platform);
			// The key is the platform as text, so platform 2 is stored under "2". A null result
			// means nothing was ever saved for that platform.
			String record = preferences.getString(String.valueOf(platform), null);
			if (record != null) {
				try {
					JSONObject json = new JSONObject(record);
					account.setToken(json.optString("token"));
					account.setSecret(json.optString("secret"));
					account.setExpiresTime(json.optLong("expiresTime"));
					// Username and owner fall back to null when absent. Token and secret fall back
					// to optString's empty string, and the numbers to 0.
					account.setUsername(json.optString("username", null));
					account.setOwner(json.optString("owner", null));
					account.setOpen(json.optInt("open"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			accounts.add(account);
		}
		return accounts;
	}

	public void save(WeiboAccount account) {
		try {
			JSONObject json = new JSONObject();
			json.put("token", account.getToken());
			json.put("secret", account.getSecret());
			json.put("expiresTime", account.getExpiresTime());
			json.put("username", account.getUsername());
			json.put("owner", account.getOwner());
			json.put("open", account.getOpen());
			// commit writes synchronously and replaces any earlier record for this platform. A
			// platform outside PLATFORMS is stored but never read back by getAccounts.
			preferences.edit().putString(String.valueOf(account.getPlatform()), json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
