/*
 * Declares the scroller operations callers rely on: fling from a start point with a velocity
 * inside min and max bounds plus overscroll room, step the animation, read the current x and y,
 * and stop it.
 */
package app.ui.widget;

/**
 * One scroller API over the platform's Scroller and OverScroller (see ScrollerFactory).
 */
public abstract class ScrollerDelegate {

  public abstract boolean computeScrollOffset();

  public abstract int getCurrX();

  public abstract int getCurrY();

  public abstract boolean isFinished();

  public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
      int maxY, int overX, int overY);

  public abstract void forceFinished(boolean finished);
}
