/*
 * Shows the first-run guide as two views from one layout. Each page gets a click listener that is
 * given this activity and reaches the pages through the static getters.
 */
package com.elnoren.reader.epub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elnoren.reader.R;

import app.reader.epub.ui.GuideCloseClickListener;
import app.reader.epub.ui.GuideNextClickListener;

/** The reader's first-run guide: two pages over the reader, the second one closes it for good. */
public class GuideActivity extends Activity {

    private View firstPage;
    private View secondPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_guide);
        firstPage = findViewById(R.id.guide_first);
        secondPage = findViewById(R.id.guide_second);
        firstPage.setOnClickListener(new GuideNextClickListener(this));
        secondPage.setOnClickListener(new GuideCloseClickListener(this));
    }

    /**
     * These getters let the page click listeners reach both pages of the guide.
     */
    public static View getFirstPage(GuideActivity activity) {
        return activity.firstPage;
    }

    public static View getSecondPage(GuideActivity activity) {
        return activity.secondPage;
    }
}
