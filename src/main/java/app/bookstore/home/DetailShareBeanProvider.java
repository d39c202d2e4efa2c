/*
 * Supplies share content for a detail page by calling the page's buildShareBean with false each
 * time a bean is requested. The provider itself stores no bean.
 */
package app.bookstore.home;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

import app.share.ShareBeanProvider;
import app.share.model.ShareBean;

public class DetailShareBeanProvider implements ShareBeanProvider {
    public final OpdsBookDetailActivity.DetailPage detail;

    public DetailShareBeanProvider(OpdsBookDetailActivity.DetailPage detail) {
        this.detail = detail;
    }

    @Override
    public ShareBean getShareBean() {
        return OpdsBookDetailActivity.DetailPage.buildShareBean(detail, false);
    }
}
