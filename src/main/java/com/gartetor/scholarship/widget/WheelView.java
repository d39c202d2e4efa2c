/*
 * A scrolling picker that draws adapter items around a centre row and keeps a pixel
 * scrollingOffset for how far the wheel is turned past an item. Touches go to a GestureDetector
 * with a WheelGestureListener; a Scroller and a WheelScrollHandler are built alongside. The public
 * static methods expose the scroll state and the private steps (doScroll, justify, message
 * scheduling) to that outside code. doScroll turns pixels into item changes through
 * setCurrentItem, and justify ends a turn by scrolling the remainder away or calling
 * finishScrolling. Listeners hear of item changes and of the start and end of a turn.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import app.widget.OnWheelScrollListener;
import app.widget.OnWheelStateListener;
import app.widget.WheelAdapter;
import app.widget.WheelGestureListener;
import app.widget.WheelScrollHandler;

/**
 * A vertical wheel of text items; dragging or flinging turns it, and it always stops on a whole
 * item. Item changes go to the OnWheelScrollListeners, start and end of a turn to the
 * OnWheelStateListeners.
 */
public class WheelView extends View {
	/** Message of the scroll handler: a fling or drag is running. */
	private static final int MESSAGE_SCROLL = 0;
	/** Message of the scroll handler: the wheel is being moved onto a whole item. */
	private static final int MESSAGE_JUSTIFY = 1;
	/**
	 * Length in milliseconds of the snap scroll that justify starts.
	 */
	private static final int SCROLLING_DURATION = 400;
	/**
	 * An offset of at most this many pixels counts as already on an item; justify also adds it
	 * when it jumps to the next item.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	/**
	 * When true, indices wrap round the ends of the adapter in selection, scrolling and drawing.
	 */
	public boolean cyclic = false;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * 0 means not computed yet; getItemHeight fills it lazily from the text size.
	 */
	private int itemHeight = 0;
	private Paint itemPaint;
	private Paint valuePaint;

	private boolean isScrollingPerformed;
	/**
	 * Pixels the wheel is turned past currentItem; in doScroll a positive offset leads to earlier
	 * indices.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller position read; justify resets it to 0 because every snap scroll starts at 0.
	 */
	private int lastScrollY;
	private Handler scrollHandler;

