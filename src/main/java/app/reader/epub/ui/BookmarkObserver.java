/*
 * Receives bookmark load results and, on success, gives the same bookmark list to the navigation
 * bookmark view and the page adapter, then tells the activity that bookmarks are loaded.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;

import java.util.List;

public class BookmarkObserver implements Observer<Resource<MarkHolder>> {
    public final EpubActivity activity;

    public BookmarkObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Resource<MarkHolder> userResource) {
        // Loading and error results are ignored, so the views keep their previous lists.
        if (userResource.isSuccess()) {
            MarkHolder markHolder = userResource.getData();
            if (markHolder != null) {
                List<BookMarks> bookMarksList = markHolder.getBookMarks();
                EpubActivity.getNaviView(activity).getBookmarkView().setMarkList(bookMarksList);
                // 设置书签数据源
                EpubActivity.getPageAdapter(activity).setBookMarks(bookMarksList);

                // Runs only after both views have been given the list.
                EpubActivity.onBookmarksLoaded(activity);
            }
        }
    }
}
