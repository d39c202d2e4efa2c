/*
 * Handles a finished Renren login on the share screen. It copies the client's access token, expiry
 * and uid into the first platform-3 account, saves that account and asks the controller to reload
 * accounts. Unlike the manager screen's listener, it does not refresh an adapter.
 */
package app.weibo;

import android.webkit.CookieSyncManager;
import android.widget.Toast;

import app.util.AppLog;
import app.util.StatisticsLogger;

import com.gartetor.weibo.WeiboShareActivity;
import com.renn.rennsdk.RennClient;

import java.text.DateFormat;
import java.util.Date;

public class RennShareLoginListener implements RennClient.LoginListener {

	public final WeiboShareActivity activity;

	public RennShareLoginListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();

		for (WeiboAccount account : WeiboShareActivity.getAccounts(activity)) {
			if (account.getPlatform() == 3) {
				StatisticsLogger.logBindRenren(activity);
				
				account.setOpen(1);
				String token = WeiboShareActivity.getRennClient(activity).getAccessToken().accessToken;
				account.setToken(token);
				// Reusing the token as the secret lets isAuthorized, which needs both to be
				// non-empty, treat the account as bound.
				account.setSecret(token);
				long expiresIn = WeiboShareActivity.getRennClient(activity).getAccessToken().expiresIn;
				// Multiplying by 1000 turns seconds into milliseconds: expiresIn 3600 sets the
				// expiry 3,600,000 ms after now.
				account.setExpiresTime(System.currentTimeMillis() + expiresIn*1000L);
				
				AppLog.info(WeiboShareActivity.getLogTag(), "onLoginSuccess expiresIn"+expiresIn);
				
				account.setUsername(WeiboShareActivity.getRennClient(activity).getUid() + "");
				
				DateFormat df = DateFormat.getDateTimeInstance();
				AppLog.infoDefault(df.format(new Date(account.getExpiresTime())));
				
				WeiboShareActivity.getAccountStore(activity).save(account);
				if (WeiboShareActivity.getController(activity)!=null) {
					WeiboShareActivity.getController(activity).reloadAccounts();
				}
				break;
			}
		}
		
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onLoginCanceled() {
	}
}
