/*
 * Puts platform scrollers behind ScrollerDelegate and chooses one by API level: a plain Scroller
 * below 9, an OverScroller with an optional extra step from 9, and a plain OverScroller from 14.
 * Each delegate forwards fling, forceFinished, isFinished and the current position to its
 * scroller, and computeScrollOffset advances the position that getCurrX and getCurrY then report.
 * The factory itself is created lazily and shared through getInstance.
 */
package app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public class ScrollerFactory {

  public static ScrollerFactory instance;

  public static ScrollerFactory getInstance() {
    // The lock stops two threads from each creating a factory on first use.
    synchronized (ScrollerFactory.class) {
      if (instance == null)
        instance = new ScrollerFactory();
      return instance;
    }
  }

  public ScrollerDelegate createScroller(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      return new LegacyScroller(context);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return new GingerbreadScroller(context);
    } else {
      return new IcsScroller(context);
    }
  }

  /**
   * A plain Scroller cannot overshoot, so this fling drops overX and overY and stops at the min
   * and max bounds.
   */
  public class LegacyScroller extends ScrollerDelegate {
    public Scroller scroller;

    public LegacyScroller(Context context) {
      scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
      return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
      return scroller.isFinished();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
        int overX, int overY) {
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }
  }

  @TargetApi(9)
  public class GingerbreadScroller extends ScrollerDelegate {
    public OverScroller scroller;
    /**
     * When set, the next computeScrollOffset makes one extra OverScroller call and clears the flag
     * before making the call whose result it returns.
     */
    public boolean pendingReset = false;

    public GingerbreadScroller(Context context) {
      scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
      if (pendingReset) {
        scroller.computeScrollOffset();
        pendingReset = false;
      }
      return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
      return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
      return scroller.isFinished();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
        int overX, int overY) {
      // overX and overY let the fling run that far past the min and max bounds before it settles
      // back inside them.
      scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

  }

  /**
   * Uses the same OverScroller as its parent. Only computeScrollOffset differs: it calls the
   * OverScroller directly and ignores pendingReset.
   */
  @TargetApi(14)
  public class IcsScroller extends GingerbreadScroller {

    public IcsScroller(Context context) {
      super(context);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

  }

}
