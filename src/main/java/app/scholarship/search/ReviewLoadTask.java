/*
 * Background thread that parses a result code for one book and detail URL, stores it on the review
 * activity, then posts message 4 carrying the detail URL.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.BookReviewActivity;

import app.animation.ScholarshipJsonParser;

public class ReviewLoadTask extends Thread {
    
    public final BookReviewActivity activity;

    public final String bookId;

    public final String detailUrl;

    public ReviewLoadTask(BookReviewActivity activity, String bookId, String detailUrl) {
        this.activity = activity;
        this.bookId = bookId;
        this.detailUrl = detailUrl;
    }

    @Override
    public void run() {
        // The code is stored before the message is posted, so it is already set when message 4 is
        // handled.
        BookReviewActivity.setResultCode(activity, ScholarshipJsonParser.parseResultCode(bookId, detailUrl));
        BookReviewActivity.getHandler(activity).obtainMessage(4, detailUrl).sendToTarget();
    }
}
