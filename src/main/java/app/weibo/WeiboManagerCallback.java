/*
 * Acts as the service callback for the account manager screen. It refreshes the account list when
 * accounts change, if the adapter exists yet, and ignores post completion.
 */
package app.weibo;

import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.weibo.WeiboService;

public class WeiboManagerCallback implements WeiboService.WeiboCallback
{
	public final WeiboManagerActivity activity;

	
	public WeiboManagerCallback(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostFinished() {
	}

	@Override
	public void onAccountsChanged() {
		if (WeiboManagerActivity.getAdapter(activity)!=null) {
			WeiboManagerActivity.getAdapter(activity).notifyDataSetChanged();
		}
	}
}
