/*
 * Extends MonthDisplayHelper so month paging follows CalendarData: a forward step first advances
 * the current day's range set and, when none is left, moves to the next day, and the month turns
 * only if one of those succeeded. Backward paging mirrors this. setData must be called first, as
 * every other method reads data.
 */
package app.widget;

import android.util.MonthDisplayHelper;

public class CalendarMonthHelper extends MonthDisplayHelper {
	public CalendarData data;

	public CalendarMonthHelper(int year, int month) {
		super(year, month);
	}

	public boolean moveToNextMonth() {
		if (data.currentDay().nextValue() < 0) {
			CalendarData.Day day = data.moveToNextDay();
			if (day == null)
				return false;
			day.getFirstValue();
		}
		this.nextMonth();
		return true;
	}

	public boolean moveToPreviousMonth() {
		if (data.currentDay().previousValue() < 0) {
			CalendarData.Day day = data.moveToPreviousDay();
			if (day == null)
				return false;
			day.getLastValue();
		}
		this.previousMonth();
		return true;
	}

	public int getNextPartValue() {
		return data.currentDay().peekNextValue();
	}

	public int getNextValue() {
		return data.nextValue();
	}

	public int getPreviousPartValue() {
		return data.currentDay().peekPreviousValue();
	}

	public int getPreviousValue() {
		return data.previousValue();
	}

	public void setData(CalendarData data) {
		this.data = data;
	}

	public boolean isSelected(int value) {
		return data.isValueSelected(value);
	}
}
