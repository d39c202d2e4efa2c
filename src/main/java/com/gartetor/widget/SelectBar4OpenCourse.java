/*
 * Draws a horizontal tab bar whose TextView children split the screen width equally, with a
 * rounded rectangle behind the selected tab that slides toward a newly selected child. selectItem
 * copies the child's bounds into targetRect and recolours the text. Each onDraw then moves
 * currentRect toward targetRect by a tenth of the bar width, invalidating until they line up, and
 * reports moveAnimationOver once per selection. Both rects are created lazily on the first draw
 * from the child at currentItem.
 */
package com.gartetor.widget;

import app.ui.widget.DelayedSelectTask;
import app.ui.widget.SelectionClickListener;
import app.util.AppLog;
import app.util.DisplayUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;

/**
 * a simple SelectBar.
 */
public class SelectBar4OpenCourse extends LinearLayout {
	public static final String TAG = "SelectBar4OpenCourse";

	/**
	 * Set by selectItem and cleared in onDraw once the rectangle reaches its target, so
	 * moveAnimationOver fires once per selection rather than on every later redraw.
	 */
	private boolean animationPending = false;
	/**
	 * Position the highlight is actually drawn at; null until the first onDraw.
	 */
	private RectF currentRect;
	private RectF targetRect;
	private Paint paint;

	private int currentItem = 0;

	private int verticalScrollOffset;

	private OnSelectedViewClickListener selectedListener;

	public static interface OnSelectedViewClickListener {
		/**
		 * 位置滑动动画结束
		 */
		public void moveAnimationOver();

		/**
		 * 点击事件回调
		 */
		public void onClick(View view);
	}

	public SelectBar4OpenCourse(Context context) {
		this(context, null);
	}

	public SelectBar4OpenCourse(Context context, AttributeSet attrs) {

		super(context, attrs);
		// LinearLayout skips onDraw by default, and the highlight is painted there.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		verticalScrollOffset = this.computeVerticalScrollOffset();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupChildViews();
	}

	private void setupChildViews() {
		int count = this.getChildCount();
		if (count == 0) {
			// Every child is cast to TextView below, so a bar with no children is rejected here
			// when inflation finishes.
			throw new RuntimeException("at least put one text view in the xml for SelectBar4Erya");
		}

		for (int i = 0; i < count; i++) {
			TextView child = (TextView) getChildAt(i);

			// An equal share of the screen width, not of the bar's own width; e.g. a 1080 px
			// screen with three tabs gives each tab 360 px.
			child.getLayoutParams().width = DisplayUtil.getScreenWidthPx(getContext()) / count;
			SelectionClickListener listener = new SelectionClickListener(this);
			// The tag holds the child's index in the bar.
			child.setTag(i);
			child.setOnClickListener(listener);
			// Only the child at currentItem starts with the white selected text colour.
			if (i == currentItem) {
				SelectBar4OpenCourse.this.setTextColor(child);
			}
		}

	}

	/**
	 * Gives the matching child white text and every other TextView child the unselected colour, so
	 * exactly one tab looks selected when child is one of them.
	 */
	private void setTextColor(View child) {
		for (int j = 0; j < this.getChildCount(); j++) {
			View child1 = this.getChildAt(j);
			if (child1 instanceof TextView) {
				if (child1.equals(child)) {
					((TextView) child1).setTextColor(Color.WHITE);
				} else {
					((TextView) child1).setTextColor(getResources().getColor(R.color.course_setting_textcolor));
				}
			}
		}
	}

	/**
	 * Only the target moves here; onDraw does the animation. targetRect is made on the first draw,
	 * and before that copyBounds finds null and sets nothing, though the text colour still
	 * changes.
	 */
	public void selectItem(int position) {
		View child = getChildAt(position);
		copyBounds(child, targetRect);
		setTextColor(child);
		animationPending = true;
		invalidate();
	}

	public static void copyViewBounds(SelectBar4OpenCourse bar, View child, RectF bounds) {
		bar.copyBounds(child, bounds);
	}

	public static RectF getTargetRect(SelectBar4OpenCourse bar) {
		return bar.targetRect;
	}

	public static RectF getCurrentRect(SelectBar4OpenCourse bar) {
		return bar.currentRect;
	}

	public static OnSelectedViewClickListener getSelectedListener(SelectBar4OpenCourse bar) {
		return bar.selectedListener;
	}

	private void copyBounds(View child, RectF bounds) {

		if (bounds == null) {
			return;
		}

		bounds.left = viewLeft(child);
		bounds.right = viewRight(child);
		bounds.top = viewTop(child);
		bounds.bottom = viewBottom(child);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Example with a 1000 px bar, so a step of 100: current left 0 heading for 250 moves to
		// 100, then 200, then the gap of 50 is under a step and snaps to 250, where the callback
		// fires.
		int verticalScrollStep = this.getWidth() / 10;
		paint.setColor(this.getContext().getResources().getColor(R.color.course_setting_textcolor));
		paint.setStyle(Style.FILL);

		// currentItem matters here only on the first draw, when initRects sizes both rects from
		// this child.
		TextView selectedView = (TextView) this.getChildAt(currentItem);
		initRects(selectedView);
		// Snapping first stops the stepped position from overshooting the target and swinging back
		// and forth around it.
		if (Math.abs(currentRect.left - targetRect.left) < verticalScrollStep) {
			currentRect.left = targetRect.left;
			currentRect.right = targetRect.right;
		}

		if (currentRect.left > targetRect.left) {
			currentRect.left -= verticalScrollStep;
			currentRect.right -= verticalScrollStep;
			invalidate();
		}
		if (currentRect.left < targetRect.left) {
			currentRect.left += verticalScrollStep;
			currentRect.right += verticalScrollStep;
			invalidate();
		}

		if (currentRect.left == targetRect.left && animationPending) {
			if (selectedListener != null) {
				selectedListener.moveAnimationOver();
			} else {
				AppLog.error(TAG, "selectedViewOnClick is null, is it should be null?");
			}
			animationPending = false;
		}
		int rx = DisplayUtil.dpToPx(this.getContext(), 2);
		int ry = DisplayUtil.dpToPx(this.getContext(), 2);
		canvas.drawRoundRect(currentRect, rx, ry, paint);
	}

	private void initRects(View initialView) {

		// Both rects start on the same child, so the first draw has nothing to animate.
		if (currentRect == null) {
			currentRect = new RectF(viewLeft(initialView), viewTop(initialView), viewRight(initialView), viewBottom(initialView));
		}

		if (targetRect == null) {
			targetRect = new RectF(viewLeft(initialView), viewTop(initialView), viewRight(initialView), viewBottom(initialView));
		}
	}

	public void setCurItem(int curItem) {
		this.currentItem = curItem;
		// The selection is handed to a task posted to the message queue, so it runs after this
		// call returns rather than immediately.
		post(new DelayedSelectTask(this, curItem));
	}

	public void setSelectedViewOnClickListener(OnSelectedViewClickListener selectedViewOnClickListener) {
		this.selectedListener = selectedViewOnClickListener;
	}

	private int viewLeft(View v) {
		return v.getLeft();
	}

	private int viewRight(View v) {
		return v.getRight();
	}

	private int viewTop(View v) {
		return v.getTop();
	}

	private int viewBottom(View v) {
		return v.getBottom();
	}

}
