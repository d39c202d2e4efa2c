/*
 * Connects the mark list's DashCallback to EpubActivity, covering bookmark navigation, bookmark
 * page numbers, adding notes and deleting page marks. Deleting a mark that has a note id first
 * shows a confirmation dialog; its listener calls back into removeMark. Marks without a note id
 * are removed at once. removeMark records a DELETE operation on the mark, stores it, pushes it to
 * cloud sync when that is enabled, and reloads the view model's marks.
 */
package app.reader.epub.ui;

import android.text.TextUtils;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import app.mark.sync.MarkSyncManager;
import app.mark.sync.ReaderDialogManager;
import app.epub.db.BookDataManager;
import app.common.util.CloudSyncChecker;

public class BookmarkActionCallback implements MarkListView.DashCallback {
    public final EpubActivity activity;

    public BookmarkActionCallback(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        EpubActivity.addBookmark(activity, bookmark);
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        // Closes the drawer and then moves the reader to the given bookmark's position.
        EpubActivity.closeDrawer(activity);
        // While the reader state has a pending config, the method returns without navigating,
        // although the drawer is already closed.
        if (EpubActivity.getViewModel(activity).getState().hasPendingConfig()) {
            return;
        }
        if (EpubActivity.getPager(activity) != null) {
            // If the pager can move to the bookmark in place, nothing more is done. Otherwise the
            // bookmark becomes the target, any target catalog is cleared, and the document is
            // opened at it.
            if (EpubActivity.getPager(activity).location(bookmark)) {
                return;
            }
        }
        EpubActivity.setTargetBookmark(activity, bookmark);
        EpubActivity.setTargetCatalog(activity, (Catalog) null);
        EpubActivity.openBookmark(activity, bookmark);
    }

    @Override
    public ReaderState getReader() {
        return EpubActivity.getViewModel(activity).getState();
    }

    @Override
    public int countBookmark(Bookmark bookmark) {
        ReaderState reader = EpubActivity.getViewModel(activity).getState();
        Bookmark target = reader.findBookmark(bookmark);
        // Returns 0 when the reader state has no matching bookmark; otherwise it returns the
        // matched bookmark's page number.
        if (target != null) {
            return reader.toPageNumber(target);
        }
        return 0;
    }

    @Override
    public void addPageMark(PageMark mark) {
        CReader.get().openNote(activity, EpubActivity.getViewModel(activity).getState().getBook(), mark, 2);
    }

    @Override
    public int removePageMark(PageMark mark) {
        // marks with a note ask for confirmation first
        if (!TextUtils.isEmpty(mark.getNoteId())) {
            EpubActivity.setDialog(activity, ReaderDialogManager.getInstance().showDeleteDialog(activity, new NoteDeleteClickListener(this, mark)));
        } else {
            removeMark(mark);
        }
        // Always 0, whether the mark was removed now or is waiting on the dialog.
        return 0;
    }

    /**
     * Static entry point used by NoteDeleteClickListener once the user confirms.
     */
    public static void confirmRemove(BookmarkActionCallback owner, PageMark mark) {
        owner.removeMark(mark);
    }

    public final void removeMark(PageMark mark) {
        if (!TextUtils.isEmpty(mark.getNoteId())) {
            CReader.get().deleteNote(activity, EpubActivity.getViewModel(activity).getState().getBook(), mark);
        }
        // The deletion is recorded on the mark as the DELETE operation with the current time, then
        // saved through updatePageMark.
        mark.setOperation(PageMark.Operation.DELETE.ordinal());
        mark.setModifyTime(System.currentTimeMillis());
        BookDataManager.getInstance(activity).updatePageMark(mark);
        if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
            MarkSyncManager.create(activity).pushMark(mark, EpubActivity.getHandler(activity));
        }
        // Reloads the view model's page marks after the change is stored and any push is started.
        EpubActivity.getViewModel(activity).loadPageMarks();
    }

}
