/*
 * Shows one indicator per group of pages as a row of buttons. The current page is drawn as a
 * larger rounded badge carrying its 1-based number, and the others are small flat bars.
 * onPageChanged appends indicators while the page index is below maxIndicatorNum and afterwards
 * re-highlights nowPage through setSelectedIndicator, which resizes and repaints every child.
 * recycleViews moves the children onto a stack that addIndicator reuses. Touches are mapped to
 * pages by getPageAt and reported to the PagerIndicatorListener, which must be set before
 * onPageChanged or a touch since its page count is read without a null check.
 */
package com.gartetor.widget;

import app.util.DisplayUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartetor.R;

import java.util.Stack;

public class PagerIndicators extends LinearLayout {
	public Context context;
	/**
	 * Filled only by recycleViews and drained by addIndicator, so it holds only Buttons taken from
	 * this layout.
	 */
	public Stack<View> recycledViews;
	public PagerIndicatorListener pagerIndicatorsListener;
	public int selectedWidthPx;//选中状态的宽度
	public int selectedHeightPx;//选中状态的高度
	public int selectedIndicatorWidthInDp = 20;
	public int selectedIndicatorHeightInDp = 20;
	public int normalWidthPx;//正常状态的宽度
	public int normalHeightPx;//正常状态的高度
	public int normalIndicatorWidthInDp = 4;
	public int normalIndicatorHeightInDp = 10;
	public int spacingPx;
	public int spacingInDp = 3;
	public int maxIndicatorNum = 8;// 最多8个圆点
	public int nowPage = 0;

	public int normalColor;

	public int selectedColor;
	/**
	 * Child index of the badge; getPageAt measures from it, and a press starts a drag only when it
	 * lands in this indicator's page group.
	 */
	public int selectedIndex = 0;
	public int touchIndex = 0;
	public boolean touching = false;

