/*
 * Holds one reader screen's book state and hands out LiveData for each step of reading an EPUB:
 * preparing the file, opening it, laying out chapters and pages, drawing a page, finding places,
 * applying settings, and loading or syncing marks. Engine work goes through calcTasks and drawing
 * through loadTasks. Each of those calls wraps the task's LiveData in a new MediatorLiveData,
 * whose relay observer is given this view model and the mediator. The mark lists work the other
 * way: the screen sets a query value, and switchMap swaps in a new source for that book.
 * Everything reads the same ReaderState, so a book must be in state before any method that needs
 * its id is called.
 */
package com.elnoren.reader.epub;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;

import com.elnoren.reader.CReader;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import org.json.JSONException;
import org.json.JSONObject;

import app.mark.sync.ReaderRepository;
import app.reader.epub.ui.BookState;
import app.reader.epub.ui.BookmarkStatusRelay;
import app.reader.epub.ui.CalcCompleteListener;
import app.reader.epub.ui.ChapterInfo;
import app.reader.epub.ui.EpubModelResultRelay;
import app.reader.epub.ui.EpubTaskFactory;
import app.reader.epub.ui.MarkHolder;
import app.reader.epub.ui.ModelResultObserver;
import app.reader.epub.ui.MultiFilePageCountFunction;
import app.reader.epub.ui.ObjectArrayStatusRelay;
import app.reader.epub.ui.PageCountFunction;
import app.reader.epub.ui.PageCountResultRelay;
import app.reader.epub.ui.PageDrawRepository;
import app.reader.epub.ui.PageInfoResultRelay;
import app.reader.epub.ui.PageItem;
import app.reader.epub.ui.PageResultRelay;
import app.reader.epub.ui.PageSourceFunction;
import app.reader.epub.ui.PreferenceLiveDataObserver;
import app.reader.epub.ui.ReaderState;
import app.reader.epub.ui.ReadingDataFunction;
import app.reader.epub.ui.ReadingDataLoadFunction;
import app.reader.epub.ui.ReadingRecordObserver2;
import app.reader.epub.ui.RenderSettings;
import app.reader.epub.ui.Resource;
import app.reader.epub.ui.SettingsStatusRelay;

/**
 * The EPUB reader's state and work: opening and laying out the book (EpubTaskFactory), drawing
 * pages (PageDrawRepository), the book's marks (the screen's ReaderRepository) and the user's
 * preference and reading record (app.mark.sync.ReaderRepository). Each call gives the LiveData that
 * the screen observes.
 */
public class EpubViewModel extends AndroidViewModel {

    /** Told when no layout or drawing task is left. */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * The single state that every task, relay and save reads and writes; getState hands out this
     * same object.
     */
    private final ReaderState state = new ReaderState();
    private final EpubTaskFactory calcTasks = new EpubTaskFactory();
    private final PageDrawRepository loadTasks = new PageDrawRepository();
    private final app.reader.epub.ui.ReaderRepository repository = new app.reader.epub.ui.ReaderRepository();
    /**
     * Null until setOnCompleteListener is called, and helpers read it through
     * getCompletionEmitter, so it may still be null when a task finishes.
     */
    private OnCompleteListener completionEmitter;

    /**
     * Each query holds the book id (notesQuery holds the book id and file id). Setting it makes
     * the matching switchMap below call its function with the value and observe the returned
     * LiveData in place of the previous one.
     */
    private final MutableLiveData<String> pageMarksQuery = new MutableLiveData<>();
    private final MutableLiveData<String> bookMarksQuery = new MutableLiveData<>();
    private final MutableLiveData<String> pageMarkSyncQuery = new MutableLiveData<>();
    private final MutableLiveData<String> bookMarkSyncQuery = new MutableLiveData<>();
    private final MutableLiveData<String[]> notesQuery = new MutableLiveData<>();
    /**
     * switchMap only runs its function while the result has an active observer, so these fields do
     * nothing until the screen observes them.
     */
    public final LiveData<Resource<MarkHolder>> pageMarks = Transformations.switchMap(pageMarksQuery, new PageCountFunction(this));
    public final LiveData<Resource<MarkHolder>> bookMarks = Transformations.switchMap(bookMarksQuery, new PageSourceFunction(this));
    public final LiveData<Resource<MarkHolder>> pageMarkSync = Transformations.switchMap(pageMarkSyncQuery, new ReadingDataFunction(this));
    public final LiveData<Resource<MarkHolder>> bookMarkSync = Transformations.switchMap(bookMarkSyncQuery, new ReadingDataLoadFunction(this));
    public final LiveData<Resource<MarkHolder>> notes = Transformations.switchMap(notesQuery, new MultiFilePageCountFunction(this));

