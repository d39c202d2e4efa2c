package app.video.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {
    public Context context;

    public SwipeGestureListener(Context context) {
        this.context = context;
    }

    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return consumeSingleTap();
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float X, float Y) {
        if (motionEvent == null || motionEvent1 == null) return false;

        // A fling counts as horizontal when x travel exceeds the absolute y travel.
        boolean h_swipe = motionEvent1.getX() - motionEvent.getX() > Math.abs(motionEvent1.getY() - motionEvent.getY());
        boolean h_swipe_2 = motionEvent.getX() - motionEvent1.getX() > Math.abs(motionEvent1.getY() - motionEvent.getY());
        boolean v_swipe = motionEvent1.getY() - motionEvent.getY() > Math.abs(motionEvent1.getX() - motionEvent.getX());
        // True for a fling ending above its start (smaller y) whose y travel exceeds the absolute
        // x travel, with no distance or speed limit.
        boolean v_swipe_2 = motionEvent.getY() - motionEvent1.getY() > Math.abs(motionEvent1.getX() - motionEvent.getX());
        // Checked in order: right, left, down, up. Right and left need 50 px of travel and x speed
        // over 50. Down needs 100 px and y speed over 50. Example: (0,0) to (80,30) with X 200
        // is a right swipe.
        if (motionEvent1.getX() - motionEvent.getX() > 50 && Math.abs(X) > 50 && h_swipe) {
            onSwipeRight();
            return consumeSwipeRight();
        } else if (motionEvent.getX() - motionEvent1.getX() > 50 && Math.abs(X) > 50 && h_swipe_2) {
            onSwipeLeft();
            return consumeSwipeLeft();
        } else if (motionEvent1.getY() - motionEvent.getY() > 100 && Math.abs(Y) > 50 && v_swipe) {
            onSwipeDown();
            return consumeSwipeDown();
        } else if (v_swipe_2) {
            onSwipeUp();
            return consumeSwipeUp();
        }

        return false;
    }

    @Deprecated
    public void onSwipeUp() {

    }

    @Deprecated
    public void onSwipeDown() {

    }

    @Deprecated
    public void onSwipeLeft() {

    }

    @Deprecated
    public void onSwipeRight() {
    }

    /**
     * The consume* results become the return values of onSingleTapUp and onFling; override them to
     * return true to claim the gesture.
     */
    public boolean consumeSingleTap() {
        return false;
    }

    public boolean consumeSwipeUp() {
        return false;
    }

    public boolean consumeSwipeDown() {
        return false;
    }

    public boolean consumeSwipeLeft() {
        return false;
    }

    public boolean consumeSwipeRight() {
        return false;
    }
}
