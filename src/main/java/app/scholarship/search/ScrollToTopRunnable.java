/*
 * Runnable that calls fullScroll with View.FOCUS_LEFT on the activity's tab scroll view, using the
 * same call ScrollRunnable makes with a caller-chosen value.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

public class ScrollToTopRunnable implements Runnable {
    
    public final ResourceChannelActivity activity;

    public ScrollToTopRunnable(ResourceChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ResourceChannelActivity.getTabScrollView(activity).fullScroll(View.FOCUS_LEFT);
    }
}
