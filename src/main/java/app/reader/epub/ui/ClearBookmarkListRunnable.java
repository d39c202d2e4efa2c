/*
 * Task that empties the bookmark panel in the activity's navigation view and redraws its rows,
 * reaching that view through the activity's static accessor.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

import java.util.ArrayList;

public class ClearBookmarkListRunnable implements Runnable {
    public final EpubActivity activity;

    public ClearBookmarkListRunnable(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EpubActivity.getNaviView(activity).getBookmarkView().setMarkList(new ArrayList<>());
        EpubActivity.getNaviView(activity).getBookmarkView().adapter.notifyDataSetChanged();
    }
}
