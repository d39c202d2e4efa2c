/*
 * Handles a finished Renren login on the account manager screen. It refreshes the list, copies the
 * client's access token, expiry and uid into the first platform-3 account, saves that account and
 * asks the controller to reload accounts.
 */
package app.weibo;

import android.webkit.CookieSyncManager;
import android.widget.Toast;

import app.util.AppLog;
import app.util.StatisticsLogger;

import com.gartetor.weibo.WeiboManagerActivity;
import com.renn.rennsdk.RennClient;

import java.text.DateFormat;
import java.util.Date;

public class RennManagerLoginListener implements RennClient.LoginListener {

	public final WeiboManagerActivity activity;

	public RennManagerLoginListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();

		WeiboManagerActivity.getAdapter(activity).notifyDataSetChanged();

		// The break means only the first platform-3 account is updated; if no account matches,
		// nothing is saved.
		for (WeiboAccount account : WeiboManagerActivity.getAccounts(activity)) {
			if (account.getPlatform() == 3) {
				StatisticsLogger.logBindRenren(activity);
				
				account.setOpen(1);
				String token = WeiboManagerActivity.getRennClient(activity).getAccessToken().accessToken;
				account.setToken(token);
				// The token is stored as the secret too, because isAuthorized rejects an empty
				// secret.
				account.setSecret(token);
				
				long expiresIn = WeiboManagerActivity.getRennClient(activity).getAccessToken().expiresIn;
				// expiresIn is treated as seconds, so 7200 gives an expiry 7,200,000 ms after now.
				account.setExpiresTime(System.currentTimeMillis() + expiresIn*1000L);
				
				AppLog.info(WeiboManagerActivity.getLogTag(), "onLoginSuccess expiresIn"+expiresIn);
				
				account.setUsername(WeiboManagerActivity.getRennClient(activity).getUid() + "");
				
				DateFormat df = DateFormat.getDateTimeInstance();
				AppLog.infoDefault(df.format(new Date(account.getExpiresTime())));
				
				WeiboManagerActivity.getAccountStore(activity).save(account);
				if (WeiboManagerActivity.getController(activity)!=null) {
					WeiboManagerActivity.getController(activity).reloadAccounts();
				}
				break;
			}
		}
		
		// Cookies are synced whether or not an account matched.
		CookieSyncManager.getInstance().sync();	
	}

	@Override
	public void onLoginCanceled() {
		
	}
}
