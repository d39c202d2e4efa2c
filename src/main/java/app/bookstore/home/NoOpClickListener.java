/*
 * Click listener with an empty body, so the view it is attached to consumes taps without any
 * action.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

public class NoOpClickListener implements View.OnClickListener {
    public final OpdsSiteActivity activity;

    public NoOpClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
