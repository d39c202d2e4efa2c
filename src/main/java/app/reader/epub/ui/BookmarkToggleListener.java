/*
 * Handles the click that toggles a bookmark on the current page. With an existing bookmark it
 * flags that record as deleted; otherwise it builds a new one from the current page's native
 * position and text. Either way the change is written through BookDataManager and a toast confirms
 * it. The record is pushed when cloud sync is on, and the activity's bookmark list is reloaded
 * before the popup closes.
 */
package app.reader.epub.ui;

import app.mark.sync.NoteSyncManager;
import app.reader.bookmark.data.BookmarkHelper;
import app.epub.db.BookDataManager;
import app.common.util.CloudSyncChecker;
import app.util.DeviceInfo;
import app.util.ToastUtils;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;

public class BookmarkToggleListener implements View.OnClickListener {
    public final EpubActivity activity;
    /**
     * The bookmark already on the current page, or null when there is none; this alone decides
     * between delete and add.
     */
    public final BookMarks marks;
    public final BookmarkHelper markHelper;
    public final PopupWindow popup;

    public BookmarkToggleListener(EpubActivity activity, BookMarks marks, BookmarkHelper markHelper, PopupWindow popup) {
        this.activity = activity;
        this.marks = marks;
        this.markHelper = markHelper;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (null != marks) {
            // Deletion only flags the stored record with the DELETE operation and updates it,
            // rather than removing the row.
            marks.setOperation(BookMarks.Operation.DELETE.ordinal());
            BookDataManager.getInstance(activity).updateBookMark(marks);
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.lib_reader_delete_success));
            if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
                // 同步笔记
                NoteSyncManager.create(activity).pushBookMark(marks, EpubActivity.getHandler(activity));
            }
        } else {
            // Without a current page there is nothing to bookmark, so the click does nothing and
            // the popup stays open.
            if (null == EpubActivity.getCurrentPage(activity)) {
                return;
            }
            BookMarks bookMarks = new BookMarks();
            bookMarks.setUuid(DeviceInfo.createUuid());
            // File id, content id and offset all come from the current page's native bookmark,
            // which locates the new mark in the book.
            bookMarks.setFileId(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark.fileId);
            bookMarks.setBookId(EpubActivity.getViewModel(activity).getState().getBook().getBookId());
            bookMarks.setContent(markHelper.getPageText(EpubActivity.getCurrentPage(activity)));
            bookMarks.setContentId(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark.contentId);
            bookMarks.setUserId(CReader.get().getUserPuid());
            bookMarks.setCreateTime(System.currentTimeMillis());
            bookMarks.setOffset(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark.offset);
            BookDataManager.getInstance(activity).replaceBookMark(bookMarks);
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.lib_reader_add_success));
            if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
                // 同步笔记
                NoteSyncManager.create(activity).pushBookMark(bookMarks, EpubActivity.getHandler(activity));
            } else {
                // kept as a pending change, pushed at the next sync
                bookMarks.setOperation(BookMarks.Operation.MODIFY.ordinal());
                BookDataManager.getInstance(activity).updateBookMark(bookMarks);
            }
        }
        // Reloading runs after the database write so the bookmark list reflects the toggle.
        EpubActivity.getViewModel(activity).loadBookMarks();
        popup.dismiss();
    }
}
