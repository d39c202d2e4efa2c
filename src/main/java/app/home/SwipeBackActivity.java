/*
 * Activity base that closes on a right fling. onCreate installs a GestureDetector driven by
 * SwipeBackFlingView, touches pass through it before the views, and finish and back both play the
 * same exit animation found by resource name.
 */
package app.home;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.base.BaseActivity;
import app.base.ResourceUtils;

public class SwipeBackActivity extends BaseActivity {

    public GestureDetector gestureDetector;

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Consumed gestures stop here; the detector must have been set in onCreate first.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getGestureDetector().onTouchEvent(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(
                ResourceUtils.getResourceId(this, "anim", "scale_in_left"),
                ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed(), which finishes the activity by default, so the
        // override applies to that exit.
        overridePendingTransition(
                ResourceUtils.getResourceId(this, "anim", "scale_in_left"),
                ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGestureDetector(new GestureDetector(this, new SwipeBackFlingView(this,
                this)));
    }

}
