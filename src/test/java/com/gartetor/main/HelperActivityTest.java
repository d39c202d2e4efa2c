/*
 * Starts HelperActivity with helperCode 2 and checks that it shows editItemHelper, hides
 * addButtonHelper, and finishes itself when helperView is tapped.
 */
package com.gartetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    @Test
    public void showsTheHintNamedByItsCodeAndClosesOnTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelperActivity.class).putExtra("helperCode", 2);
        // setup runs create, start and resume, so the hint views are in place before the checks.
        HelperActivity activity = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.editItemHelper.getVisibility());
        assertEquals(View.GONE, activity.addButtonHelper.getVisibility());
        activity.helperView.performClick();
        assertTrue(activity.isFinishing());
    }
}
