package app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.base.util.Logger;
import app.ui.util.MotionUtil;

/**
 * Chooses a gesture detector by platform level from three layered implementations.
 * BaseGestureDetector follows one pointer and reports drags once the touch slop is crossed, then
 * flings on release. MultiTouchGestureImpl keeps the drag on a pointer that is still down, and
 * ScaleGestureImpl also passes each event to a ScaleGestureDetector. Each subclass updates its own
 * state and then calls its parent's onTouchEvent, so the base drag and fling logic reads
 * coordinates through the overridden getX and getY.
 */
public final class GestureDetectorFactory {

  public static GestureDetectorFactory instance;

  /**
   * The lock stops two threads from each creating a factory on first use.
   */
  public static GestureDetectorFactory getInstance() {
    synchronized (GestureDetectorFactory.class) {
      if (instance == null)
        instance = new GestureDetectorFactory();
      return instance;
    }

  }

  /**
   * Single-touch-only platforms below API 5 get the base detector, and those below API 8, which
   * lack ScaleGestureDetector, get the multi-touch one. The listener is set before the detector is
   * returned.
   */
  public GestureDetectorCore createDetector(Context context, OnGestureListener listener) {
    GestureDetectorCore gestureDetector = null;
    if ((Build.VERSION.SDK_INT) < Build.VERSION_CODES.ECLAIR) {
      gestureDetector = new BaseGestureDetector(context);
    } else if ((Build.VERSION.SDK_INT) < Build.VERSION_CODES.FROYO) {
      gestureDetector = new MultiTouchGestureImpl(context);
    } else {
      gestureDetector = new ScaleGestureImpl(context);
    }
    gestureDetector.setListener(listener);
    return gestureDetector;
  }

  /**
   * A drag begins once the finger is touchSlop away from the last recorded point. After that, each
   * move reports its delta and advances that point.
   */
  class BaseGestureDetector implements GestureDetectorCore {
    public OnGestureListener listener;
    /**
     * Set when a secondary pointer goes up, and it suppresses the fling on the release that ends
     * the gesture.
     */
    public boolean pointerUpPending = false;
    public final float minFlingVelocity;
    public final float touchSlop;
    public VelocityTracker velocityTracker;
    public float lastY;
    public float lastX;
    public boolean dragging;

    public BaseGestureDetector(Context context) {
      ViewConfiguration viewConfig = ViewConfiguration.get(context);
      this.minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
      this.touchSlop = viewConfig.getScaledTouchSlop();
    }

    @Override
    public boolean isScaling() {
      return false;
    }

    @Override
    public void setListener(OnGestureListener listener) {
      this.listener = listener;
    }

    public float getX(MotionEvent event) {
      return event.getX();
    }

