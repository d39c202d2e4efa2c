/*
 * Holds navigable calendar data as a list of Days, each owning RangeSets that each hold inclusive
 * integer Ranges. currentIndex picks the current Day and that Day's rangeIndex picks its current
 * RangeSet, so isValueSelected checks a value against the current day's current set. Data goes in
 * by order: loadDays first, then setRangeValues or addRangeSet for days already loaded. Lookups by
 * day value scan the list and take the first match, and navigation reports an edge with -1, -2 or
 * null rather than throwing.
 */
package app.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A data wrapper class to hold the related data for calendar view to show with.
 */
public class CalendarData {
	public List<Day> days;
	/**
	 * Index into days of the day in view; currentDay reads it without a range check, so it must
	 * stay within days.
	 */
	public int currentIndex;

	public void loadDays(List<Integer> days_values) {
		days = new ArrayList<Day>();
		for (int value : days_values) {
			Day day = new Day();
			day.value = value;
			day.rangeSets = null;
			days.add(day);
		}
		// Selection starts on the last day, so [3, 4, 5] gives currentIndex 2; an empty list gives
		// -1, on which currentDay would throw.
		currentIndex = days.size() - 1;
	}

	public Day findDay(int value) {
		for (Day day : days)
			if (day.value == value)
				return day;
		return null;
	}

	/**
	 * False when there is no current range set or its ranges are still null; currentDay itself
	 * needs days loaded and non-empty.
	 */
	public boolean isValueSelected(int value) {
		Day day = currentDay();
		if (day == null)
			return false;
		RangeSet rs = day.currentRangeSet();
		if (rs == null)
			return false;
		return rs.containsValue(value);
	}

	public int nextValue() {
		// With 3 days only indices 0 and 1 have a successor, hence the size - 2 bound; -1 means
		// there is no later day.
		if (days != null && currentIndex <= days.size() - 2) {
			return days.get(currentIndex + 1).value;
		} else
			return -1;
	}

	public int previousValue() {
		if (days != null && currentIndex >= 1)
			return days.get(currentIndex - 1).value;
		else
			return -1;
	}

	public Day currentDay() {
		return days.get(currentIndex);
	}

	/**
	 * Moving forward puts the new day on its first range set while moveToPreviousDay puts it on
	 * its last, so stepping through sets continues in order across a day boundary.
	 */
	public Day moveToNextDay() {
		if (days != null && currentIndex <= days.size() - 2) {
			currentIndex++;
			Day day = days.get(currentIndex);
			day.resetIndex();
			return day;
		} else
			return null;
	}

	public Day moveToPreviousDay() {
		if (currentIndex >= 1 && days != null) {
			currentIndex--;
			Day day = days.get(currentIndex);
			day.setIndexToLast();
			return day;
		} else {
			return null;
		}
	}

	/**
	 * Set the day and it's rangeset as current day and range-set to be shown.
	 * 
	 * @param dayIndex
	 *            the day index to show.
	 * @param rangeSetIndex
	 *            the index of range-set of the day, to show.
	 * @return true for a success setting,otherwise false
	 */
	public boolean setSelection(int dayIndex, int rangeSetIndex) {
		if (days == null || dayIndex < 0 || dayIndex >= days.size())
			return false;
		// The day index is switched first so currentDay can validate the range-set index, and is
		// restored if that check fails, leaving a rejected call with no effect.
		int dayTemp = currentIndex;
		currentIndex = dayIndex;
		Day d = currentDay();
		if (d == null || d.rangeSets == null || rangeSetIndex < 0
				|| rangeSetIndex >= d.rangeSets.size()) {
			currentIndex = dayTemp;
			return false;
		}
		d.rangeIndex = rangeSetIndex;
		return true;
	}

	/**
	 * Get the days as integer list
	 */
	public List<Integer> getValues() {
		if (days == null)
			return null;
		List<Integer> values = new ArrayList<Integer>();
		for (Day day : days)
			values.add(day.value);
		return values;
	}

	public List<RangeSet> getRangeSets(int dayValue) {
		for (Day day : days) {
			if (day.value == dayValue)
				return day.rangeSets;
		}
		return null;
	}

	/**
	 * The day must exist and already have a rangeSets list.
	 */
	public RangeSet findRangeSet(int day, int value) {
		Day d = findDay(day);
		for (RangeSet rs : d.rangeSets) {
			if (rs.value == value)
				return rs;
		}
		return null;
	}

