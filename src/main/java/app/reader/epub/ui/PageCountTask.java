/*
 * Asks the native engine for a chapter's page count and replaces the chapter's page list with PAGE
 * items numbered from 1. The page offset is set to the count. The same chapter object is changed
 * in place and returned. onStart posts it as loading, and onFinished removes the task from its
 * factory.
 */
package app.reader.epub.ui;

import android.support.annotation.NonNull;

import com.elnoren.reader.epub.nativeapi.EpubDocument;

import java.util.ArrayList;

public class PageCountTask extends AsyncUseCase<ChapterInfo, ChapterInfo>  {
    public final EpubTaskFactory executor;

    public PageCountTask(EpubTaskFactory executor) {
        super();
        this.executor = executor;
    }

    @Override
    @NonNull
    public Resource<ChapterInfo> doInBackground(ChapterInfo chapter) {
        Resource<ChapterInfo> result;
        try {
            int pageCount = EpubDocument.get().nativeGetPageCountByFile(chapter.getFileId());
            if (pageCount > 0) {
                chapter.setPageOffset(pageCount);

                ArrayList<PageItem> pages = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    PageItem page = new PageItem();
                    page.setSource(chapter);
                    page.setPageIndex(i + 1);
                    page.setPageKind(PageItem.PageKind.PAGE);
                    pages.add(page);
                }
                chapter.setPages(pages);

                result = Resource.success(chapter);
            } else {
                // A count of 0 or less still succeeds, with a single page numbered 1 whose
                // position is -1 and a page offset of 1.
                chapter.setPageOffset(1);

                ArrayList<PageItem> pages = new ArrayList<>();
                PageItem page = new PageItem();
                page.setPosition(-1);
                page.setSource(chapter);
                page.setPageIndex(1);
                page.setPageKind(PageItem.PageKind.PAGE);
                pages.add(page);
                chapter.setPages(pages);

                result = Resource.success(chapter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The chapter is returned even on error and may already hold a new page offset or page
            // list.
            result = Resource.error(e.getMessage(), chapter);
        }
        return result;
    }

    @Override
    public void onStart(ChapterInfo chapter) {
        //以加载中状态发布章节
        postResult(Resource.loading(chapter));
    }

    @Override
    public void onFinished() {
        executor.removeItem(this);
    }
}
