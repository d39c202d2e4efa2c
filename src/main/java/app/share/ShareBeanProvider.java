/*
 * Supplies the bean the share popup reads when a target is tapped.
 */
package app.share;

import app.share.model.ShareBean;

public interface ShareBeanProvider {
	public ShareBean getShareBean();
}
