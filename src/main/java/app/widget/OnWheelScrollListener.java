/*
 * Callback that receives a WheelView together with an old and a new value.
 */
package app.widget;

import com.gartetor.scholarship.widget.WheelView;

public interface OnWheelScrollListener 
{
	public void onWheelScrolled(WheelView wheel,int oldValue, int newValue);
}
