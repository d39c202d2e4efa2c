package app.home;

import lib.share.ShareBeanProvider;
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
        shareDate.setUrl(owner.viewerParams.getTitle());
        shareDate.setSubject(owner.viewerParams.getUrl());
        shareDate.setContent("");
        return shareDate;
    }
}