	public PagerIndicators(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public PagerIndicators(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	/**
	 * Every property is set again on a popped button, because a recycled one may still carry the
	 * badge's text, size or drawable.
	 */
	public final void addIndicator(int page) {
		Button indicator;
		if (recycledViews.empty()) {
			indicator = new Button(getContext());
		} else {
			indicator = (Button) recycledViews.pop();
		}
		indicator.setTextSize(12);
		indicator.setVisibility(View.VISIBLE);
		indicator.setTextColor(getResources().getColor(android.R.color.white));
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 0, 0, 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = spacingPx;
		params.rightMargin = spacingPx;

		if (page == nowPage) {
			params.width = selectedWidthPx;
			params.height = selectedHeightPx;
			indicator.setText(String.valueOf(page + 1));
			indicator.setBackgroundDrawable(getDrawable());
			selectedIndex = nowPage;
		} else {
			params.width = normalWidthPx;
			params.height = normalHeightPx;
			indicator.setText("");
			indicator.setBackgroundColor(normalColor);
		}

		indicator.setClickable(false);
		indicator.setFocusable(false);
		addView(indicator, params);
		if (getChildCount() > 0) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * Builds a fresh rounded rectangle in selectedColor whose eight corner radii are half the
	 * selected width. Integer division turns 20dp into 10dp, which makes a 20dp square badge a
	 * circle. A new instance is made on each call, so badges never share one drawable.
	 */
	private Drawable getDrawable() {
		float w = DisplayUtil.dpToPx(context, selectedIndicatorWidthInDp / 2);
		float[] outerR = new float[] { w, w, w, w, w, w, w, w };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR,
				null, null));
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setColor(selectedColor);
		drawable.setBounds(10, 10, selectedIndicatorWidthInDp + 10,
				selectedIndicatorWidthInDp + 10);
		return drawable;
	}

	public final int getIndicatorIndex(int page) {
		int pagesPerIndicator = getPagesPerIndicator();
		if (pagesPerIndicator == 0) {
			return -1;
		} else {
			return page / pagesPerIndicator;
		}
	}

	// Maps a touch coordinate to the first page of the indicator under it
	public final int getPageAt(float pos) {
		int pagesPerIndicator = getPagesPerIndicator();
		if (pagesPerIndicator == 0) {
			return 0;
		}
		// Slots before the badge are narrow: a normal width plus spacing on both sides. With
		// normalWidthPx 4, spacingPx 3 and selectedWidthPx 20 the slots are 10px, and with
		// selectedIndex 2 the badge starts at 20. Then pos 5 gives indicator 0, pos 30 stays on 2,
		// and pos 65 gives 2 + (65-20-20)/10 = 4, before being multiplied by the pages per
		// indicator.
		int indicatorWidth = normalWidthPx;
		int indicatorTotalWidth = indicatorWidth + (spacingPx << 1);
		int indicatorIndex = selectedIndex;
		if (pos < indicatorIndex * indicatorTotalWidth) {
			indicatorIndex = (int) (pos / indicatorTotalWidth);
		} else if (pos > indicatorIndex * indicatorTotalWidth + selectedWidthPx) {
			indicatorIndex += (int) ((pos - indicatorIndex * indicatorTotalWidth - selectedWidthPx) / indicatorTotalWidth);
		}
		return indicatorIndex * pagesPerIndicator;
	}

	public int getMaxIndicatorNum() {
		return maxIndicatorNum;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public int getNormalIndicatorHeightInDp() {
		return normalIndicatorHeightInDp;
	}

	public int getNormalIndicatorWidthInDp() {
		return normalIndicatorWidthInDp;
	}

	public int getNowPage() {
		return nowPage;
	}

	/**
	 * The page count divided by the child count, at least 1 when both are non-zero and 0
	 * otherwise: 30 pages on 8 indicators give 3, 5 pages give 1.
	 */
	private int getPagesPerIndicator() {
		int pageCount = pagerIndicatorsListener.getPageCount();
		if (getChildCount() == 0 || pageCount == 0) {
			return 0;
		}
		int pageSpans = pageCount / getChildCount();
		return pageSpans != 0 ? pageSpans : 1;
	}

	public PagerIndicatorListener getPagerIndicatorsListener() {
		return pagerIndicatorsListener;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public int getSelectedIndicatorHeightInDp() {
		return selectedIndicatorHeightInDp;
	}

	public int getSelectedIndicatorWidthInDp() {
		return selectedIndicatorWidthInDp;
	}

	/**
	 * Pixel sizes are computed only here, so changing the dp fields later does not resize
	 * indicators; only getDrawable reads selectedIndicatorWidthInDp afresh.
	 */
	public final void initialize() {
		selectedWidthPx = DisplayUtil.dpToPx(getContext(),
				selectedIndicatorWidthInDp);
		selectedHeightPx = DisplayUtil.dpToPx(getContext(),
				selectedIndicatorHeightInDp);
		normalWidthPx = DisplayUtil.dpToPx(getContext(),
				normalIndicatorWidthInDp);
		normalHeightPx = DisplayUtil.dpToPx(getContext(),
				normalIndicatorHeightInDp);
		spacingPx = DisplayUtil.dpToPx(getContext(), spacingInDp);
		selectedColor = getResources().getColor(R.color.light_blue);
		normalColor = getResources().getColor(R.color.light_gray);
		recycledViews = new Stack<View>();
	}

	public void onPageChanged(int pageIndex) {
		int pageCount = pagerIndicatorsListener.getPageCount();
		if (nowPage >= pageCount) {
			nowPage = pageCount - 1;
		}
		if (pageIndex < maxIndicatorNum) {
			addIndicator(pageIndex);
		} else {
			setSelectedIndicator(nowPage);
		}
	}

	/**
	 * Children are pushed in order and removed together, so the next addIndicator calls reuse them
	 * from the last one backwards.
	 */
	public void recycleViews() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			recycledViews.push(v);
		}
		removeAllViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag = true;
		int i = getPageAt(getOrientation() != 0 ? motionevent.getY()
				: motionevent.getX());
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press counts only on the selected group; elsewhere touching stays false, and later
			// moves and the release are ignored.
			if (selectedIndex == getIndicatorIndex(i)) {
				touching = flag;
				touchIndex = i;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (touching && pagerIndicatorsListener != null) {
				pagerIndicatorsListener.onIndicatorRelease(touchIndex);
				touching = false;
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			// A drag is reported only when the page changes and stays between 0 and the page count
			// minus one.
			if (pagerIndicatorsListener != null && i >= 0
					&& i < pagerIndicatorsListener.getPageCount()
					&& touching && i != touchIndex) {
				touchIndex = i;
				pagerIndicatorsListener.onIndicatorDrag(i);
			}
			break;
		}
		}
		return flag;
	}

	public void setMaxIndicatorNum(int maxIndicatorNum) {
		this.maxIndicatorNum = maxIndicatorNum;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setNormalIndicatorHeightInDp(int normalIndicatorHeightInDp) {
		this.normalIndicatorHeightInDp = normalIndicatorHeightInDp;
	}

	public void setNormalIndicatorWidthInDp(int normalIndicatorWidthInDp) {
		this.normalIndicatorWidthInDp = normalIndicatorWidthInDp;
	}
	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public void setPagerIndicatorsListener(
			PagerIndicatorListener pagerindicatorslistener) {
		pagerIndicatorsListener = pagerindicatorslistener;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setSelectedIndicator(int pageIndex) {
		int j = getIndicatorIndex(pageIndex);
		if (j < 0) {
			return;
		}
		nowPage = pageIndex;
		selectedIndex = j;
		// The index can run one past the last child when pages do not divide evenly: 9 pages over
		// 4 children give 2 per indicator, so page 8 maps to 4 and is capped to 3.
		if (selectedIndex > getChildCount() - 1) {
			selectedIndex = getChildCount() - 1;
		}
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(
					i).getLayoutParams();
			// The badge shows nowPage + 1, so page 0 reads 1; the other children lose their text
			// and go back to the narrow bar size and normal colour.
			if (i == selectedIndex) {
				params.width = selectedWidthPx;
				params.height = selectedHeightPx;
				getChildAt(i).setLayoutParams(params);
				getChildAt(i).setBackgroundDrawable(getDrawable());
				((Button) getChildAt(i)).setText(String.valueOf(nowPage + 1));
			} else {
				params.width = normalWidthPx;
				params.height = normalHeightPx;
				getChildAt(i).setLayoutParams(params);
				((Button) getChildAt(i)).setText("");
				getChildAt(i).setBackgroundColor(normalColor);
			}
		}
	}

	public void setSelectedIndicatorHeightInDp(int selectedIndicatorHeightInDp) {
		this.selectedIndicatorHeightInDp = selectedIndicatorHeightInDp;
	}

	public void setSelectedIndicatorWidthInDp(int selectedIndicatorWidthInDp) {
		this.selectedIndicatorWidthInDp = selectedIndicatorWidthInDp;
	}

	public interface PagerIndicatorListener {
		int getPageCount();

		void onIndicatorDrag(int i);

		void onIndicatorRelease(int i);
	}

}
