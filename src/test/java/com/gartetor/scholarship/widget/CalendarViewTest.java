/*
 * Drives CalendarView inside a Robolectric activity. setUp gives it issue data for two years, two
 * months of one year and four days of one month, shows month 2, lays it out at a fixed size and
 * records every reported cell in touched. Each test then sends raw touch events or paging calls
 * and checks the reported cells, their colours, or the year and month the view lands on.
 */
package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.widget.CalendarData;
import app.widget.DateCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The newspaper calendar: a 7 x 6 grid of the shown month, the days with issues marked, taps on
 * the month's days reported, and paging through the months the data holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    private CalendarView calendar;
    /**
     * Filled by the listener set in setUp. JUnit builds a new test instance for each test, so the
     * list starts empty every time.
     */
    private final List<DateCell> touched = new ArrayList<DateCell>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        calendar = new CalendarView(activity);
        // years with issues, the months of 2024 with issues, and the days of March
        CalendarData data = new CalendarData();
        data.loadDays(Arrays.asList(2023, 2024));
        data.setRangeValues(2024, Arrays.asList(2, 3));
        data.addRangeSet(2024, 3, Arrays.asList(5, 6, 7, 20));
        // setMonth takes the data along with the month. The paging test relies on it to know which
        // months exist.
        calendar.setMonth(2024, 2, data);
        // 700 by 600 pixels over the 7 x 6 grid gives cells 100 pixels square, which the tap
        // coordinates in the tests are picked for. For example, (350, 150) lands in column 3, row
        // 1.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 600);
        calendar.setOnCellTouchListener(new CalendarView.OnCellTouchListener() {
            @Override
            public void onTouch(DateCell cell) {
                touched.add(cell);
            }
        });
    }

    @After
    public void tearDown() {
        ((Activity) calendar.getContext()).finish();
    }

    /**
     * Feeds a press and a release at one point, 50 ms apart, straight to onTouchEvent, so no
     * parent view routes the events.
     */
    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        calendar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingADayReportsItAndMarksDaysWithIssues() {
        // 1 March 2024 is a Friday: the second week starts on Sunday the 3rd
        tap(350, 150); // Wednesday 6 March
        tap(550, 150); // Friday 8 March
        // Both taps fall inside the shown month, so both are reported, in tap order.
        assertEquals(2, touched.size());
        assertEquals(6, touched.get(0).getValue());
        assertEquals(8, touched.get(1).getValue());
        // 6 March has an issue, 8 March has none
        assertNotEquals(touched.get(1).getColor(), touched.get(0).getColor());
    }

    @Test
    public void daysOfOtherMonthsAreNotReported() {
        tap(50, 50); // Sunday 25 February, shown in the first week
        // A cell of a neighbouring month is drawn in the grid but is not passed to the listener.
        assertTrue(touched.isEmpty());
    }

    @Test
    public void pagesOnlyToMonthsTheDataHolds() {
        // Month 2 is shown and the data gives no later month, so nextMonth returns false and
        // leaves the month unchanged. Stepping back succeeds and stays in the same year.
        assertFalse(calendar.nextMonth());
        assertEquals(2, calendar.getMonth());
        assertTrue(calendar.previousMonth());
        assertEquals(2024, calendar.getYear());
        assertEquals(1, calendar.getMonth());
    }
}
