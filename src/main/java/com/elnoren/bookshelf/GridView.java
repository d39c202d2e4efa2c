/*
 * A GridView that reorders items by a long press and a drag. ACTION_DOWN on a draggable cell
 * schedules dragStartRunnable after the long-press timeout, and moving past the touch slop cancels
 * it. While dragging, the grid takes every touch, draws the snapshot in dragBitmap under the
 * finger, reports each hop over another draggable cell through onItemMoved, and posts
 * autoScrollRunnable. Lifting or cancelling calls stopDrag, which restores the cell and reports
 * the start and final positions. The static accessors expose this state to the runnables.
 */
package com.elnoren.bookshelf;

import app.book.shelf.GridAutoScrollRunnable;
import app.book.shelf.GridDragStartRunnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid whose items are reordered by a long press and a drag. The callback hears of the long
 * press, of each move (from, to) and of the drop. A header view is shown above the grid.
 */
public class GridView extends android.widget.GridView {

	/** One cell while a drag runs. */
	public class GridItem {
		public View view;
		public int from;
		public int to;

		public GridItem(View view, int from, int to) {
			this.view = view;
			this.from = from;
			this.to = to;
		}

		/**
		 * A value of -1 marks that the item has no from or to position.
		 */
		public void reset() {
			view = null;
			from = -1;
			to = -1;
		}
	}

	public interface GridItemCallback {
		void onItemLongPress(int position);

		void onItemDragEnd(int from, int to);

		void onItemMoved(int from, int to);
	}

	public GridItemCallback callback;
	public List<GridItem> items = new ArrayList<GridItem>();
	/**
	 * Listed positions never start a drag and never become a drop target. The list is empty by
	 * default.
	 */
	public int[] undragablePositions = new int[0];
	public boolean dragging;
	public int dragStartPosition = -1;
	public int dragPosition = -1;
	public View draggedView;
	public Bitmap dragBitmap;
	public int downX, downY, dragX, dragY;
	public int dragOffsetX, dragOffsetY;
	public Vibrator vibrator;
	public Handler autoScrollHandler = new Handler();
	public Runnable autoScrollRunnable = new GridAutoScrollRunnable(this);
	public Runnable dragStartRunnable = new GridDragStartRunnable(this);

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setOnDragListener(GridItemCallback callback) {
		this.callback = callback;
	}

	public void setUndragablePositions(int[] positions) {
		this.undragablePositions = positions;
	}

	/** Puts the header above the grid, in the grid's parent. */
	public void addHeaderView(View header) {
		ViewGroup parent = (ViewGroup) getParent();
		// Needs the grid to be attached to a parent. The header is inserted at the grid's index,
		// so it comes just before the grid.
		parent.addView(header, parent.indexOfChild(this));
	}

	public boolean isDragging() {
		return dragging;
	}

	private boolean isUndragable(int position) {
		for (int p : undragablePositions) {
			if (p == position) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragging) {
			// Once a drag runs, the grid keeps every touch from its children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION && !isUndragable(position)) {
				dragPosition = position;
				dragStartPosition = position;
				// Child indexes count from the first visible row, so the adapter position is
				// shifted to a child index.
				draggedView = getChildAt(position - getFirstVisiblePosition());
				postDelayed(dragStartRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				updateDrag(this, x, y);
				// Removing before posting keeps at most one auto-scroll run pending.
				autoScrollHandler.removeCallbacks(autoScrollRunnable);
				autoScrollHandler.post(autoScrollRunnable);
				return true;
			}
			// Moving past the slop on either axis before the timeout cancels the drag, so a scroll
			// does not become a drag.
			if (Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					|| Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				removeCallbacks(dragStartRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any lift or cancel drops a drag start that is still pending.
			removeCallbacks(dragStartRunnable);
			if (dragging) {
				stopDrag();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public final void stopDrag() {
		dragging = false;
		autoScrollHandler.removeCallbacks(autoScrollRunnable);
		if (draggedView != null) {
			draggedView.setVisibility(View.VISIBLE);
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
		if (callback != null) {
			// Reports where the drag began and where it ended. Dragging from 2 onto 5 gives (2,
			// 5), and a drag with no hop gives (2, 2).
			callback.onItemDragEnd(dragStartPosition, dragPosition);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			// Drawing at the finger minus the grab offset keeps the touched point of the snapshot
			// under the finger.
			canvas.drawBitmap(dragBitmap, dragX - dragOffsetX, dragY - dragOffsetY, null);
		}
	}

	/** Snapshot of the pressed cell, drawn under the finger while dragging. */
	public static Bitmap getDragBitmap(GridView v) {
		if (v.draggedView == null) {
			return null;
		}
		View view = v.draggedView;
		// A size of at least 1 is needed because createBitmap rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void startDrag(GridView v, Bitmap bitmap, int x, int y) {
		v.dragBitmap = bitmap;
		if (v.draggedView != null) {
			// For example, a touch at x 130 on a cell whose left edge is 100 gives an offset of
			// 30.
			v.dragOffsetX = x - v.draggedView.getLeft();
			v.dragOffsetY = y - v.draggedView.getTop();
		}
		v.dragX = x;
		v.dragY = y;
		v.invalidate();
	}

	/** Follows the finger; over another draggable cell, the dragged item moves there. */
	public static void updateDrag(GridView v, int x, int y) {
		v.dragX = x;
		v.dragY = y;
		int target = v.pointToPosition(x, y);
		// Each hop reports (previous, target). Dragging from 2 over 3 and then 4 gives (2, 3),
		// then (3, 4).
		if (target != INVALID_POSITION && target != v.dragPosition && !v.isUndragable(target)) {
			int from = v.dragPosition;
			v.dragPosition = target;
			if (v.callback != null) {
				v.callback.onItemMoved(from, target);
			}
			if (v.draggedView != null) {
				v.draggedView.setVisibility(View.VISIBLE);
			}
			// The old cell is shown again and the cell now at the target is hidden, so the gap
			// follows the finger.
			v.draggedView = v.getChildAt(target - v.getFirstVisiblePosition());
			if (v.draggedView != null) {
				v.draggedView.setVisibility(View.INVISIBLE);
			}
		}
		v.invalidate();
	}

	public static GridItemCallback getCallback(GridView v) {
		return v.callback;
	}

	public static int getDragPosition(GridView v) {
		return v.dragPosition;
	}

	public static void setDragging(GridView v, boolean dragging) {
		v.dragging = dragging;
	}

	public static Vibrator getVibrator(GridView v) {
		return v.vibrator;
	}

	public static View getDraggedView(GridView v) {
		return v.draggedView;
	}

	public static List<GridItem> getItems(GridView v) {
		return v.items;
	}

	public static int getDownX(GridView v) {
		return v.downX;
	}

	public static int getDownY(GridView v) {
		return v.downY;
	}

	public static int getDragX(GridView v) {
		return v.dragX;
	}

	public static int getDragY(GridView v) {
		return v.dragY;
	}

	/** Dragging above a sixth of the height scrolls up. */
	public static int getTopScrollBound(GridView v) {
		// For example, a height of 600 gives 100.
		return v.getHeight() / 6;
	}

	/** Dragging below five sixths of the height scrolls down. */
	public static int getBottomScrollBound(GridView v) {
		// For example, a height of 600 gives 500.
		return v.getHeight() * 5 / 6;
	}

	public static Handler getAutoScrollHandler(GridView v) {
		return v.autoScrollHandler;
	}

	public static Runnable getAutoScrollRunnable(GridView v) {
		return v.autoScrollRunnable;
	}
}
