package app.image.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; while it is off, expenseOnTouch says whether the
 * pager still consumes the touches or leaves them to the views behind it.
 */
public class ForbidenScrollViewPager extends ViewPager {

	public boolean forbidenScroll;
	public boolean expenseOnTouch;

	public ForbidenScrollViewPager(Context context) {
		super(context);
	}

	public ForbidenScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	public void setExpenseOnTouch(boolean expenseOnTouch) {
		this.expenseOnTouch = expenseOnTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return expenseOnTouch;
		}
		return super.onTouchEvent(ev);
	}
}
