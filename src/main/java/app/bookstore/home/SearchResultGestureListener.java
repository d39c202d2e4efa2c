/*
 * Closes the search-results activity on a rightward fling and sets scale_in_left and
 * slide_out_right as its exit animation. overridePendingTransition is called right after finish(),
 * so the animation applies to this close.
 */
package app.bookstore.home;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.SearchOpdsResultActivity;

import app.util.GestureListener;

public class SearchResultGestureListener extends GestureListener {
    public final SearchOpdsResultActivity activity;

    public SearchResultGestureListener(SearchOpdsResultActivity activity, Context mContext) {
        super(mContext);
        this.activity = activity;
    }

    @Override
    public void onFling2RightDetected() {
        activity.finish();
        activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
}
