/*
 * Opens or edits a bookmark row's mark through the adapter's BookmarkActions, finding the mark by
 * the Integer position the adapter stores as the view's tag.
 */
package app.reader.epub.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

/**
 * 书签项点击事件监听器
 * 用于处理书签列表项的点击事件，分为父控件点击和图标区域点击两种情况
 */
public class MarkItemClickListener implements View.OnClickListener {
    public final BookmarkListAdapter adapter;

    /**
     * 构造方法
     * @param adapter 书签列表适配器
     */
    public MarkItemClickListener(BookmarkListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (BookmarkListAdapter.getListener(adapter) != null) {
            // 父控件点击事件
            if (v instanceof RelativeLayout) {
                int position = (Integer) v.getTag();
                PageMark mark = (PageMark) BookmarkListAdapter.getMarks(adapter).get(position);
                BookmarkListAdapter.getListener(adapter).openPageMark(mark);
            } else {
                // 点击图标区域
                int position = (Integer) v.getTag();
                PageMark mark = (PageMark) BookmarkListAdapter.getMarks(adapter).get(position);
                // Editing receives a BookMarks holding only offset, content id and file id copied
                // from the mark.
                BookMarks bookmark = new BookMarks();
                bookmark.setOffset(mark.getOffset());
                bookmark.setContentId(mark.getContentId());
                bookmark.setFileId(mark.getFileId());
                BookmarkListAdapter.getListener(adapter).editBookmark(bookmark);
            }
        }
    }
}
