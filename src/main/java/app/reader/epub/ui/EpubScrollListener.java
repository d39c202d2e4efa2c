/*
 * Links scrolling of the page list to reader state. When a drag starts or scrolling stops, it
 * hides the bars and note menu, clears any target catalog, target bookmark and text selection,
 * then marks the page adapter dirty and redraws it. When scrolling stops it can also save reading
 * progress. On each scroll callback it tracks the first visible page as the current page and may
 * update the reading bookmark.
 */
package app.reader.epub.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.PageInfo;

public class EpubScrollListener extends RecyclerView.OnScrollListener {
    public final EpubActivity activity;

    public EpubScrollListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // SCROLL_STATE_SETTLING is not handled here, so after a fling the reset runs only once the
        // list comes to rest in the idle state.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
            EpubActivity.hideReaderBars(activity);
            EpubActivity.getNoteHandler(activity).dismissMenu();

            EpubActivity.setTargetCatalog(activity, (Catalog) null);
            EpubActivity.setTargetBookmark(activity, (Bookmark) null);
            EpubActivity.getPager(activity).clearSelection();
            EpubActivity.getSelectionHandleView(activity).setVisibility(View.INVISIBLE);

            // The dirty flag is set before notifyDataSetChanged so it is already in place when the
            // adapter rebinds its views.
            EpubActivity.getPageAdapter(activity).setDirty(true);
            EpubActivity.getPageAdapter(activity).notifyDataSetChanged();

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (EpubActivity.getCurrentPage(activity) != null) {
                    PageInfo ret = EpubActivity.getCurrentPage(activity).getPageInfo();
                    // Saves only when the page info has a bookmark with a page number above 0. A
                    // missing page, missing info, or page number 0 skips the save.
                    if (ret != null && ret.bookmark != null && ret.bookmark.pageNumber > 0) {
                        EpubActivity.getViewModel(activity).saveReadingProgress();
                    }
                }
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The first visible position drives the progress view and the current page item.
        // NO_POSITION, e.g. on an empty list, or an index at or past the adapter count skips the
        // update.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION && position < EpubActivity.getPageAdapter(activity).getItemCount()) {
            EpubActivity.getPageProgressView(activity).setPagePosition(position);
            EpubActivity.setCurrentPageItem(activity, EpubActivity.getPageAdapter(activity).getPageItem(position).getData());

            if (EpubActivity.getCurrentPage(activity) != null) {
                PageInfo ret = EpubActivity.getCurrentPage(activity).getPageInfo();
                // Uses the same page number rule as the idle save. Here the bookmark only goes to
                // updateReadingBookmark; saveReadingProgress waits for the idle state.
                if (ret != null && ret.bookmark != null && ret.bookmark.pageNumber > 0) {
                    EpubActivity.getViewModel(activity).updateReadingBookmark(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark);
                }
            }
        }
    }
}
