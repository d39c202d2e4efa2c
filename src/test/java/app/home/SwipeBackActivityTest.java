/*
 * Checks that SwipeBackActivity finishes on a left-to-right swipe and keeps running after a
 * right-to-left one.
 */
package app.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SwipeBackActivityTest {

    /**
     * Sends a down, a move at the midpoint and an up within 60 ms, with only 6 pixels of vertical
     * drift. For example, 50 to 400 passes through 225.
     */
    private static void swipe(SwipeBackActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 303, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 306, 0));
    }

    @Test
    public void aRightSwipeClosesTheScreenAndALeftOneDoesNot() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        // From 400 to 50 is leftward, so the activity must not be finishing.
        swipe(activity, 400, 50);
        assertFalse(activity.isFinishing());
        swipe(activity, 50, 400);
        assertTrue(activity.isFinishing());
    }
}
