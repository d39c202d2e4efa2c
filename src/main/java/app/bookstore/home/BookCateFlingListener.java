/*
 * Closes the category detail screen on a rightward fling, playing a scale-in from the left and a
 * slide-out to the right.
 */
package app.bookstore.home;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.BookCateDetailInfoActivity;

import app.util.GestureListener;

public class BookCateFlingListener extends GestureListener {
    public final BookCateDetailInfoActivity activity;

    public BookCateFlingListener(BookCateDetailInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFling2RightDetected() {
        activity.finish();
        activity.overridePendingTransition(R.anim.scale_in_left,
                R.anim.slide_out_right);
    }
}
