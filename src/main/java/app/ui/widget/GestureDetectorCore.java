/*
 * Contract for touch gesture detection: callers feed MotionEvents to onTouchEvent, results go to
 * the listener set by setListener, and isScaling reports an ongoing pinch.
 */
package app.ui.widget;

import android.view.MotionEvent;

public interface GestureDetectorCore {
  public abstract boolean isScaling();

  public abstract void setListener(OnGestureListener listener);

  public abstract boolean onTouchEvent(MotionEvent event);
}
