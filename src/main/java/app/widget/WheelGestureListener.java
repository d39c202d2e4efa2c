/*
 * Turns touch gestures into WheelView scrolling: a press during scrolling halts the scroller and
 * cancels scrolling, a drag scrolls by the finger's movement, and a fling starts the scroller from
 * the wheel's pixel position, then hands off to the scroll handler with message 0.
 */
package app.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gartetor.scholarship.widget.WheelView;

/**
 * A gesture listener that handles the events.
 */
public class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{
  public final WheelView wheel;
  
  public WheelGestureListener(WheelView wheel){

    this.wheel = wheel;
  }
  
  @Override
	public boolean onDown(MotionEvent e)
	{
		// The press is consumed only when it interrupted a running scroll.
		if (WheelView.isScrolling(this.wheel))
		{
			WheelView.getScroller(this.wheel).forceFinished(true);
			WheelView.cancelScrolling(this.wheel);
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		int maxscr = 0;
		// Pixel position is item index times item height plus the partial offset, e.g. item 3 at
		// height 40 with offset 12 gives 132.
		WheelView.setLastScrollY(this.wheel, WheelView.getCurrentItemIndex(this.wheel) * WheelView.getItemHeight(this.wheel)
				+ WheelView.getScrollingOffset(this.wheel));
		int minscr = 0;

		// Cyclic wheels get effectively unbounded limits; others run from 0 to item count times
		// item height.
		if (this.wheel.cyclic)
		{
			minscr = -Integer.MAX_VALUE;
			maxscr = Integer.MAX_VALUE;
		} else
		{
			minscr = 0;
			maxscr = WheelView.getWheelAdapter(this.wheel).getItemCount()
					* WheelView.getItemHeight(this.wheel);
		}

		// Velocity is negated and halved, so an upward fling of -2000 px/s drives the scroller
		// forward at 1000.
		WheelView.getScroller(this.wheel).fling(0, WheelView.getLastScrollY(this.wheel), 0,
				(int) -velocityY / 2, 0, 0, minscr, maxscr);
		WheelView.scheduleMessage(this.wheel, 0);
		return true;
	}

  @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY){
		
		WheelView.startScrolling(this.wheel);
		WheelView.doScroll(this.wheel,(int) -distanceY);
		return true;
	}

}
