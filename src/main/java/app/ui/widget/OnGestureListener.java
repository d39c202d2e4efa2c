/*
 * Receives gesture results: drag deltas since the last report, a fling's start point and
 * velocities, and a scale factor with its focus point.
 */
package app.ui.widget;

public interface OnGestureListener {

  public abstract void onDrag(float dx, float dy);

  public abstract void onFling(float startX, float startY, float velocityX, float velocityY);

  public abstract void onScale(float scale, float focusX, float focusY);
}