    public float getY(MotionEvent event) {
      return event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Masking with 255 drops the pointer index bits. The cases are ACTION_DOWN 0, UP 1, MOVE 2,
      // CANCEL 3 and POINTER_UP 6.
      switch (255 & event.getAction()) {
      case 0:
        pointerUpPending = false;
        // Each gesture gets a fresh tracker, which is recycled on up or cancel.
        velocityTracker = VelocityTracker.obtain();
        if (null != velocityTracker) {
          velocityTracker.addMovement(event);
        } else {
          Logger.info("CupcakeGestureDetector", "Velocity tracker is null");
        }
        lastX = getX(event);
        this.lastY = getY(event);
        dragging = false;
        break;

      case 2:
        float x = getX(event);
        float y = getY(event);
        float dx = x - lastX;
        float dy = y - lastY;
        if (!dragging) {
          // Once true, this stays true for the rest of the gesture. For example, with a slop of
          // 16, a move of (10, 12) gives about 15.6 and is not yet a drag, while (12, 12) gives
          // about 17 and is reported.
          dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
        }
        if (dragging) {
          listener.onDrag(dx, dy);
          // Only dragging moves advance the last point, so before the slop is crossed the distance
          // is measured from the down position.
          lastX = x;
          lastY = y;
          if (velocityTracker != null) {
            velocityTracker.addMovement(event);
          }
        }
        break;

      case 1:
        // No fling is reported if the gesture never became a drag or a secondary pointer lifted
        // during it.
        if (dragging & !pointerUpPending && velocityTracker != null) {
          lastX = getX(event);
          lastY = getY(event);
          velocityTracker.addMovement(event);
          // Units of 1000 give pixels per second. Either axis reaching the platform minimum fling
          // velocity is enough, and the velocities are negated when passed to onFling.
          velocityTracker.computeCurrentVelocity(1000);
          final float vX = velocityTracker.getXVelocity();
          final float vY = velocityTracker.getYVelocity();
          if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
            listener.onFling(lastX, lastY, -vX, -vY);
          }
        }
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        pointerUpPending = false;
        break;

      // Cancel discards the tracker without a fling. The dragging flag stays as is until the next
      // down resets it.
      case 3:
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;

      case 6:
        pointerUpPending = true;
        break;

      default:
        break;
      }
      return true;
    }

  }

  @TargetApi(5)
  public class MultiTouchGestureImpl extends BaseGestureDetector {
    /**
     * -1 means no active pointer, and in that case the index is resolved for pointer id 0.
     */
    public int activePointerId;
    public int activePointerIndex;

    public MultiTouchGestureImpl(Context context) {
      super(context);
      activePointerId = -1;
      activePointerIndex = 0;
    }

    @Override
    public float getX(MotionEvent event) {
      try {
        // If the stored index does not fit this event and the call throws, the first pointer's
        // coordinate is used instead.
        return event.getX(this.activePointerIndex);
      } catch (Exception e) {
        return event.getX();
      }

    }

    @Override
    public float getY(MotionEvent event) {
      try {
        return event.getY(this.activePointerIndex);
      } catch (Exception e) {
        return event.getY();
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      try {
        switch (255 & event.getAction()) {
        case 0:
          activePointerId = event.getPointerId(0);
          break;
        case 1:
        case 3:
          activePointerId = -1;
          break;
        case 6:
          // When the lifted pointer is the active one, the drag moves to one of the first two
          // pointers: lifting index 0 switches to index 1, and any other index switches to index
          // 0. The last point is reset to the new pointer so the next move does not jump.
          int i = MotionUtil.getPointerIndex(event.getAction());
          if (event.getPointerId(i) != activePointerId) {
            break;
          }
          int j = 0;
          if (i == 0) {
            j = 1;
          }
          activePointerId = event.getPointerId(j);
          lastX = event.getX(j);
          lastY = event.getY(j);
          break;
        default:

        }
        // findPointerIndex can return -1 when the id is not in this event. The getX and getY
        // fallbacks then read the first pointer.
        activePointerIndex = event.findPointerIndex(activePointerId == -1 ? 0 : activePointerId);
      } catch (IllegalArgumentException err) {
        err.printStackTrace();
      }
      // The base sees the same action, so POINTER_UP also sets its pointerUpPending.
      return super.onTouchEvent(event);
    }

  }

  @TargetApi(8)
  public class ScaleGestureImpl extends MultiTouchGestureImpl {
    public final ScaleGestureDetector scaleDetector;

    public ScaleGestureImpl(Context context) {
      super(context);
      // Scale events from the platform detector go to this ChannelSpec, which is built with this
      // detector and the enclosing factory.
      ChannelSpec scaleListener = new ChannelSpec(this, GestureDetectorFactory.this);
      scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // The scale detector sees every event first. The pointer and drag logic still runs
      // afterwards, so a pinch can also produce drags of the active pointer.
      scaleDetector.onTouchEvent(event);
      return super.onTouchEvent(event);
    }

    @Override
    public boolean isScaling() {
      // True only while the platform detector reports a scale in progress.
      return scaleDetector.isInProgress();
    }

  }

}