	private List<OnWheelScrollListener> changingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelStateListener> scrollingListeners = new ArrayList<OnWheelStateListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// Long presses are off, so a held finger is never taken out of the drag.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		scrollHandler = new WheelScrollHandler(this);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		// The selected item uses a copy of the item paint, with the same size and centring, only
		// black and bold.
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// A new adapter can change the widest item, so the view is measured again.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item at index and tells the OnWheelScrollListeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		if (index < 0 || index >= adapter.getItemCount()) {
			if (!cyclic) {
				return;
			}
			// Example for a cyclic wheel with 10 items: -1 becomes 9 and 12 becomes 2.
			while (index < 0) {
				index += adapter.getItemCount();
			}
			index %= adapter.getItemCount();
		}
		// When the item does not change there is no listener call and no redraw.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelScrollListener listener : changingListeners) {
			listener.onWheelScrolled(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelScrollListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelStateListener listener) {
		scrollingListeners.add(listener);
	}

	public static boolean isScrolling(WheelView wheel) {
		return wheel.isScrollingPerformed;
	}

	public static Scroller getScroller(WheelView wheel) {
		return wheel.scroller;
	}

	public static Handler getScrollHandler(WheelView wheel) {
		return wheel.scrollHandler;
	}

	public static WheelAdapter getWheelAdapter(WheelView wheel) {
		return wheel.adapter;
	}

	public static int getCurrentItemIndex(WheelView wheel) {
		return wheel.currentItem;
	}

	public static int getItemHeight(WheelView wheel) {
		return wheel.getItemHeight();
	}

	public static int getScrollingOffset(WheelView wheel) {
		return wheel.scrollingOffset;
	}

	public static int getLastScrollY(WheelView wheel) {
		return wheel.lastScrollY;
	}

	public static void setLastScrollY(WheelView wheel, int y) {
		wheel.lastScrollY = y;
	}

	public static void cancelScrolling(WheelView wheel) {
		wheel.clearMessages();
	}

	public static void scheduleMessage(WheelView wheel, int message) {
		wheel.setNextMessage(message);
	}

	public static void startScrolling(WheelView wheel) {
		wheel.startScrolling();
	}

	public static void doScroll(WheelView wheel, int delta) {
		wheel.doScroll(delta);
	}

	public static void handleScrollEnd(WheelView wheel) {
		wheel.justify();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			// Twice the text size: 18sp at a density of 3 is 54 px of text, so an item is 108 px
			// high.
			itemHeight = (int) (itemPaint.getTextSize() * 2);
		}
		return itemHeight;
	}

	private void setNextMessage(int message) {
		// At most one scroll or justify message is ever pending.
		clearMessages();
		scrollHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		scrollHandler.removeMessages(MESSAGE_SCROLL);
		scrollHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private void startScrolling() {
		// Listeners hear onScrollStarted only once per turn, however many times this is called.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelStateListener listener : scrollingListeners) {
				listener.onScrollStarted(this);
			}
		}
	}

	/**
	 * Ends a turn: tells the OnWheelStateListeners once and redraws.
	 */
	public void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelStateListener listener : scrollingListeners) {
				listener.onScrollFinished(this);
			}
		}
		// Redraws even when no turn was running.
		invalidate();
	}

	/**
	 * Moves the wheel by delta pixels; each whole item passed changes the current item.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		int count = adapter.getItemCount();
		scrollingOffset += delta;
		// Counts whole items passed, truncated toward zero. Example: item height 100, currentItem
		// 5, offset 0 and delta 250 give items 2 and pos 3, and 50 pixels stay in the offset.
		int items = scrollingOffset / getItemHeight();
		int pos = currentItem - items;
		if (cyclic) {
			while (pos < 0) {
				pos += count;
			}
			pos %= count;
		} else if (isScrollingPerformed) {
			// at an end the wheel stops on the first or last item
			if (pos < 0) {
				items = currentItem;
				pos = 0;
			} else if (pos >= count) {
				items = currentItem - count + 1;
				pos = count - 1;
			}
		} else {
			// Outside a turn pos is clamped but items is kept, so the offset is reduced as if the
			// wheel had moved that far.
			pos = Math.max(pos, 0);
			pos = Math.min(pos, count - 1);
		}
		// Read before setCurrentItem runs its listeners; the new offset is computed from this
		// value.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - items * getItemHeight();
		// An offset above the view height becomes its remainder plus one height. Example: height
		// 500 and offset 1300 give 800.
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/**
	 * Moves the wheel onto the nearest whole item, then finishes the turn.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int height = getItemHeight();
		// Tells whether an item exists in the direction of the offset; a cyclic wheel skips this
		// check.
		boolean canMove = offset > 0 ? currentItem < adapter.getItemCount() : currentItem > 0;
		// More than half an item past means a snap to the neighbour. With items 100 high, 70
		// becomes -31 and -70 becomes 31, while 30 stays 30 and snaps back.
		if ((cyclic || canMove) && Math.abs((float) offset) > (float) height / 2) {
			if (offset < 0) {
				offset += height + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= height + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// The Scroller moves from 0 by offset over 400 ms, and the justify message goes to the
		// scroll handler. An offset of 1 pixel or less ends the turn at once.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// A release the gesture detector did not use, such as a drag without a fling, starts
		// justify.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (adapter != null) {
			// The width comes from the item at getMaxItemIndex, measured with the bold paint.
			String longest = adapter.getItem(adapter.getMaxItemIndex());
			if (longest != null) {
				width = Math.max(width, (int) valuePaint.measureText(longest));
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		// Example: items 108 px high and 5 visible give 540 px plus padding; resolveSize then fits
		// width and height to the parent's limits.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		int height = getItemHeight();
		float x = getWidth() / 2f;
		// currentItem is drawn at the vertical centre, shifted by the offset.
		float centerY = getHeight() / 2f + scrollingOffset;
		// baseline that centres a line of text on y
		float textShift = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		// One extra row is drawn on each side: with 5 visible items, rows -3 to 3 around the
		// current one are drawn, so rows entering at the edges are painted while the wheel turns.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// The double modulo wraps negatives: -1 with 10 items gives 9.
				index = ((index % adapter.getItemCount()) + adapter.getItemCount()) % adapter.getItemCount();
			}
			String text = adapter.getItem(index);
			// Rows for which getItem returns null are left blank.
			if (text != null) {
				canvas.drawText(text, x, centerY + i * height + textShift, i == 0 ? valuePaint : itemPaint);
			}
		}
	}
}