	/**
	 * Creates or reuses the RangeSet with this value on the named day, then rebuilds its ranges
	 * from sets; the day must already be loaded.
	 */
	public void addRangeSet(int day, int value, List<Integer> sets) {
		Day d = findDay(day);
		if (d.rangeSets == null) {
			d.rangeSets = new ArrayList<RangeSet>();
			RangeSet rs = new RangeSet();
			rs.value = value;
			d.rangeSets.add(rs);
			buildRanges(rs, sets);
		} else {
			RangeSet rs = findRangeSet(day, value);
			if (rs == null) {
				rs = new RangeSet();
				rs.value = value;
				d.rangeSets.add(rs);
			}
			buildRanges(rs, sets);
		}
	}

	/**
	 * Replaces rs's ranges with runs split wherever a value is not one more than the one before,
	 * e.g. [1, 2, 3, 7, 9, 10] gives 1-3, 7-7 and 9-10.
	 */
	public void buildRanges(RangeSet rs, List<Integer> sets) {
		rs.ranges = new ArrayList<CalendarData.Range>();
		if (sets.size() == 0)
			return;
		if (sets.size() == 1) {
			Range r = new Range();
			r.start = sets.get(0);
			r.end = sets.get(0);
			rs.ranges.add(r);
			return;
		}
		int rangeStart = 0;
		for (int i = 0; i < sets.size() - 1; i++) {
			if ((sets.get(i) + 1) != sets.get(i + 1)) {
				Range r = new Range();
				r.start = sets.get(rangeStart);
				r.end = sets.get(i);
				rs.ranges.add(r);
				rangeStart = i + 1;
			}
		}
		// The last run never meets a break inside the loop, so it is closed here.
		Range r = new Range();
		r.start = sets.get(rangeStart);
		r.end = sets.get(sets.size() - 1);
		rs.ranges.add(r);
	}

	/**
	 * Replaces the day's range sets with ones whose ranges are null, so containsValue stays false
	 * until addRangeSet fills them, and selects the last set; an unknown day changes nothing.
	 */
	public void setRangeValues(int day, List<Integer> values) {
		List<RangeSet> rsList = new ArrayList<RangeSet>();
		for (int v : values) {
			RangeSet rs = new RangeSet();
			rs.value = v;
			rs.ranges = null;
			rsList.add(rs);
		}
		for (Day d : days) {
			if (d.value == day) {
				d.rangeSets = rsList;
				d.rangeIndex = d.rangeSets.size() - 1;
				break;
			}
		}

	}

	class Range {
		public int start;
		public int end;

		public Range() {
		}

		/**
		 * Both ends are inclusive: start 3 and end 5 contain 3, 4 and 5.
		 */
		public boolean contains(int value) {
			return (value >= start && value <= end);
		}
	}

	public class RangeSet {
		public int value;
		public List<Range> ranges;

		/**
		 * To judge whether the value is in the ranges.
		 * 
		 * @return true for value in day ranges, otherwise false.
		 */
		public boolean containsValue(int value) {
			if (ranges == null)
				return false;
			for (Range r : ranges) {
				if (r.contains(value))
					return true;
			}
			return false;
		}
	}

	public class Day {
		public int value;
		public List<RangeSet> rangeSets;
		/**
		 * Position in rangeSets of the current set; currentRangeSet reads it without a range
		 * check.
		 */
		public int rangeIndex;

		public RangeSet currentRangeSet() {
			if (rangeSets == null)
				return null;
			return rangeSets.get(rangeIndex);
		}

		public int getFirstValue() {
			if (rangeSets == null || rangeSets.size() == 0)
				return -1;
			return rangeSets.get(0).value;
		}

		public int getLastValue() {
			if (rangeSets == null || rangeSets.size() == 0)
				return -2;
			return rangeSets.get(rangeSets.size() - 1).value;
		}

		public List<RangeSet> getRangeSets() {
			return rangeSets;
		}

		public void resetIndex() {
			rangeIndex = 0;
		}

		public void setIndexToLast() {
			if (rangeSets == null || rangeSets.size() == 0)
				rangeIndex = 0;
			else
				rangeIndex = rangeSets.size() - 1;
		}

		/**
		 * Advances rangeIndex and returns the new set's value; at the last set, or with no sets,
		 * it returns -2 and the index stays put.
		 */
		public int nextValue() {
			if (rangeSets == null || rangeIndex > rangeSets.size() - 2)
				return -2;
			else
				return rangeSets.get(++rangeIndex).value;
		}

		public int previousValue() {
			if (rangeIndex < 1 || rangeSets == null)
				return -1;
			else
				return rangeSets.get(--rangeIndex).value;
		}

		/**
		 * Same test as nextValue, but leaves rangeIndex unchanged.
		 */
		public int peekNextValue() {
			if (rangeSets == null || rangeIndex > rangeSets.size() - 2)
				return -2;
			else
				return rangeSets.get(rangeIndex + 1).value;
		}

		public int peekPreviousValue() {
			if (rangeIndex < 1 || rangeSets == null)
				return -1;
			else
				return rangeSets.get(rangeIndex - 1).value;
		}
	}
}
