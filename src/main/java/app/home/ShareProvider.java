/*
 * Share-data source that asks the photo page fragment for its ShareBean on every request instead
 * of keeping one, so shares follow the page's latest state.
 */
package app.home;

import app.share.ShareBeanProvider;
import app.share.model.ShareBean;

import com.gartetor.ui.BestBeautifulLibImageActivity;

public class ShareProvider implements ShareBeanProvider {
	public final BestBeautifulLibImageActivity.PhotoPageFragment host;

	public ShareProvider(BestBeautifulLibImageActivity.PhotoPageFragment host) {
		this.host = host;
	}

	@Override
	public ShareBean getShareBean() {
		return BestBeautifulLibImageActivity.PhotoPageFragment.getShareData(host);
	}
}
