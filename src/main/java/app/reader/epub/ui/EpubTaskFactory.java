/*
 * Starts each background reader job. Every method builds a task, registers it with addItem and
 * executes it with its input, returning the LiveData that carries the task's Resource. Every task
 * created here calls removeItem on this factory in onFinished, pairing each addItem with a
 * removal.
 */
package app.reader.epub.ui;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

public class EpubTaskFactory extends CountingList {

    public LiveData<Resource<Boolean>> prepareFonts(Application application, ReaderState content) {
        AsyncUseCase<Object[], Boolean> fontTask = new OpenBookTask(this);
        addItem(fontTask);
        return fontTask.execute(new Object[] {application, content});
    }

    public LiveData<Resource<Object[]>> initReader(Application application, ReaderState content) {
        AsyncUseCase<Object[], Object[]> openTask = new LoadBookTask(this);
        addItem(openTask);
        return openTask.execute(new Object[] {application, content});
    }

    public LiveData<Resource<ChapterInfo>> loadChapters(ChapterInfo chapter) {
        AsyncUseCase<ChapterInfo, ChapterInfo> pageLoader = new PageCountTask(this);
        addItem(pageLoader);
        return pageLoader.execute(chapter);
    }

    public LiveData<Resource<Object[]>> getCatalogBookmark(Catalog catalog) {
        AsyncUseCase<Catalog, Object[]> loader = new CatalogBookmarkTask(this);
        addItem(loader);
        return loader.execute(catalog);
    }

    public LiveData<Resource<BookState>> loadPages(BookState state) {
        AsyncUseCase<BookState, BookState> loader = new LoadPagesTask(this);
        addItem(loader);
        return loader.execute(state);
    }

    /**
     * The result array holds the bookmark and its page number, as built by BookmarkPageTask.
     */
    public LiveData<Resource<Object[]>> getPageNumber(Bookmark bookmark) {
        AsyncUseCase<Bookmark, Object[]> loader = new BookmarkPageTask(this);
        addItem(loader);
        return loader.execute(bookmark);
    }

    /**
     * The array order application, reader, old, current is the order UpdateSettingsTask reads by
     * index, so the two must change together.
     */
    public LiveData<Resource<Object[]>> updateSettings(Application app, ReaderState reader, RenderSettings old, RenderSettings current) {
        AsyncUseCase<Object[], Object[]> updateTask = new UpdateSettingsTask(this);
        addItem(updateTask);
        return updateTask.execute(new Object[] {app, reader, old, current});
    }
}
