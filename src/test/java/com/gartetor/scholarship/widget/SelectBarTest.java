/*
 * Builds a SelectBar by hand with two tab views and clicks the second. It checks that the listener
 * first hears which tab was selected, and only after the main looper has run its queued work hears
 * that the moving strip has finished.
 */
package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A click on a tab of the select bar reports that tab, and then that the strip has moved under it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBarTest {

    @Test
    public void clickingATabSelectsItThenEndsTheMove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectBar bar = new SelectBar(activity);
        TextView books = new TextView(activity);
        // Fixed ids let each event text name the clicked tab, such as selected 12.
        books.setId(11);
        TextView journals = new TextView(activity);
        journals.setId(12);
        // The tabs are added in code, so onFinishInflate is called by hand, as inflation would
        // call it, before the bar is used.
        bar.addView(books);
        bar.addView(journals);
        bar.onFinishInflate();
        activity.setContentView(bar);
        final List<String> events = new ArrayList<String>();
        bar.setSelectListener(new SelectBar.SelectListener() {
            @Override
            public void onSelected(View selectedTab) {
                events.add("selected " + selectedTab.getId());
            }

            @Override
            public void moveAnimationOver() {
                events.add("moved");
            }
        });

        journals.performClick();
        // Runs the work posted to the main looper, including the strip animation, so
        // moveAnimationOver is called before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("selected 12", "moved"), events);
        activity.finish();
    }
}
