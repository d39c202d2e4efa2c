/*
 * Draws a month as a 6 by 7 grid of DateCell objects. buildCells rebuilds the grid from
 * CalendarMonthHelper whenever the month, the data or the size changes, and onDraw only paints the
 * current cells. Paging moves the helper, rebuilds the cells, then slides the grid in with a
 * TranslateAnimation. The static handleAnimationStart and handleAnimationEnd set and clear
 * animating, and taps are ignored while it is set.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Calendar;

import app.widget.CalendarAnimationListener;
import app.widget.CalendarAnimationListenerTwo;
import app.widget.CalendarData;
import app.widget.CalendarMonthHelper;
import app.widget.DateCell;

/**
 * A month grid (6 weeks of 7 days). Days that the CalendarData holds for the shown month are
 * drawn bold and coloured; nextMonth/previousMonth page through CalendarMonthHelper, and a tap on a
 * day of the month goes to the OnCellTouchListener.
 */
public class CalendarView extends View {
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	private CalendarMonthHelper helper;
	/**
	 * buildCells always fills all 42 entries, so onDraw and onTouchEvent never meet a null cell.
	 */
	private DateCell[][] cells = new DateCell[ROWS][COLUMNS];
	private float textSize;
	/**
	 * Set by handleAnimationStart and cleared by handleAnimationEnd; while it is true, taps reach
	 * no listener.
	 */
	private boolean animating;
	private OnCellTouchListener cellTouchListener;

	public interface OnCellTouchListener {
		void onTouch(DateCell cell);
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		Calendar today = Calendar.getInstance();
		helper = new CalendarMonthHelper(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		// At this point width and height are still 0, so every cell has empty bounds until
		// onSizeChanged rebuilds the grid.
		buildCells();
	}

	/**
	 * Shows the given month (0 = January) with the days of data.
	 */
	public void setMonth(int year, int month, CalendarData data) {
		// A new helper replaces the old one, and the data is attached before the cells are built
		// so the marked days show at once.
		helper = new CalendarMonthHelper(year, month);
		helper.setData(data);
		buildCells();
		invalidate();
	}

	public int getYear() {
		return helper.getYear();
	}

	public int getMonth() {
		return helper.getMonth();
	}

	/**
	 * Pages to the next month that has data; false when there is none.
	 */
	public boolean nextMonth() {
		// The helper moves first; when it returns false nothing is rebuilt or redrawn.
		if (!helper.moveToNextMonth()) {
			return false;
		}
		// The animation runs from x = width to 0, so the new month slides in from the right;
		// previousMonth starts at -width, so it slides in from the left.
		showPaged(getWidth(), new CalendarAnimationListener(this));
		return true;
	}

	public boolean previousMonth() {
		if (!helper.moveToPreviousMonth()) {
			return false;
		}
		showPaged(-getWidth(), new CalendarAnimationListenerTwo(this));
		return true;
	}

	/**
	 * Redraws the shown month, e.g. after its days were added to the data.
	 */
	public void refresh() {
		buildCells();
		invalidate();
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		this.cellTouchListener = listener;
	}

	private void showPaged(int fromX, Animation.AnimationListener listener) {
		buildCells();
		invalidate();
		// Runs 300 ms. The cells are already rebuilt, so the animation moves the new month.
		Animation anim = new TranslateAnimation(fromX, 0, 0, 0);
		anim.setDuration(300);
		anim.setAnimationListener(listener);
		startAnimation(anim);
	}

	private void buildCells() {
		// Integer division: at 700 by 600 pixels each cell is 100 by 100, and row 2, column 3
		// spans (300, 200) to (400, 300). Leftover pixels at the right and bottom stay empty.
		int cellWidth = getWidth() / COLUMNS;
		int cellHeight = getHeight() / ROWS;
		// before the data holds a year there is nothing to mark
		boolean hasData = helper.data != null && helper.data.days != null && !helper.data.days.isEmpty();
		for (int row = 0; row < ROWS; row++) {
			int[] digits = helper.getDigitsForRow(row);
			for (int column = 0; column < COLUMNS; column++) {
				Rect bounds = new Rect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth,
						(row + 1) * cellHeight);
				boolean inMonth = helper.isWithinCurrentMonth(row, column);
				// Only days of the shown month can be marked, and only when there is data.
				boolean selected = inMonth && hasData && helper.isSelected(digits[column]);
				DateCell cell = new DateCell(column, row, digits[column], bounds, textSize, selected);
				// There are three colours: marked days, other days of the month, and filler days
				// from the neighbouring months.
				if (selected) {
					cell.setColor(Color.rgb(0xe0, 0x4b, 0x3c));
				} else if (inMonth) {
					cell.setColor(Color.rgb(0x66, 0x66, 0x66));
				} else {
					cell.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
				}
				cells[row][column] = cell;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DateCell[] row : cells) {
			for (DateCell cell : row) {
				cell.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lifting counts, and only when no page animation is running and a
		// listener is set.
		if (event.getAction() == MotionEvent.ACTION_UP && !animating && cellTouchListener != null) {
			for (DateCell[] row : cells) {
				for (DateCell cell : row) {
					if (cell.contains((int) event.getX(), (int) event.getY())
							&& helper.isWithinCurrentMonth(cell.getRow(), cell.getColumn())) {
						cellTouchListener.onTouch(cell);
					}
				}
			}
		}
		// Returns true for every event so the view keeps receiving the gesture through to
		// ACTION_UP.
		return true;
	}

	public static void handleAnimationStart(CalendarView view) {
		view.animating = true;
	}

	public static void handleAnimationEnd(CalendarView view) {
		view.animating = false;
	}
}
