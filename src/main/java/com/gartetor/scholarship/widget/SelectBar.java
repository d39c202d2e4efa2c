/*
 * A LinearLayout of tabs that paints two extras around its children: a translucent box behind the
 * pressed tab and a coloured strip on top, under the chosen tab. onFinishInflate gives every child
 * a SelectBarClickListener and a SelectBarTouchListener built on this bar. The static setters and
 * getters expose the touch box, the strip rectangle and its visibility, and the SelectListener.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.widget.SelectBarClickListener;
import app.widget.SelectBarTouchListener;

/**
 * A row of tabs (the children from the layout): the pressed tab is highlighted, the clicked one
 * gets a strip under it and is reported to the SelectListener.
 */
public class SelectBar extends LinearLayout {
	private Rect indicatorRect = new Rect();
	private boolean indicatorShown;
	private boolean touching;
	private Rect touchBounds = new Rect();
	private SelectListener selectListener;
	private Paint touchPaint;
	private Paint indicatorPaint;

	public interface SelectListener {
		/** A tab was clicked. */
		void onSelected(View selectedTab);

		/** The strip has moved under the clicked tab. */
		void moveAnimationOver();
	}

	public SelectBar(Context context) {
		this(context, null);
	}

	public SelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears the will-not-draw flag, because the bar paints its own extras.
		setWillNotDraw(false);
		touchPaint = new Paint();
		// 0x22000000 is black with a low alpha, so the pressed box darkens the tab rather than
		// hiding it.
		touchPaint.setColor(0x22000000);
		indicatorPaint = new Paint();
		indicatorPaint.setColor(Color.rgb(0x33, 0x99, 0xdd));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		SelectBarClickListener clickListener = new SelectBarClickListener(this);
		SelectBarTouchListener touchListener = new SelectBarTouchListener(this);
		// Only children present at inflation get the listeners; tabs added later have none.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(clickListener);
			getChildAt(i).setOnTouchListener(touchListener);
		}
	}

	public void setSelectListener(SelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The press box is painted before the children, so it sits behind them; the strip is
		// painted after, so it sits on top.
		if (touching) {
			canvas.drawRect(touchBounds, touchPaint);
		}
		super.dispatchDraw(canvas);
		if (indicatorShown) {
			canvas.drawRect(indicatorRect, indicatorPaint);
		}
	}

	public static Rect getIndicatorRect(SelectBar bar) {
		return bar.indicatorRect;
	}

	/**
	 * Showing the strip ends its move: the listener hears moveAnimationOver after the click is
	 * handled.
	 */
	public static void setIndicatorShown(final SelectBar bar, boolean shown) {
		bar.indicatorShown = shown;
		if (shown) {
			// Posted, so moveAnimationOver runs on a later turn of the main thread, after the
			// current event is handled; if the listener is null by then, the call is skipped.
			bar.post(new Runnable() {
				@Override
				public void run() {
					if (bar.selectListener != null) {
						bar.selectListener.moveAnimationOver();
					}
				}
			});
		}
	}

	public static SelectListener getOnSelectListener(SelectBar bar) {
		return bar.selectListener;
	}

	public static void setTouching(SelectBar bar, boolean touching) {
		bar.touching = touching;
	}

	public static void setTouchBounds(SelectBar bar, int left, int right, int top, int bottom) {
		// The parameters come as left, right, top, bottom, unlike Rect.set, which takes left, top,
		// right, bottom.
		bar.touchBounds.set(left, top, right, bottom);
	}
}