    public EpubViewModel(@NonNull Application application) {
        super(application);
        // One listener is added to both task sets, so it hears from layout tasks and drawing tasks
        // alike.
        CalcCompleteListener completeListener = new CalcCompleteListener(this);
        calcTasks.addListener(completeListener);
        loadTasks.addListener(completeListener);
    }

    /**
     * These static accessors give the helper classes that are built with this view model access to
     * its private fields.
     */
    public static app.reader.epub.ui.ReaderRepository getRepository(EpubViewModel viewModel) {
        return viewModel.repository;
    }

    public static OnCompleteListener getCompletionEmitter(EpubViewModel viewModel) {
        return viewModel.completionEmitter;
    }

    public static EpubTaskFactory getCalcTasks(EpubViewModel viewModel) {
        return viewModel.calcTasks;
    }

    public static PageDrawRepository getLoadTasks(EpubViewModel viewModel) {
        return viewModel.loadTasks;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completionEmitter = listener;
    }

    public ReaderState getState() {
        return state;
    }

    /**
     * Precondition: state already holds a book. Every mark query and every save gets the book id
     * through here.
     */
    private String bookId() {
        return state.getBook().getBookId();
    }

    private String userId() {
        return CReader.get().getUserPuid();
    }

    /**
     * The returned mediator gets the stored preference only through PreferenceLiveDataObserver,
     * and only while the mediator has an active observer, because MediatorLiveData observes its
     * sources only then.
     */
    public LiveData<Preference> loadPreference() {
        MediatorLiveData<Preference> data = new MediatorLiveData<>();
        data.addSource(ReaderRepository.getInstance(getApplication()).loadPreference(userId()),
                new PreferenceLiveDataObserver(this, data));
        return data;
    }

    /**
     * Same pattern as loadPreference, for this user's record of this book.
     */
    public LiveData<ReadingRecord> loadRecord() {
        MediatorLiveData<ReadingRecord> data = new MediatorLiveData<>();
        data.addSource(ReaderRepository.getInstance(getApplication()).loadRecord(userId(), bookId()),
                new ReadingRecordObserver2(this, data));
        return data;
    }

