/*
 * Task that hands a page-info result to the activity's static handler so the handling can be
 * posted for later.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class PageInfoRunnable implements Runnable {
    public final EpubActivity activity;
    public final Resource result;

    public PageInfoRunnable(EpubActivity activity, Resource result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        EpubActivity.handlePageInfo(activity, result);
    }
}
