/*
 * Turns a tap on a catalog row into an action for the current page's adapter. Taps are ignored
 * while the activity is busy, while a page animation runs, or when the position is at or past the
 * adapter's count, such as a footer row. Otherwise the row's entry map is dispatched with an
 * OpdsSiteCallback that wraps this listener.
 */
package app.bookstore.home;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.opds.OpdsEntry;
import app.util.AppLog;

import java.util.Map;

public class OpdsItemClickListener implements AdapterView.OnItemClickListener {
    public final OpdsSiteActivity activity;

    public OpdsItemClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.isBusy()) {
            return;
        }
        if (activity.animating) {
            AppLog.info(OpdsSiteActivity.getLogTag(activity), "is init content " + activity.animating);
            return;
        }
        if (position >= OpdsSiteActivity.getCurrentPage(activity).adapter.getCount()) {
            return;
        }
        AppLog.info(OpdsSiteActivity.getLogTag(activity), "onItemClick ++");
        Map<String, OpdsEntry> action = OpdsSiteActivity.getCurrentPage(activity).adapter.getItem(position);
        OpdsSiteActivity.getCurrentPage(activity).adapter.dispatchAction(new OpdsSiteCallback(this), action);
    }
}
