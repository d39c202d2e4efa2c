/*
 * Supplies share content on demand by asking the host detail controller for its ShareBean on each
 * getShareBean call; nothing is kept here between calls.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.BookDetailActivity;

import app.share.ShareBeanProvider;
import app.share.model.ShareBean;

public class DetailShareBeanProvider implements ShareBeanProvider {
    
    public final BookDetailActivity.DetailController host;

    public DetailShareBeanProvider(BookDetailActivity.DetailController host) {
        this.host = host;
    }

    @Override
    public ShareBean getShareBean() {
        return BookDetailActivity.DetailController.getShareBean(host);
    }
}
