/*
 * Background thread that reports the purchase-recommendation outcome for one book to the detail
 * controller's handler as message code 3.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.BookDetailActivity;

import app.animation.ScholarshipJsonParser;

public class PurchaseTask extends Thread {
    
    public final BookDetailActivity.DetailController host;

    public final String bookId;

    public PurchaseTask(BookDetailActivity.DetailController host, String bookId) {
        this.host = host;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        int i = ScholarshipJsonParser.parseResultField(bookId);
        // Only a parsed field of exactly 1 counts as success. Both outcomes share code 3, so the
        // handler can tell them apart only by the message text.
        if (i == 1) {
            BookDetailActivity.DetailController.getHandler(host).obtainMessage(3, "推荐购买成功").sendToTarget();
        } else {
            BookDetailActivity.DetailController.getHandler(host).obtainMessage(3, "推荐购买失败").sendToTarget();
        }
    }
}
