/*
 * Touch listener that passes every touch event on its view straight to the fragment's ViewPager
 * and returns the pager's result as whether the event was handled.
 */
package app.library.gallery;

import android.view.MotionEvent;
import android.view.View;

public class PagerTouchForwarder implements View.OnTouchListener {
    public final RankingFragment fragment;

    public PagerTouchForwarder(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return RankingFragment.getViewPager(fragment).dispatchTouchEvent(event);
    }
}
