/*
 * Background thread that parses the controller's detail URL, using its parse option, into a fresh
 * list of BookDetailUrlInfo. It then posts that list to the controller's handler as message code
 * 0.
 */
package app.scholarship.search;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;

import app.base.util.Logger;
import app.animation.ScholarshipJsonParser;

import java.util.ArrayList;

public class DetailUrlLoader extends Thread {
    
    public final BookDetailActivity.DetailController host;

    public DetailUrlLoader(BookDetailActivity.DetailController host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            ArrayList<BookDetailUrlInfo> urlList = new ArrayList<BookDetailUrlInfo>();
            Logger.debug("wsg", "phone's detailUrl = " + BookDetailActivity.DetailController.getDetailUrl(host));
            ScholarshipJsonParser.parseBookDetail(BookDetailActivity.DetailController.getDetailUrl(host), urlList,
                    BookDetailActivity.DetailController.getParseOption(host));
            BookDetailActivity.DetailController.getHandler(host).obtainMessage(0, urlList).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
