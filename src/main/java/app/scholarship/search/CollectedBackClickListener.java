/*
 * Forwards every click on the view it is attached to into the collected screen's onBackPressed;
 * the clicked view itself is never looked at.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.ui.BookNationwideCollected;

public class CollectedBackClickListener implements View.OnClickListener {
    
    public final BookNationwideCollected collected;

    public CollectedBackClickListener(BookNationwideCollected collected) {
        this.collected = collected;
    }

    @Override
    public void onClick(View v) {
        collected.onBackPressed();
    }
}
