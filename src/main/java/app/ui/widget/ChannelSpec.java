/*
 * Adapts the platform scale detector's callbacks to the listener held by a ScaleGestureImpl, so
 * that each pinch step reaches it as a plain call with the factor and the focus point.
 */
package app.ui.widget;

import android.view.ScaleGestureDetector;

/**
 * Passes each pinch step of the scale detector to the gesture listener as a scale factor around
 * the pinch's focus; steps that are not a number are dropped.
 */
public class ChannelSpec implements ScaleGestureDetector.OnScaleGestureListener {
  public final GestureDetectorFactory.ScaleGestureImpl detector;
  public final GestureDetectorFactory factory;

  public ChannelSpec(GestureDetectorFactory.ScaleGestureImpl detector, GestureDetectorFactory factory) {
    this.detector = detector;
    this.factory = factory;
  }

  @Override
  public boolean onScale(ScaleGestureDetector scaleDetector) {
    float scaleFactor = scaleDetector.getScaleFactor();
    // Returning false tells the platform detector the step was not consumed, so it carries the
    // span change on into the next factor instead of resetting it.
    if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
      return false;
    }
    detector.listener.onScale(scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
    return true;
  }

  @Override
  public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
    // The detector delivers onScale calls for a gesture only when this returns true.
    return true;
  }

  @Override
  public void onScaleEnd(ScaleGestureDetector scaleDetector) {
  }
}
