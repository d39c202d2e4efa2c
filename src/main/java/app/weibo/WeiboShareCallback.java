/*
 * Acts as the service callback for the share screen. It refreshes the screen's accounts when they
 * change and ends the posting state when a post finishes.
 */
package app.weibo;

import com.gartetor.weibo.WeiboService;
import com.gartetor.weibo.WeiboShareActivity;

public class WeiboShareCallback implements WeiboService.WeiboCallback
{
	public final WeiboShareActivity activity;
	
	public WeiboShareCallback(WeiboShareActivity a) {
		this.activity = a;
	}

	@Override
	public void onAccountsChanged() {
		WeiboShareActivity.updateAccounts(activity);
	}

	@Override
	public void onPostFinished() {
		WeiboShareActivity.finishPosting(activity);
	}
}
