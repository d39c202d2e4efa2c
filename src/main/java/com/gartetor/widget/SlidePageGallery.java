/*
 * A Gallery in which each fling moves exactly one item, by turning the gesture into a single left
 * or right directional key press.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlidePageGallery extends Gallery {

	public SlidePageGallery(Context context) {
		super(context);
	}

	public SlidePageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlidePageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right maps to DPAD_LEFT, the previous item; the fling velocity plays no
		// part.
		final int keyCode = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// The fling is reported as handled in every case.
		return true;
	}

	private final boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

}
