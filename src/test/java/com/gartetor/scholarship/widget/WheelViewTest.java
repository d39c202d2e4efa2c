/*
 * Drags a WheelView with raw touch events and checks where it comes to rest. The first test moves
 * the finger up two item heights and records, in order, the start of the scroll, each old-to-new
 * item change and the end of the scroll. The second test drags far past the top of a two-item list
 * and checks that the wheel stays on the first item. Drag distances are multiples of the item
 * height that WheelView.getItemHeight reports for the wheel.
 */
package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.scholarship.search.OffsetNumberList;
import app.widget.OnWheelScrollListener;
import app.widget.OnWheelStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dragging the year wheel turns it item by item, reports each item it passes, and tells when the
 * turn starts and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void draggingTwoItemsUpSelectsTheSecondNextYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        // the year wheel lists years newest first
        OffsetNumberList years = new OffsetNumberList(new ArrayList<Integer>(Arrays.asList(2019, 2020, 2021, 2022, 2023)), 4);
        // Item 0 is current before any touch, so the first reported change starts at 0.
        wheel.setAdapter(years);
        final List<String> events = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelScrollListener() {
            @Override
            public void onWheelScrolled(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + "->" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelStateListener() {
            @Override
            public void onScrollStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollFinished(WheelView w) {
                events.add("finished");
            }
        });

        // Moves are sized in item heights, so each MOVE crosses exactly one item: from y 300 to
        // 300 - h, then to 300 - 2h.
        int h = WheelView.getItemHeight(wheel);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300 - h, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 300 - 2 * h, 0));
        // the finger rests before it lifts, so the wheel is not flung
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, 50, 300 - 2 * h, 0));
        // Lifting with the wheel already two items up leaves it on item 2 and ends the scroll,
        // which adds finished after the two changes.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 300 - 2 * h, 0));

        assertEquals(2, wheel.getCurrentItem());
        // Index 2 of the five years is the middle one, so the expected year is the same whichever
        // end the list is read from.
        assertEquals("2021", years.getItem(wheel.getCurrentItem()));
        assertEquals(Arrays.asList("started", "0->1", "1->2", "finished"), events);
        activity.finish();
    }

    @Test
    public void draggingPastTheFirstItemStopsOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new OffsetNumberList(new ArrayList<Integer>(Arrays.asList(2022, 2023)), 2));

        int h = WheelView.getItemHeight(wheel);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // Dragging down three item heights would go above item 0 of a two-item list, and the wheel
        // stops on item 0. No ACTION_UP is sent, so the check is made while the drag is still in
        // progress.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 100 + 3 * h, 0));

        assertEquals(0, wheel.getCurrentItem());
        activity.finish();
    }
}
