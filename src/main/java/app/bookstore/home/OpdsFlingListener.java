/*
 * Treats a rightward fling as back. With more than one page on the activity's page stack it
 * returns to the previous page; otherwise it closes the activity with the back-style transition.
 */
package app.bookstore.home;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.util.GestureListener;

public class OpdsFlingListener extends GestureListener {
    public final OpdsSiteActivity activity;

    public OpdsFlingListener(OpdsSiteActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFling2RightDetected() {
        if (OpdsSiteActivity.getPageStack(activity).size() > 1) {
            OpdsSiteActivity.goBack(activity, false);
        } else {
            activity.finish();
            activity.overridePendingTransition(R.anim.scale_in_left,
                    R.anim.slide_out_right);
        }
    }
}
