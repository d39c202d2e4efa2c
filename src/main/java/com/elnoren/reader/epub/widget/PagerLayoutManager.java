/*
 * Lays pages left to right in one row. While scrollEnabled is false it reports that it cannot
 * scroll horizontally, so RecyclerView ignores horizontal drags.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Lays the pages side by side; scrolling can be switched off while a mark's popup is shown. */
public class PagerLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public PagerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
