/*
 * Runnable that shows a short toast with the share_no_schoolname string on the given activity.
 * Toasts need a Looper thread to run on, usually the main thread.
 */
package app;

import android.widget.Toast;

import com.gartetor.OpenShareActivity;

public class ShowToastTask implements Runnable {
    public final OpenShareActivity activity;

    public ShowToastTask(OpenShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.share_no_schoolname, Toast.LENGTH_SHORT).show();
    }
}
