/*
 * A static helper for splitting packed motion-event action codes.
 */
package app.ui.util;

import android.view.MotionEvent;

/**
 * Reads parts of a motion event's action code.
 */
public final class MotionUtil {

  /**
   * The index of the pointer that a pointer-down or pointer-up action is about.
   */
  public static int getPointerIndex(int action) {
    // The mask keeps only the index bits and the shift moves them to the bottom, which drops the
    // action kind held in the low bits.
    return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
  }
}
