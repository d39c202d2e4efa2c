/*
 * Background step that sets up the native EPUB engine for the reader's render settings, opens the
 * book, and builds a BookState. The EpubDocument calls run in a fixed order: cache dir, fonts,
 * layout, colors, text level, then open. Any nonzero error code stops the chain and leaves a
 * failure message. After a successful open, each file gets a FILE placeholder and only the
 * bookmark's file is split into pages. Success yields Object[]{BookState, Bookmark}, and every
 * failure yields an error with null data.
 */
package app.reader.epub.ui;

import android.app.Application;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.elnoren.reader.CBook;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.EpubInfo;

import app.common.util.CollectionUtils;
import app.common.util.TextZoomConverter;
import app.mark.sync.CacheDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LoadBookTask extends AsyncUseCase<Object[], Object[]> {
    public final EpubTaskFactory executor;

    public LoadBookTask(EpubTaskFactory executor) {
        super();
        this.executor = executor;
    }

    @Override
    @NonNull
    public Resource<Object[]> doInBackground(Object[] params) {
        Resource<Object[]> result;
        // params must be {Application, ReaderState} in that order.
        Application app = (Application) params[0];
        ReaderState state = (ReaderState) params[1];

        try {
            CBook book = state.getBook();

            BookState bookState = new BookState();
            // Per-book parse cache directory; it is created when missing before being passed to
            // the engine.
            File cacheDir = CacheDirs.getParseDir(app, book.getBookId());
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Preset so that, if no usable font path is found and the native chain never runs, the
            // error still carries a message.
            String message = "字体设置失败";
            EpubDocument.get().nativeSetCacheDir(cacheDir.getAbsolutePath()); //设置缓存目录
            RenderSettings config = state.getRenderConfig();
            String familyFont = TextZoomConverter.resolveFontPath(app, config.getFontFamily());
            String pathFont = TextZoomConverter.resolveFontPath(app, config.getFontPath());
            // An empty or nonexistent family font falls back to the ZH default. An empty or
            // nonexistent path font falls back to the EN default, and then to the family font if
            // that default is null.
            if (CollectionUtils.isEmpty(familyFont) || !(new File(familyFont)).exists()) {
                familyFont = TextZoomConverter.getDefaultFontPath(app, TextZoomConverter.Language.ZH);
            }
            if (CollectionUtils.isEmpty(pathFont) || !(new File(pathFont)).exists()) {
                pathFont = TextZoomConverter.getDefaultFontPath(app, TextZoomConverter.Language.EN);
            }
            if (pathFont == null) {
                pathFont = familyFont;
            }
            EpubInfo epubInfo = null;
            //设置字体
            if (familyFont != null) {
                // The engine receives both fonts in order: family font first, path font second.
                int error = EpubDocument.get().nativeSetFontResource(new String[]{familyFont, pathFont});
                if (error != 0) {
                    message = "字体设置失败";
                } else {
                    //设置页面绘制区域尺寸
                    Rect rect = config.getPadding();
                    error = EpubDocument.get().nativeLayout(config.getWidth(), config.getHeight(), rect.left, rect.top, rect.right, rect.bottom, config.getLineSpacing());
                    if (error != 0) {
                        message = "页面绘制区域设置失败";
                    } else {
                        //设置背景颜色
                        error = EpubDocument.get().nativeSetBackgroundColor(config.getIndent());
                        //设置前景颜色
                        if (config.getTheme() != 0) {
                            EpubDocument.get().nativeSetForegroundColor(config.getTheme());
                        }
                        if (error != 0) {
                            message = "背景颜色设置失败";
                        } else {
                            //设置字体级别
                            error = EpubDocument.get().nativeSetTextLevel(config.getNightMode());
                            if (error != 0) {
                                message = "字体级别设置失败";
                            } else {
                                //打开图书
                                if (book.getFormat().isPdzx()) {
                                    epubInfo = EpubDocument.get().nativeOpenDocument(book.getEpubPath());
                                } else {
                                    epubInfo = EpubDocument.get().nativeOpenDocument(book.getFilePath());
                                }
                                // Cleared even if the open returns null. In that case the task
                                // ends in an error whose message is null.
                                message = null;
                            }
                        }
                    }
                }
            }

            //获取最初的阅读内容
            Bookmark currentBookmark = null;
            if (epubInfo != null) {
                bookState.setEpubInfo(epubInfo);

                // A count of 0 or less ends in the "获取图书内容失败" error.
                int fileCount = EpubDocument.get().nativeGetFileCount();
                bookState.setFileCount(fileCount);
                if (bookState.getFileCount() > 0) {
                    ArrayList<ChapterInfo> files = new ArrayList<>();
                    for (int i = 0; i < fileCount; i += 1) {
                        ChapterInfo chapter = new ChapterInfo();
                        // File ids equal list positions, which BookState.getPage relies on.
                        chapter.setFileId(i);
                        ArrayList<PageItem> pages = new ArrayList<>();

                        PageItem page = new PageItem();
                        page.setSource(chapter);
                        page.setPageKind(PageItem.PageKind.FILE);
                        pages.add(page);
                        chapter.setPages(pages);

                        files.add(chapter);
                    }
                    bookState.setFiles(files);

                    Bookmark bookmark = state.getCurrentBookmark();
                    if (bookmark == null) {
                        bookmark = new Bookmark();
                    }
                    // A missing bookmark becomes a new one, and a file id outside
                    // 0..files.size()-1 is reset before it is used as an index.
                    if (bookmark.fileId < 0 || bookmark.fileId >= files.size()) {
                        bookmark.reset();
                    }
                    // Forced to at least 1, so the opening chapter always has a page to show.
                    int pageCount = EpubDocument.get().nativeGetPageCountByFile(bookmark.fileId);//算出这个bookmark的fileID的一共有多少页
                    if (pageCount <= 0) {
                        pageCount = 1;
                    }
                    // Only this chapter is expanded into pages here; every other chapter keeps its
                    // FILE placeholder.
                    ChapterInfo chapter = bookState.getFiles().get(bookmark.fileId);
                    chapter.getPages().clear();
                    chapter.setPageOffset(pageCount);
                    for(int i = 0; i < pageCount; i++) {
                        PageItem page = new PageItem();
                        page.setSource(chapter);
                        page.setPageKind(PageItem.PageKind.PAGE);
                        page.setPageIndex(i + 1);
                        chapter.getPages().add(page);
                    }

                    // Clamped only from below, to 1, and not checked against pageCount.
                    int pageNumber = EpubDocument.get().nativeGetPageNumberByBookmark(bookmark);
                    if (pageNumber <= 0) {
                        pageNumber = 1;
                    }
                    // The resolved page number goes only on the copy. reset() above may already
                    // have changed the state's bookmark object in place.
                    currentBookmark = bookmark.copy();//最初的bookmark
                    currentBookmark.pageNumber = pageNumber;//把页表找到的页数的pagenumber赋值给刚刚复制而来的bookmark
                } else {
                    message = "获取图书内容失败";
                }
            }

            if (currentBookmark != null) {
                Catalog[] nativeCatalog = EpubDocument.get().nativeGetCatalog();
                ArrayList<Catalog> catalogList = new ArrayList<>();
                // A null native catalog becomes an empty list.
                if (nativeCatalog != null) {
                    Collections.addAll(catalogList, nativeCatalog);
                }
                bookState.setCatalogs(catalogList);

                result = Resource.success(new Object[]{bookState, currentBookmark});
            } else {
                result = Resource.error(message, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = Resource.error(e.getMessage(), null);
        }
        return result;
    }

    @Override
    public void onFinished() {
        executor.removeItem(this);
    }
}
