/*
 * Fragment activity base that closes on a right fling. onCreate installs a GestureDetector driven
 * by CaptureFlingView, every touch passes through it first, and both finish and back play the same
 * exit animation, looked up by resource name.
 */
package app.home;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.base.BaseFragmentActivity;
import app.base.ResourceUtils;

public class CaptureSwipeActivity extends BaseFragmentActivity {

    public GestureDetector gestureDetector;

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /**
     * A touch the detector consumes never reaches the views; the detector is only set in onCreate,
     * so this relies on onCreate having run.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getGestureDetector().onTouchEvent(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    public void finish() {
        super.finish();
        // Must follow super.finish() so the override applies to the transition that finish just
        // started.
        overridePendingTransition(
                ResourceUtils.getResourceId(this, "anim", "scale_in_left"),
                ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(
                ResourceUtils.getResourceId(this, "anim", "scale_in_left"),
                ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGestureDetector(new GestureDetector(this, new CaptureFlingView(this,
                this)));
    }

}
