/*
 * Relays Weibo service events to the share fragment: an account change redraws its rows, and a
 * finished post calls its item-changed hook.
 */
package app.share.ui;

import com.gartetor.weibo.WeiboService;

public class ShareServiceListener implements WeiboService.WeiboCallback {
	public final WeiboShareFragment shareFragment;

	public ShareServiceListener(WeiboShareFragment shareFragment) {
		this.shareFragment = shareFragment;
	}

	@Override
	public void onAccountsChanged() {
		WeiboShareFragment.refreshFromService(shareFragment);
	}

	@Override
	public void onPostFinished() {
		WeiboShareFragment.notifyItemsChanged(shareFragment);
	}
}
