/*
 * Checks that ScrollPager turns a grid adapter's cells into pages of child views and rebinds them
 * when the adapter refreshes. NamesAdapter backs the cells with a mutable list of names. It counts
 * every name but the last as an item and gives the last position to the add cell. The test fixes
 * the pager at 480 by 800 so its paging is computed, then moves a name and refreshes to see the
 * same child show new text.
 */
package com.gartetor.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.widget.BaseGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home grid pages the adapter's cells (2 columns x 4 rows a page) and shows them again when the
 * adapter refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollPagerTest {

    /** Cells named by a list; the last one is the "add" cell, which cannot be dragged. */
    static class NamesAdapter extends BaseGridAdapter {
        final Context context;
        final List<String> names;

        NamesAdapter(Context context, List<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getItemCount() {
            // Nine names give 8 items; the ninth, at getLastPosition 8, is the add cell, so the
            // pager shows 9 cells in all.
            return names.size() - 1;
        }

        @Override
        public int getLastPosition() {
            return names.size() - 1;
        }

        @Override
        public boolean isEditMode() {
            return false;
        }

        @Override
        public View getItemView(int position, View convertView, boolean loadImage) {
            // A convertView that is passed in is reused and only its text is reset, so a refresh
            // can rebind the pager's existing TextViews.
            TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
            view.setText(names.get(position));
            return view;
        }

        @Override
        public void moveItem(int startIndex, int endIndex) {
            // Removes, then inserts: moving 0 to 8 among 9 names puts cell 0 last and shifts cells
            // 1 to 8 one place toward the front.
            names.add(endIndex, names.remove(startIndex));
        }

        @Override
        public void recycleItem(int index, View view) {
        }
    }

    @Test
    public void cellsArePagedAndShownAgainAfterRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollPager pager = new ScrollPager(activity);
        activity.setContentView(pager);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 9; i++) {
            names.add("cell " + i);
        }
        NamesAdapter adapter = new NamesAdapter(activity, names);
        pager.setAdapter(adapter);
        // Measures and lays out at exactly 480 by 800, so the pager has a size when the page count
        // and child views are read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);

        // Nine cells at 8 a page (2 columns by 4 rows) need 2 pages.
        assertEquals(2, pager.pageCount);
        // one view per cell, then the overlay
        assertEquals(10, pager.contentLayout.getChildCount());
        // Child 8 is the add cell's view, bound from the last name.
        assertEquals("cell 8", ((TextView) pager.contentLayout.getChildAt(8)).getText().toString());

        adapter.moveItem(0, 8);
        adapter.refresh();
        // The same child now shows cell 0, the name moved to the last place, so refresh rebound
        // the views from the reordered list.
        assertEquals("cell 0", ((TextView) pager.contentLayout.getChildAt(8)).getText().toString());
        activity.finish();
    }
}
