/*
 * Starts one PageDrawTask for each draw request, registers it through the inherited addItem, and
 * returns the LiveData that reports its loading, success or error results.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.LiveData;

/**
 * @description 页面绘制仓库
 */
public class PageDrawRepository extends CountingList {

    public LiveData<Resource<PageItem>> drawPage(ReaderState readerState, PageItem pageItem) {
        AsyncUseCase<Object[], PageItem> asyncUseCase = new PageDrawTask(this);
        addItem(asyncUseCase);
        return asyncUseCase.execute(new Object[]{readerState, pageItem});
    }
}