    /** Reads the book file (and unpacks a PDZX book). */
    public LiveData<Resource<Boolean>> prepareFonts() {
        // Every call makes a new mediator, so the caller must observe the returned LiveData to get
        // that call's result.
        MediatorLiveData<Resource<Boolean>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.prepareFonts(getApplication(), state), new ModelResultObserver(this, data));
        return data;
    }

    /** Opens the book in the engine and lays out the chapter of the current bookmark. */
    public MediatorLiveData<Resource<Object[]>> initReader() {
        MediatorLiveData<Resource<Object[]>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.initReader(getApplication(), state), new EpubModelResultRelay(this, data));
        return data;
    }

    public MediatorLiveData<Resource<ChapterInfo>> loadChapter(ChapterInfo chapter) {
        MediatorLiveData<Resource<ChapterInfo>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.loadChapters(chapter), new PageCountResultRelay(this, data));
        return data;
    }

    /**
     * Lays out every chapter and resolves the contents' places, into a new BookState, so the pages
     * shown stay as they are until the result replaces them.
     */
    public MediatorLiveData<Resource<BookState>> loadPages() {
        // A fresh BookState is seeded with the current book's info and file count. The layout task
        // fills it, and state's own layout stays as it is until then.
        BookState layout = new BookState();
        layout.setEpubInfo(state.getContent().epubInfo);
        layout.setFileCount(state.getContent().getFileCount());
        MediatorLiveData<Resource<BookState>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.loadPages(layout), new PageInfoResultRelay(this, data));
        return data;
    }

    public MediatorLiveData<Resource<PageItem>> drawPage(PageItem item) {
        MediatorLiveData<Resource<PageItem>> data = new MediatorLiveData<>();
        // Drawing goes through loadTasks, so the shared complete listener also hears about
        // finished draws.
        data.addSource(loadTasks.drawPage(state, item), new PageResultRelay(this, data));
        return data;
    }

    public MediatorLiveData<Resource<Object[]>> getCatalogBookmark(Catalog catalog) {
        MediatorLiveData<Resource<Object[]>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.getCatalogBookmark(catalog), new ObjectArrayStatusRelay(this, data));
        return data;
    }

    public MediatorLiveData<Resource<Object[]>> getPageNumber(Bookmark bookmark) {
        MediatorLiveData<Resource<Object[]>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.getPageNumber(bookmark), new BookmarkStatusRelay(this, data));
        return data;
    }

    public MediatorLiveData<Resource<Object[]>> updateSettings(RenderSettings old, RenderSettings current) {
        MediatorLiveData<Resource<Object[]>> data = new MediatorLiveData<>();
        data.addSource(calcTasks.updateSettings(getApplication(), state, old, current), new SettingsStatusRelay(this, data));
        return data;
    }

    public void loadPageMarks() {
        // setValue must be called on the main thread. Every call hands the value on to switchMap,
        // even when the book id is unchanged.
        pageMarksQuery.setValue(bookId());
    }

    public void loadBookMarks() {
        bookMarksQuery.setValue(bookId());
    }

    /** The marks of the file being read. */
    public void loadNotes() {
        Bookmark bookmark = state.getCurrentBookmark();
        // With no place yet, the file id is 0. For example, book "b1" read at file 3 gives {"b1",
        // "3"}.
        notesQuery.setValue(new String[]{bookId(), String.valueOf(bookmark == null ? 0 : bookmark.fileId)});
    }

    public void syncPageMarks() {
        pageMarkSyncQuery.setValue(bookId());
    }

    public void syncBookMarks() {
        bookMarkSyncQuery.setValue(bookId());
    }

    public void refreshContent() {
        loadPages();
    }

    public void setCurrentBookmark(Bookmark bookmark) {
        state.setCurrentBookmark(bookmark);
    }

    public void updateReadingBookmark(Bookmark bookmark) {
        state.setCurrentBookmark(bookmark);
    }

    /** Stores the settings just applied as the user's preference. */
    public void onSettingsApplied() {
        RenderSettings settings = state.getRenderConfig();
        // Reuses the preference already in state, so fields not set here keep their values; a new
        // one is made only when none was loaded.
        Preference preference = state.getPreference() != null ? state.getPreference() : new Preference();
        preference.setUserId(userId());
        preference.setStyle(settings.getFontSize());
        preference.setTextLevel(settings.getNightMode());
        preference.setBrightness(settings.getBrightness());
        preference.setFontIdZh(settings.getFontFamily());
        preference.setFontIdEn(settings.getFontPath());
        // Stored in state before saving, so later reads of state see the new settings without
        // reloading.
        state.setPreference(preference);
        ReaderRepository.getInstance(getApplication()).savePreference(preference);
    }

    /** Stores the place being read, with its page number and the book's page count once known. */
    public LiveData<Resource<Boolean>> saveReadingProgress() {
        Bookmark bookmark = state.getCurrentBookmark();
        // Returns null when there is no place yet and when building the JSON fails, so callers
        // must check for null before observing.
        if (bookmark == null) {
            return null;
        }
        // The mark is stored as JSON, e.g. {"fileId":2,"contentId":5,"offset":120}; toBookmark
        // reads this same shape back.
        JSONObject mark = new JSONObject();
        try {
            mark.put("fileId", bookmark.fileId);
            mark.put("contentId", bookmark.contentId);
            mark.put("offset", bookmark.offset);
        } catch (JSONException e) {
            return null;
        }
        // The page number is only worked out once layout has given a page count. Before that, both
        // numbers are stored as 0, i.e. page 0 of 0.
        int pageCount = state.getTotalPages();
        ReadingRecord record = new ReadingRecord(userId(), bookId(), pageCount > 0 ? state.toPageNumber(bookmark) : 0,
                pageCount, mark.toString());
        return ReaderRepository.getInstance(getApplication()).saveRecord(record);
    }

    /** The place a reading record's mark holds, or null. */
    public static Bookmark toBookmark(ReadingRecord record) {
        // No record, or a record without a mark, gives no place.
        if (record == null || record.getMark() == null) {
            return null;
        }
        try {
            // A mark that is not JSON, or that lacks one of the three keys, makes the parser or
            // getInt throw, so the result is null rather than a partly filled place.
            JSONObject mark = new JSONObject(record.getMark());
            Bookmark bookmark = new Bookmark();
            bookmark.fileId = mark.getInt("fileId");
            bookmark.contentId = mark.getInt("contentId");
            bookmark.offset = mark.getInt("offset");
            return bookmark;
        } catch (JSONException e) {
            return null;
        }
    }
}
