/*
 * Runnable that calls fullScroll on the activity's tab scroll view with the stored value. This is
 * the same argument slot where ScrollToTopRunnable passes View.FOCUS_LEFT.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

public class ScrollRunnable implements Runnable {
    
    public final ResourceChannelActivity activity;

    public  final int position;

    public ScrollRunnable(ResourceChannelActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ResourceChannelActivity.getTabScrollView(activity).fullScroll(position);
    }
}
