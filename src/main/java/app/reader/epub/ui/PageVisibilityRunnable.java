/*
 * Tries to locate a target among the pages around the first visible position. It stops as soon as
 * EpubActivity.tryLocateInPage returns true, and does nothing when no valid first visible position
 * exists.
 */
package app.reader.epub.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnoren.reader.epub.EpubActivity;

public class PageVisibilityRunnable implements Runnable {
    public final EpubActivity activity;

    public PageVisibilityRunnable(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) EpubActivity.getPager(activity).getLayoutManager();
        int from = layoutManager.findFirstVisibleItemPosition();
        if (from != RecyclerView.NO_POSITION && from < EpubActivity.getPageAdapter(activity).getItemCount()) {
            // Try the first visible page, then the next one, then the previous one.
            Resource<PageItem> first = EpubActivity.getPageAdapter(activity).getPageItem(from);
            if (EpubActivity.tryLocateInPage(activity, first.getData())) return;

            // For from = 4 the order is 4, 5, 3. Position 5 is skipped when the adapter holds only
            // 5 items, and a null page item is passed over.
            int second = from + 1;
            if (second < EpubActivity.getPageAdapter(activity).getItemCount()) {
                PageItem pageItem = EpubActivity.getPageAdapter(activity).getPageItem(second).getData();
                if (pageItem != null && EpubActivity.tryLocateInPage(activity, pageItem)) return;
            }

            int third = from - 1;
            // The previous page is tried only when from is above 0. Its result is not checked,
            // since it is the last attempt.
            if (third >= 0 && third < EpubActivity.getPageAdapter(activity).getItemCount()) {
                PageItem pageItem = EpubActivity.getPageAdapter(activity).getPageItem(third).getData();
                if (pageItem != null) EpubActivity.tryLocateInPage(activity, pageItem);
            }

        }
    }
}
