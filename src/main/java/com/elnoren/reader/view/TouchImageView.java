/*
 * Shows an image fitted and centred through an image matrix; pinch or double tap zooms it, and one
 * finger drags it once zoomed. The matrix and zoom are the shared state. fit resets both, zoomBy
 * scales about a point within the limits, and keepInView shifts the image back so it covers the
 * view or stays centred. onTouchEvent feeds the scale detector first and then tells taps from
 * moves. A tap either schedules a CloseActivityTask on a timer after the double-tap timeout or,
 * while one is pending, toggles the zoom.
 */
package com.elnoren.reader.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.Timer;

import app.reader.gesture.CloseActivityTask;

/**
 * An image shown whole that the fingers zoom (pinch, or a double tap) and, once zoomed, drag. A
 * single tap closes the screen, unless a second tap follows (a double tap) or the image is zoomed
 * wider than the view.
 */
public class TouchImageView extends ImageView {
    /**
     * Zoom is kept between 1 (the fitted size) and this value.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * How far a finger may move and still count as a tap.
     */
    private final int touchSlop;
    private final PointF down = new PointF();
    /**
     * The previous finger position, so each move pans by the step since the previous event.
     */
    private final PointF last = new PointF();
    private Timer timer;
    /** Zoom over the fitted size. */
    private float zoom = 1f;
    private boolean moved;
    private boolean tapPending;
    /** Taps after the first one, while that one waits to close the screen. */
    private int fingerClickCount;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public static int getFingerClickCount(TouchImageView view) {
        return view.fingerClickCount;
    }

    /** Whether the image is wider than the view, so that it is dragged sideways. */
    public static boolean isHorizontal(TouchImageView view) {
        // The 1-pixel allowance keeps a fitted image whose width rounds just past the view's from
        // counting as wider.
        return view.imageRect().width() > view.getWidth() + 1;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts fitted at zoom 1.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Shows the image whole, centred. */
    private void fit() {
        Drawable d = getDrawable();
        // matrix is checked because ImageView's constructor can set a drawable before this class's
        // fields are initialized. fit also waits until the view has a size and the image has a
        // real size.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales the whole image to fit inside the view, keeping its aspect ratio, and
        // centres it.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // The intrinsic bounds mapped through the matrix give where the image is on screen.
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void zoomBy(float factor, float x, float y) {
        // Example: at zoom 3, a factor of 2 is clamped to 4, so the matrix scales by 4/3 about the
        // focus point.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        matrix.postScale(target / zoom, target / zoom, x, y);
        zoom = target;
        // Back at zoom 1 the image is fitted again, which removes any drift left by the scaling.
        if (zoom == 1f) {
            fit();
        } else {
            keepInView();
        }
    }

    /** Moves the image so that it fills the view where it can, or is centred where it cannot. */
    private void keepInView() {
        RectF r = imageRect();
        // Example: in a view 1000 wide, an image 800 wide at left 50 moves by 50 to be centred,
        // and an image 1500 wide at left 100 moves by -100 so its left edge meets the view's.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those handled below, so pinches are tracked.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down.set(event.getX(), event.getY());
                last.set(down);
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger marks the gesture as moved, so a pinch never ends as a tap.
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - down.x, event.getY() - down.y) > touchSlop) {
                    moved = true;
                }
                // Pans only with one finger and only while zoomed; keepInView stops the image from
                // leaving the view.
                if (moved && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                // Updated on every move, even within the slop, so the first pan step is small.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The first tap waits a double-tap time and then closes the screen (CloseActivityTask); a tap
     * within that time counts as a second one and toggles the zoom instead.
     */
    private void onTap(float x, float y) {
        // A tap during the wait is a double tap: it zooms 2x about the tap point, or back to
        // fitted if already zoomed.
        if (tapPending) {
            fingerClickCount++;
            if (zoom > 1f) {
                fit();
            } else {
                zoomBy(2f, x, y);
            }
            return;
        }
        // The UI thread clears tapPending after the timeout, around when the close task runs on
        // the timer thread.
        tapPending = true;
        fingerClickCount = 0;
        int timeout = ViewConfiguration.getDoubleTapTimeout();
        if (timer == null) {
            // A daemon timer thread, so it does not keep the process alive; later taps reuse it.
            timer = new Timer("TouchImageView", true);
        }
        timer.schedule(new CloseActivityTask(this), timeout);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tapPending = false;
            }
        }, timeout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Cancelling drops any pending close task once the view leaves the window; a later tap
            // makes a new timer.
            timer.cancel();
            timer = null;
        }
    }
}
