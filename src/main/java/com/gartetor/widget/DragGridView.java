/*
 * Reorders grid items by dragging. dispatchTouchEvent records the down point and schedules
 * longPressRunnable; the schedule is cancelled if the finger moves past touchSlop first or lifts.
 * Once startDrag runs, onTouchEvent takes over. Each move records the finger position, redraws the
 * floating bitmap in dispatchDraw and requeues scrollRunnable; up or cancel calls stopDrag. The
 * cell hidden during a drag is always the one at dragPosition, which swapItem moves along with the
 * data. The static methods expose the finger position, scroll borders, handler, runnable and swap
 * to code outside the class.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import app.ui.widget.DragGridScrollTask;
import app.ui.widget.DragGridUpdateTask;

/**
 * A grid whose items are reordered by dragging: a long press lifts the item, a copy of it follows
 * the finger, and each item it passes over trades places with it through the OnChangeListener. Near
 * the top or bottom quarter the grid scrolls (DragGridScrollTask).
 */
public class DragGridView extends GridView {

	public interface OnChangeListener {
		/** The adapter moves the item at from to the position to. */
		void onChange(int from, int to);
	}

	/**
	 * A Handler built with no arguments posts to the thread that creates the view, here the UI
	 * thread.
	 */
	public final Handler handler = new Handler();
	public final Runnable scrollRunnable = new DragGridScrollTask(this);
	public final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};
	public final int touchSlop;
	public OnChangeListener onChangeListener;
	/**
	 * This is an adapter position, not a child index. It is INVALID_POSITION when the down event
	 * missed every item.
	 */
	public int dragPosition = INVALID_POSITION;
	public View dragView;
	public Bitmap dragBitmap;
	public boolean dragging;
	public int downX;
	public int downY;
	public int moveX;
	public int moveY;
	public int offsetX;
	public int offsetY;
	/**
	 * The borders are the top and bottom quarter lines of the view's height, set in onSizeChanged.
	 */
	public int upScrollBorder;
	public int downScrollBorder;
	public int itemSize;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	public int computeItemSize() {
		return getColumnWidth();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For a height of 800, the borders are 200 and 600.
		upScrollBorder = h / 4;
		downScrollBorder = h * 3 / 4;
		// The task is posted rather than run, so it runs after this size change has finished.
		post(new DragGridUpdateTask(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition != INVALID_POSITION) {
				// getChildAt takes an index among the visible children. For example, position 12
				// with first visible position 8 gives child 4.
				dragView = getChildAt(dragPosition - getFirstVisiblePosition());
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The slop check applies only before a drag starts; after that, moves belong to the
			// drag.
			if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			break;
		}
		// Events always reach the grid, so taps and scrolling keep working until a drag begins.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getX();
			moveY = (int) event.getY();
			invalidate();
			handler.removeCallbacks(scrollRunnable);
			// Removing before posting keeps at most one scroll task queued.
			handler.post(scrollRunnable);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// While dragging, every event is consumed, so the grid neither scrolls nor clicks.
		return true;
	}

	public void startDrag() {
		// dragView is null when the long press began off any item.
		if (dragView == null) {
			return;
		}
		dragging = true;
		// Bitmap.createBitmap rejects a width or height of 0, so a view not yet laid out gets a 1
		// by 1 bitmap.
		dragBitmap = Bitmap.createBitmap(Math.max(1, dragView.getWidth()), Math.max(1, dragView.getHeight()),
				Bitmap.Config.ARGB_8888);
		dragView.draw(new Canvas(dragBitmap));
		dragView.setVisibility(View.INVISIBLE);
		// The offset keeps the grabbed point under the finger. A down at (150, 90) on an item at
		// (100, 60) gives (50, 30), so the finger at (300, 200) draws the copy at (250, 170).
		offsetX = downX - dragView.getLeft();
		offsetY = downY - dragView.getTop();
		moveX = downX;
		moveY = downY;
		invalidate();
	}

	public void stopDrag() {
		dragging = false;
		handler.removeCallbacks(scrollRunnable);
		// The cell shown again is the one at the current dragPosition, which swapItem may have
		// moved away from the original item.
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		// Clearing the bitmap stops dispatchDraw from drawing the copy.
		dragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			// The lifted copy is drawn one item wide under the finger.
			int width = itemSize > 0 ? itemSize : dragBitmap.getWidth();
			// The height is scaled to keep the bitmap's proportions. A 200 by 100 bitmap drawn 150
			// wide is 75 high.
			int height = dragBitmap.getHeight() * width / dragBitmap.getWidth();
			int left = moveX - offsetX;
			int top = moveY - offsetY;
			canvas.drawBitmap(dragBitmap, null, new Rect(left, top, left + width, top + height), null);
		}
	}

	public static int moveXOf(DragGridView grid) {
		return grid.moveX;
	}

	public static int moveYOf(DragGridView grid) {
		return grid.moveY;
	}

	public static int upScrollBorderOf(DragGridView grid) {
		return grid.upScrollBorder;
	}

	public static int downScrollBorderOf(DragGridView grid) {
		return grid.downScrollBorder;
	}

	public static Handler handlerOf(DragGridView grid) {
		return grid.handler;
	}

	public static Runnable scrollRunnableOf(DragGridView grid) {
		return grid.scrollRunnable;
	}

	public static void updateItemSize(DragGridView grid, int size) {
		grid.itemSize = size;
	}

	/**
	 * The item under (x, y) trades places with the dragged one.
	 */
	public static void swapItem(DragGridView grid, int x, int y) {
		int to = grid.pointToPosition(x, y);
		// Hovering over the dragged cell itself, or between cells, changes nothing.
		if (to == INVALID_POSITION || to == grid.dragPosition) {
			return;
		}
		if (grid.onChangeListener != null) {
			grid.onChangeListener.onChange(grid.dragPosition, to);
		}
		// After the listener has moved the data, the target cell is hidden and the old cell shown
		// again, so the gap follows the finger.
		View target = grid.getChildAt(to - grid.getFirstVisiblePosition());
		View dragged = grid.getChildAt(grid.dragPosition - grid.getFirstVisiblePosition());
		if (target != null) {
			target.setVisibility(View.INVISIBLE);
		}
		if (dragged != null) {
			dragged.setVisibility(View.VISIBLE);
		}
		grid.dragPosition = to;
	}
}
