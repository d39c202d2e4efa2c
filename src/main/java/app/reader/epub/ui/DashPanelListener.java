/*
 * Drives the pull-down bookmark header of the EPUB reader and adds or deletes the bookmark of the
 * current page. The delete, reload and add handlers refresh the activity's current page first;
 * delete and reload then match it against the navigation view's mark list. Writes go through
 * BookDataManager, are pushed when cloud sync is enabled, and are followed by a reload of the view
 * model's bookmarks. When bookmarks are disabled, each handler stops early, doing at most the page
 * refresh or header hiding.
 */
package app.reader.epub.ui;

import app.common.util.CloudSyncChecker;
import app.util.DeviceInfo;
import app.epub.db.BookDataManager;
import app.mark.sync.NoteSyncManager;
import app.reader.bookmark.data.BookmarkHelper;

import android.view.View;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.widget.PullDownBookMarksView;

/**
 * Dash面板监听器实现类
 * 处理Dash面板的各种交互事件，包括头部更新、删除、重新加载和添加书签
 */
public class DashPanelListener implements PullDownBookMarksView.OnPullListener {
    public final EpubActivity activity;

    public DashPanelListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateHeader(boolean force, String label, boolean bookmark, boolean add, boolean show) {
        if (EpubActivity.isBookmarkDisabled(activity)) {
            return;
        }
        EpubActivity.getToolbarAnimator(activity).hideBars();
        if (bookmark) {
            // The icon depends on whether bookmark and add differ: true/false or false/true shows
            // the add icon, while equal flags show the unadd icon.
            EpubActivity.getBookmarkIcon(activity).setImageResource(add ?
                    R.mipmap.lib_reader_header_bookmark_unadd_icon :
                    R.mipmap.lib_reader_header_bookmark_add_icon);
        } else {
            EpubActivity.getBookmarkIcon(activity).setImageResource(add ?
                    R.mipmap.lib_reader_header_bookmark_add_icon :
                    R.mipmap.lib_reader_header_bookmark_unadd_icon);
        }
        // When bookmark is true the header and icon are always shown; otherwise force chooses
        // VISIBLE or INVISIBLE, which keeps their layout space.
        if (bookmark) {
            EpubActivity.getHeaderLayout(activity).setVisibility(View.VISIBLE);
            EpubActivity.getBookmarkIcon(activity).setVisibility(View.VISIBLE);
        } else {
            EpubActivity.getHeaderLayout(activity).setVisibility(force ? View.VISIBLE : View.INVISIBLE);
            EpubActivity.getBookmarkIcon(activity).setVisibility(force ? View.VISIBLE : View.INVISIBLE);
        }
        // A false show uses GONE rather than INVISIBLE, so a hidden label frees its space.
        EpubActivity.getHeaderLabel(activity).setVisibility(show ? View.VISIBLE : View.GONE);
        EpubActivity.getHeaderLabel(activity).setText(label);
    }

    @Override
    public void onDelete() {
        // Refreshing first makes the bookmark lookup below match the page now shown.
        EpubActivity.refreshCurrentPage(activity);
        if (EpubActivity.isBookmarkDisabled(activity)) {
            return;
        }
        BookMarks bm = BookmarkHelper.getInstance().findBookmark(
                EpubActivity.getCurrentPage(activity),
                EpubActivity.getNaviView(activity).getBookmarkView().getMarkList());
        if (bm != null) {
            // 移除书签

            bm.setBookId(EpubActivity.getViewModel(activity).getState().getBook().getBookId());
            // The record gets the book id and the DELETE operation's ordinal and is written with
            // updateBookMark; the same object is pushed when sync is enabled.
            bm.setOperation(BookMarks.Operation.DELETE.ordinal());
            BookDataManager.getInstance(activity).updateBookMark(bm);
            if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
                NoteSyncManager.create(activity).pushBookMark(bm, EpubActivity.getHandler(activity));
            }
        }
        // 重新加载书签
        EpubActivity.getViewModel(activity).loadBookMarks();
    }

    @Override
    public void reloadMarks(boolean force) {
        if (EpubActivity.isBookmarkDisabled(activity)) {
            EpubActivity.getPullDownView(activity).setHeaderVisible(View.INVISIBLE);
            return;
        }
        EpubActivity.getPullDownView(activity).setHeaderVisible(View.VISIBLE);
        EpubActivity.refreshCurrentPage(activity);
        BookMarks bm = BookmarkHelper.getInstance().findBookmark(
                EpubActivity.getCurrentPage(activity),
                EpubActivity.getNaviView(activity).getBookmarkView().getMarkList());
        // Without force, a page with no bookmark leaves the header as it was; with force, a
        // missing bookmark is passed as null and the state is set to not bookmarked.
        if (force || bm != null) {
            EpubActivity.getPullDownView(activity).setBookMark(bm);
            EpubActivity.updateBookmarkState(activity, bm != null, 0);
        }
    }

    @Override
    public void onAddBookmark() {
        EpubActivity.refreshCurrentPage(activity);
        if (EpubActivity.isBookmarkDisabled(activity)) {
            return;
        }
        BookMarks bm = new BookMarks();
        bm.setUuid(DeviceInfo.createUuid());
        // Position fields come from the current page's page-info bookmark, and content is the page
        // text from BookmarkHelper; a fresh UUID and the current time identify the new record.
        bm.setFileId(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark.fileId);
        bm.setBookId(EpubActivity.getViewModel(activity).getState().getBook().getBookId());
        bm.setContent(BookmarkHelper.getInstance().getPageText(EpubActivity.getCurrentPage(activity)));
        bm.setContentId(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark.contentId);
        bm.setUserId(CReader.get().getUserPuid());
        bm.setCreateTime(System.currentTimeMillis());
        bm.setOffset(EpubActivity.getCurrentPage(activity).getPageInfo().bookmark.offset);
        // Inserted first in every case; with sync off, the same record is then updated with the
        // MODIFY operation.
        BookDataManager.getInstance(activity).insertBookMark(bm);
        if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
            NoteSyncManager.create(activity).pushBookMark(bm, EpubActivity.getHandler(activity));
        } else {
            // kept as a pending change, pushed at the next sync
            bm.setOperation(BookMarks.Operation.MODIFY.ordinal());
            BookDataManager.getInstance(activity).updateBookMark(bm);
        }
        // 重新加载书签
        EpubActivity.getViewModel(activity).loadBookMarks();
    }
}
