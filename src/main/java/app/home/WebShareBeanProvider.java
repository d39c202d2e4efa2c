/*
 * Builds a new share bean of type 5 on each call from the owning fragment's viewer params: their
 * URL, their title as subject, and empty content.
 */
package app.home;

import app.share.ShareBeanProvider;
import app.share.model.ShareBean;

public class WebShareBeanProvider implements ShareBeanProvider {

    public final FavoriteWebFragment owner;

    public WebShareBeanProvider(FavoriteWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public ShareBean getShareBean() {
        ShareBean shareDate = new ShareBean();
        shareDate.setType(5);
        shareDate.setUrl(owner.viewerParams.getUrl());
        shareDate.setSubject(owner.viewerParams.getTitle());
        shareDate.setContent("");
        return shareDate;
    }
}
