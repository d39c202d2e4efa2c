/*
 * Applies a change of render settings to the native document on a background thread, calling each
 * native setter only for a value that differs between the old and new settings. A change to night
 * mode, fonts or size sets a flag. The task then rebuilds the page list of the chapter holding the
 * current bookmark and recomputes that bookmark's page number. The result array is old settings,
 * new settings, rebuilt chapter and adjusted bookmark. The last two stay null when no flagged
 * change happened or there is no current bookmark.
 */
package app.reader.epub.ui;

import android.app.Application;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;

import app.common.util.CollectionUtils;
import app.common.util.TextZoomConverter;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateSettingsTask extends AsyncUseCase<Object[], Object[]> {
    public final EpubTaskFactory manager;

    public UpdateSettingsTask(EpubTaskFactory manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public Resource<Object[]> doInBackground(Object[] args) {
        Log.i("EPUB_READER", "update settings");
        // Arguments are read by position in the order EpubTaskFactory.updateSettings packs them:
        // application, reader state, old, new.
        Application application = (Application) args[0];
        ReaderState content = (ReaderState) args[1];
        RenderSettings oldSettings = (RenderSettings) args[2];
        RenderSettings newSettings = (RenderSettings) args[3];
        boolean needNotifyChanged = false;
        ChapterInfo resetChapter = null;
        Bookmark resetBookmark = null;

        // This and the theme change reach the native side but do not set the flag, so they leave
        // the page list untouched.
        if (oldSettings.getIndent() != newSettings.getIndent()) {
            EpubDocument.get().nativeSetBackgroundColor(newSettings.getIndent());
        }
        if (oldSettings.getTheme() != newSettings.getTheme()) {
            EpubDocument.get().nativeSetForegroundColor(newSettings.getTheme());
        }
        if (oldSettings.getNightMode() != newSettings.getNightMode()) {
            needNotifyChanged = true;
            EpubDocument.get().nativeSetTextLevel(newSettings.getNightMode());
        }
        if (!CollectionUtils.isEqual(oldSettings.getFontFamily(), newSettings.getFontFamily())
                || !CollectionUtils.isEqual(oldSettings.getFontPath(), newSettings.getFontPath())) {
            needNotifyChanged = true;
            // Both font paths start null so the fallback in finally still runs if resolving
            // throws.
            String fontCh = null, fontEn = null;
            try {
                fontCh = TextZoomConverter.resolveFontPath(application, newSettings.getFontFamily());
                fontEn = TextZoomConverter.resolveFontPath(application, newSettings.getFontPath());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // fall back to the bundled fonts when a configured font file is missing
                try {
                    if (CollectionUtils.isEmpty(fontCh) || !new File(fontCh).exists()) {
                        fontCh = TextZoomConverter.getDefaultFontPath(application, TextZoomConverter.Language.ZH);
                    }
                    if (CollectionUtils.isEmpty(fontEn) || !new File(fontEn).exists()) {
                        fontEn = TextZoomConverter.getDefaultFontPath(application, TextZoomConverter.Language.EN);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Font resources are set only when both paths survived; if the fallback itself threw,
            // a path can still be null and no font is sent.
            if (null != fontCh && null != fontEn) {
                EpubDocument.get().nativeSetFontResource(new String[]{fontCh, fontEn});
            }
        }
        // Layout runs only when width or height changed; a padding or line spacing change alone
        // does not trigger it here.
        if (oldSettings.getWidth() != newSettings.getWidth() || oldSettings.getHeight() !=
                newSettings.getHeight()) {
            needNotifyChanged = true;
            Rect pd = newSettings.getPadding();
            EpubDocument.get().nativeLayout(newSettings.getWidth(), newSettings.getHeight(),
                    pd.left, pd.top, pd.right, pd.bottom, newSettings.getLineSpacing());
        }
        if (needNotifyChanged) {
            Bookmark bookmark = content.getCurrentBookmark();
            if (null != bookmark) {
                List<ChapterInfo> files = null != content.getContent() ?
                        content.getContent().getFiles() : null;
                // A negative fileId, or one past the end of a non-empty file list, is reset; an
                // empty or missing list skips the upper check.
                if (bookmark.fileId < 0 || (null != files && files.size() > 0
                        && bookmark.fileId >= files.size())) {
                    bookmark.reset();
                }
                resetChapter = new ChapterInfo();
                resetChapter.setFileId(bookmark.fileId);
                int pageCount = EpubDocument.get().nativeGetPageCountByFile(bookmark.fileId);
                Log.i("EPUB_READER", "updateSettings new page count : " + pageCount);
                ArrayList<PageItem> pageList = new ArrayList<>();
                // Pages are rebuilt as in the initial load: 4 pages give indices 1 to 4, and no
                // pages give one placeholder at position -1 with the count forced to 1.
                if (pageCount > 0) {
                    for (int index = 0; index < pageCount; index++) {
                        PageItem item = new PageItem();
                        item.setSource(resetChapter);
                        item.setPageKind(PageItem.PageKind.PAGE);
                        item.setPageIndex(index + 1);
                        pageList.add(item);
                    }
                } else {
                    PageItem item = new PageItem();
                    item.setPosition(-1);
                    item.setSource(resetChapter);
                    item.setPageKind(PageItem.PageKind.PAGE);
                    item.setPageIndex(1);
                    pageList.add(item);
                    pageCount = 1;
                }
                resetChapter.setPages(pageList);
                resetChapter.setPageOffset(pageCount);
                int newPageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(bookmark);
                Log.i("EPUB_READER", "updateSettings new page number : " + newPageNumber);
                // The new page number is clamped into 1 to the page count: with 10 pages, 0
                // becomes 1 and 15 becomes 10.
                if (newPageNumber < 1) {
                    newPageNumber = 1;
                }
                if (newPageNumber > pageList.size()) {
                    newPageNumber = pageList.size();
                }
                // The adjusted page number is set on the result of copy() rather than on the
                // current bookmark itself.
                resetBookmark = bookmark.copy();
                resetBookmark.pageNumber = newPageNumber;
                Log.i("EPUB_READER", String.format("updateSettings new last page : %d/%d", resetBookmark.fileId, resetBookmark.pageNumber));
            }
        }
        return Resource.success(new Object[] {oldSettings, newSettings, resetChapter, resetBookmark});
    }

    @Override
    public void onFinished() {
        manager.removeItem(this);
    }
}
