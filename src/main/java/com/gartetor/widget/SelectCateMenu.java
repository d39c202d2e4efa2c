/*
 * Builds a vertical, scrollable list of category entries from RssCataInfo objects and draws a
 * filled indicator behind the chosen one. addItem appends fixed-height TextView items to an inner
 * LinearLayout, and the first one added starts as selected. A click sets the indicator's target to
 * the clicked item and reports its code to the listener. onDraw then steps the indicator toward
 * the target by one item height per frame, invalidating until it arrives.
 */
package com.gartetor.widget;

import app.util.DisplayUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssCataInfo;

public class SelectCateMenu extends ScrollView implements OnClickListener {

	public interface CategorySelectListener {
		public void onCategorySelected(String code);
	}

	private CategoryItemView initialItem;
	private CategoryItemView selectedItem;
	private CategoryItemView clickedItem;
	private LinearLayout container;
	private int indicatorColor;
	private Paint paint;
	private Rect indicatorRect;
	private Rect targetRect;
	private int verticalScrollOffset;
	private int scrollStep;
	/**
	 * Item height in dp; converted to px in scrollStep, which serves as both each item's height
	 * and the indicator's step per frame.
	 */
	private final int itemHeight = 50;

	private CategorySelectListener callback;

	public SelectCateMenu(Context context) {
		this(context, null);
	}

	public SelectCateMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		container = new LinearLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		addView(container);

		indicatorColor = getContext().getResources().getColor(R.color.course_menu_indicator);
		paint = new Paint();
		paint.setAntiAlias(true);
		scrollStep = DisplayUtil.dpToPx(getContext(), itemHeight);
		verticalScrollOffset = this.computeVerticalScrollOffset();

	}

	@Override
	public void setSmoothScrollingEnabled(boolean smoothScrollingEnabled) {

		// The argument is ignored, so smooth scrolling always stays on.
		super.setSmoothScrollingEnabled(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// No items have been added yet, so there is nothing to place the indicator on.
		if (initialItem == null) {
			return;
		}

		int verticalScrollStep = scrollStep;
		paint.setColor(indicatorColor);
		paint.setStyle(Style.FILL);

		// Both rects start on the first item, and lazily, because item bounds are known only after
		// layout.
		if (indicatorRect == null) {
			indicatorRect = new Rect(initialItem.getLeft(), initialItem.getTop(), initialItem.getRight(), initialItem.getBottom());
		}

		if (targetRect == null) {
			targetRect = new Rect(initialItem.getLeft(), initialItem.getTop(), initialItem.getRight(), initialItem.getBottom());
		}

		// Example with scrollStep 150: a top of 0 heading for 450 moves to 150, 300, then 450 and
		// stops; any remaining gap under one step, such as one caused by vertical centering, is
		// closed in a single snap.
		if (Math.abs(indicatorRect.top - targetRect.top) < verticalScrollStep) {
			indicatorRect.top = targetRect.top;
			indicatorRect.bottom = targetRect.bottom;
		}

		if (indicatorRect.top > targetRect.top) {
			indicatorRect.top -= verticalScrollStep;
			indicatorRect.bottom -= verticalScrollStep;
			invalidate();
		}
		if (indicatorRect.top < targetRect.top) {
			indicatorRect.top += verticalScrollStep;
			indicatorRect.bottom += verticalScrollStep;
			invalidate();
		}

		canvas.drawRect(indicatorRect, paint);
	}

	public void addItem(RssCataInfo info) {
		CategoryItemView item = new CategoryItemView(getContext());
		item.setInfo(info);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scrollStep);
		item.setLayoutParams(params);
		item.setTextColor(getContext().getResources().getColor(R.color.course_menu_textcolor));
		item.setSingleLine(true);
		item.setText(info.getTitle());
		item.setTextSize(16f);
		item.setGravity(Gravity.CENTER);
		item.setOnClickListener(this);
		container.addView(item);

		// The first item added becomes both initial and selected, with white text.
		if (container.getChildCount() == 1) {
			initialItem = item;
			selectedItem = initialItem;
			initialItem.setTextColor(Color.WHITE);
		}

	}

	public LinearLayout getContainer() {
		return container;
	}

	@Override
	public void onClick(View v) {
		// Only the vertical edges follow the click; the indicator keeps the first item's left and
		// right.
		targetRect.top = v.getTop();
		targetRect.bottom = v.getBottom();

		invalidate();

		// Without a callback only the indicator moves: text colours and selectedItem stay as they
		// were.
		if (callback != null) {
			if (v instanceof CategoryItemView) {
				clickedItem = (CategoryItemView) v;
				selectedItem.setTextColor(getContext().getResources().getColor(R.color.course_menu_textcolor));
				clickedItem.setTextColor(Color.WHITE);
				callback.onCategorySelected(clickedItem.getInfo().getCode());
				// Kept so the next click can reset this item's colour.
				selectedItem = clickedItem;
			}
		}

	}

	public void setmCallback(CategorySelectListener callback) {
		this.callback = callback;
	}

	/**
	 * A TextView that carries the RssCataInfo it was built from, so onClick can read its code.
	 */
	class CategoryItemView extends TextView {

		public CategoryItemView(Context context) {
			super(context, null);
		}

		public RssCataInfo getInfo() {
			return this.info;
		}

		public void setInfo(RssCataInfo info) {
			this.info = info;
		}

		private RssCataInfo info;

	}

}
