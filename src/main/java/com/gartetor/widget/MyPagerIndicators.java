/*
 * Draws a row of flat-coloured square buttons, one per group of pages, and lets the user drag
 * along them to pick a page. onPageChanged appends an indicator while the page index is below
 * maxIndicatorNum and otherwise re-highlights nowPage through setSelectedIndicator, which repaints
 * every child. Pages are shared out by dividing the listener's page count by the child count.
 * onTouchEvent turns touch positions into pages with getPageAt and reports drags and the release
 * to the PagerChangeListener. That listener must be set before onPageChanged or any touch, because
 * getPagesPerIndicator calls it without a null check.
 */
package com.gartetor.widget;

import app.util.DisplayUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartetor.R;

import java.util.Stack;

public class MyPagerIndicators extends LinearLayout {
	/**
	 * Views waiting for reuse; addIndicator pops from here before creating a new Button, so
	 * anything pushed onto it must be a Button.
	 */
	public Stack<View> recycledViews;
	public PagerChangeListener pagerIndicatorsListener;
	public int indicatorWidthPx;
	public int indicatorHeightPx;
	public int indicatorMarginPx;
	public int indicatorSpacingInDp = 3;
	public int maxIndicatorNum = 8;// 最多8个圆点
	public int nowPage = 0;

	public int normalColor;

	public int selectedColor;
	public int selectedIndex = 0;
	/**
	 * touchIndex holds the last page reported in the current drag, and touching is true only from
	 * a press on the selected indicator's group until the next release.
	 */
	public int touchIndex = 0;
	public boolean touching = false;

	public MyPagerIndicators(Context context) {
		super(context);
		initialize();
	}

	public MyPagerIndicators(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public final void addIndicator(int page) {
		Button indicator;
		if (recycledViews.empty()) {
			indicator = new Button(getContext());
		} else {
			indicator = (Button) recycledViews.pop();
		}
		indicator.setVisibility(View.VISIBLE);
		indicator.setTextColor(getResources().getColor(R.color.white));
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 0, 0, 0);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = indicatorMarginPx;
		params.rightMargin = indicatorMarginPx;
		indicator.setText("");
		params.width = indicatorWidthPx;
		params.height = indicatorHeightPx;
		if (page == nowPage) {
			indicator.setBackgroundColor(selectedColor);
			selectedIndex = nowPage;
		} else {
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
	 * Returns the indicator a page falls in, for example page 5 with 2 pages per indicator gives
	 * 2; -1 means there are no children or no pages.
	 */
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
		int indicatorWidth = indicatorWidthPx;
		int indicatorTotalWidth = indicatorWidth + (indicatorMarginPx << 1);
		int indicatorIndex = selectedIndex;
		// Positions before the selected slot divide straight by the slot width, positions past it
		// count whole slots beyond its right edge, and positions on it keep selectedIndex. With
		// 12px indicators and 6px margins the slots are 24px, and with selectedIndex 2 the
		// selected one covers 48 to 60. Then pos 10 gives 0, pos 50 gives 2 and pos 100 gives 2 +
		// (100-48-12)/24 = 3, before being multiplied by the pages per indicator.
		if (pos < indicatorIndex * indicatorTotalWidth) {
			indicatorIndex = (int) (pos / indicatorTotalWidth);
		} else if (pos > indicatorIndex * indicatorTotalWidth + indicatorWidth) {
			indicatorIndex += (int) ((pos - indicatorIndex * indicatorTotalWidth - indicatorWidth) / indicatorTotalWidth);
		}
		return indicatorIndex * pagesPerIndicator;
	}

	public int getMaxIndicatorNum() {
		return maxIndicatorNum;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public int getNowPage() {
		return nowPage;
	}

	/**
	 * Pages per indicator is the page count over the child count, raised to 1 when there are more
	 * indicators than pages and 0 when either count is zero: 20 pages over 8 indicators give 2, 5
	 * pages give 1.
	 */
	private int getPagesPerIndicator() {
		int i = pagerIndicatorsListener.getPageCount();
		if (getChildCount() == 0 || i == 0) {
			return 0;
		}
		int pageSpans = i / getChildCount();
		return pageSpans != 0 ? pageSpans : 1;
	}

	public PagerChangeListener getPagerIndicatorsListener() {
		return pagerIndicatorsListener;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public final void initialize() {
		indicatorWidthPx = 12;
		indicatorHeightPx = 12;
		indicatorMarginPx = DisplayUtil.dpToPx(getContext(),
				indicatorSpacingInDp);
		selectedColor = getResources().getColor(R.color.light_orange);
		normalColor = getResources().getColor(R.color.white65);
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

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag = true;
		int i = getPageAt(getOrientation() != 0 ? motionevent.getY()
				: motionevent.getX());
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the press lands in the selected indicator's page group.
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
			if (pagerIndicatorsListener != null && i >= 0
					&& i < pagerIndicatorsListener.getPageCount()
					&& touching && i != touchIndex) {
				touchIndex = i;
				pagerIndicatorsListener.onIndicatorDrag(i);
			}
			break;
		}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the following MOVE and UP
		// events coming to this view.
		return flag;
	}

	public void setMaxIndicatorNum(int maxIndicatorNum) {
		this.maxIndicatorNum = maxIndicatorNum;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public void setPagerIndicatorsListener(
			PagerChangeListener pagerindicatorslistener) {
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
			params.width = indicatorWidthPx;
			params.height = indicatorHeightPx;

			((Button) getChildAt(i)).setText("");
			if (i == selectedIndex) {
				getChildAt(i).setLayoutParams(params);
				getChildAt(i).setBackgroundColor(selectedColor);
			} else {
				getChildAt(i).setLayoutParams(params);
				getChildAt(i).setBackgroundColor(normalColor);
			}
		}
	}

	public interface PagerChangeListener {
		int getPageCount();

		void onIndicatorDrag(int i);

		void onIndicatorRelease(int i);
	}

}
