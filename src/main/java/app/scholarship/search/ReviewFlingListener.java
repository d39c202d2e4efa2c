/*
 * Gesture listener for the review screen that passes the activity to
 * AnimUtils.finishWithTransition on a rightward fling. The context goes only to the
 * GestureListener constructor.
 */
package app.scholarship.search;

import android.content.Context;

import com.gartetor.scholarship.ui.BookReviewActivity;

import app.util.AnimUtils;
import app.util.GestureListener;

public class ReviewFlingListener extends GestureListener {
    
    public final BookReviewActivity activity;

    public ReviewFlingListener(BookReviewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFling2RightDetected() {
        AnimUtils.finishWithTransition(activity);
    }
}
