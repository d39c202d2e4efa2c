/*
 * Tests MySpinner in a Robolectric activity. setUp gives it three items and a listener that
 * records each reported position in picked. The tests select an item either through the popup list
 * that a click opens or through setSelection, then compare the shown text, the selected position
 * and the reports.
 */
package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search spinners: the picked item is shown and reported with its position.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpinnerTest {
    private MySpinner spinner;
    /**
     * Fresh for each test instance, so each selection should add exactly one position.
     */
    private final List<Integer> picked = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        spinner = new MySpinner(activity);
        activity.setContentView(spinner);
        // Before any selection, the spinner shows the first of these items, which the first test
        // checks before it opens the popup.
        spinner.setItems(new String[] {"全部字段", "书名", "作者"});
        spinner.setOnItemSelectedListener(new MySpinner.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position) {
                picked.add(position);
            }
        });
    }

    @After
    public void tearDown() {
        ((Activity) spinner.getContext()).finish();
    }

    @Test
    public void pickingFromTheDropDownShowsAndReportsTheItem() {
        assertEquals("全部字段", spinner.getText().toString());
        spinner.performClick();
        // Robolectric keeps the last popup shown in the application; here that is the drop-down
        // the click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        ListView list = (ListView) popup.getContentView();
        // Position 2 picks the third item. The row view is passed as null, so the spinner has to
        // act on the position alone.
        list.performItemClick(null, 2, 2);

        assertEquals("作者", spinner.getText().toString());
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(1, picked.size());
        assertEquals(2, picked.get(0).intValue());
        // Picking an item also closes the drop-down.
        assertFalse(popup.isShowing());
    }

    @Test
    public void setSelectionShowsAndReportsTheItem() {
        // No popup is involved here, yet the listener is still called before the assertion runs,
        // so the report is synchronous.
        spinner.setSelection(1);
        assertEquals("书名", spinner.getText().toString());
        assertEquals(1, picked.get(0).intValue());
    }
}
