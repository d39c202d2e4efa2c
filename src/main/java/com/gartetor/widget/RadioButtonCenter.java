/*
 * Radio button that can paint an extra drawable over its own content, centred horizontally and
 * placed vertically according to the button's gravity.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import com.gartetor.R;

public class RadioButtonCenter extends RadioButton {

	public Drawable centerDrawable;

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setButtonDrawable(R.color.popup_window_bg);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (centerDrawable != null) {
			// Copying the view's drawable state lets a state-list drawable follow the checked and
			// pressed states.
			centerDrawable.setState(getDrawableState());  
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
	        final int height = centerDrawable.getIntrinsicHeight();  
	       
	        int y = 0; 
	        // Bottom gravity aligns the drawable to the bottom edge, centre-vertical centres it,
	        // and any other gravity leaves it at the top: a 100px tall button with a 40px drawable
	        // gives y 60, 30 or 0.
	        switch (verticalGravity) {
	            case Gravity.BOTTOM: { 
	                y = getHeight() - height;  
	                break;  
	            }  
	            case Gravity.CENTER_VERTICAL:{  
	                y = (getHeight() - height) / 2;  
	                break;  
	            }     
	        }  
	        int width = centerDrawable.getIntrinsicWidth();
	        int x = (getWidth() - width) / 2;
	        centerDrawable.setBounds(x, y, x + width, y + height);
	        centerDrawable.draw(canvas);
		}
	}

	public void setCenterDrawable(Drawable centerDrawable) {
		this.centerDrawable = centerDrawable;
	}
}
