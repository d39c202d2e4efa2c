/*
 * Tracks presses on a SelectBar's child views: ACTION_DOWN marks the bar as touched with the
 * child's bounds, while ACTION_UP or ACTION_CANCEL clears the touch and hides the indicator, with
 * a redraw each time.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;

import com.gartetor.scholarship.widget.SelectBar;

public class SelectBarTouchListener implements View.OnTouchListener{
    
	public final SelectBar bar;
		
	public SelectBarTouchListener(SelectBar bar) {
		this.bar = bar;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent evt) 
	{
		if(evt.getAction() == MotionEvent.ACTION_DOWN)
		{
			SelectBar.setTouching(this.bar, true);
			SelectBar.setTouchBounds(this.bar,v.getLeft(),v.getRight(),v.getTop(),v.getBottom());
			this.bar.invalidate();
		}
		
		else if(evt.getAction() == MotionEvent.ACTION_CANCEL || evt.getAction() == MotionEvent.ACTION_UP)
		{
			SelectBar.setTouching(this.bar, false);
			SelectBar.setIndicatorShown(this.bar,false);
			this.bar.invalidate();
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
