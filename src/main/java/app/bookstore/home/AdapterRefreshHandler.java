/*
 * Refreshes the site activity's list on this handler's thread when it receives a message with code
 * 1; it ignores any other code.
 */
package app.bookstore.home;

import android.os.Handler;
import android.os.Message;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

public class AdapterRefreshHandler extends Handler {
    public final OpdsSiteActivity activity;

    public AdapterRefreshHandler(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.listAdapter.notifyDataSetChanged();
        }
    }
}
