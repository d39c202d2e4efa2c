/*
 * Drives HotBookFragment's load. onPreExecute clears the feed list and the container. Each
 * progress update turns one feed into a row and records it. onPostExecute notifies the host and
 * removes the divider line left after the final row.
 */
package app.bookstore.home;

import android.view.View;
import android.widget.ImageView;

import app.asynctask.AsyncCallbackAdapter;
import app.opds.model.OpdsFeed;

public class HotBookTaskCallback extends AsyncCallbackAdapter {
    public final HotBookFragment fragment;

    public HotBookTaskCallback(HotBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object o) {
        if (HotBookFragment.getListener(fragment) != null) {
            HotBookFragment.getListener(fragment).onDataReady();
        }

        // With an empty container, getChildAt(-1) returns null, so the instanceof test fails and
        // nothing is removed. Otherwise the last child is the trailing ImageView divider.
        View lastView = HotBookFragment.getContainer(fragment).getChildAt(HotBookFragment.getContainer(fragment).getChildCount() - 1);
        if (lastView instanceof ImageView) {
            HotBookFragment.getContainer(fragment).removeViewAt(HotBookFragment.getContainer(fragment).getChildCount() - 1);
        }
    }

    @Override
    public void onPreExecute() {
        HotBookFragment.getBooks(fragment).clear();
        HotBookFragment.getContainer(fragment).removeAllViews();
    }

    @Override
    public void onUpdateProgress(Object o) {
        OpdsFeed opdsFeed = (OpdsFeed) o;
        // The row is built before the feed joins the list, which is what gives the first two rows
        // their yellow and green dividers.
        HotBookFragment.addCategory(fragment, opdsFeed);
        HotBookFragment.getBooks(fragment).add(opdsFeed);
    }
}
