/*
 * Exercises the BookShelf screen under Robolectric, against content providers created under one
 * authority and book files under a per-app root. setUp points AppConfig's URIs and folders there
 * before anything opens. put() builds a Book and creates its empty file; each test then inserts it
 * through the screen's shelfDao and reloads with updateBooksCursor before reading booksAdapter.
 * open() stores the screen in a field that item(), tap() and resolve() read, so it must run first.
 * Started activities are read from the screen's shadow and resolved through the package manager to
 * find the reader.
 */
package com.elnoren.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.CheckBox;

import app.book.provider.BookProvider;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.book.shelf.BatchDeleteListener;
import app.book.shelf.SearchBar;
import app.book.shelf.UpdateOrderThread;
import app.cache.AppDirectoryCache;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;

import com.elnoren.document.Book;
import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.gartetor.reader.ReaderEx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shelf screen: it shows the provider's books, deletes and reorders them, opens a book. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfScreenTest {

    private BookShelf shelf;

    @Before
    public void setUp() throws Exception {
        // AppConfig's statics are set before any provider or screen is created, so all of them
        // build URIs on the same authority.
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        Application app = RuntimeEnvironment.getApplication();
        // The book root lives under the app's files folder; usersDir is its absolute path plus
        // /Users/, and the folder cache is set up from that same root.
        AppConfig.rootDir = new File(app.getFilesDir(), "lib");
        AppConfig.usersDir = AppConfig.rootDir.getAbsolutePath() + "/Users/";
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
    }

    private BookShelf open() {
        shelf = Robolectric.buildActivity(BookShelf.class, new Intent()).setup().get();
        return shelf;
    }

    private Book put(String ssid, String title, int orderBy) throws Exception {
        return put(ssid, title, orderBy, ".epub");
    }

    /**
     * Only builds the book; callers insert it through shelfDao. completed is 1, and an empty file
     * is made at the path BookFileUtils derives for the book, with its folders created first.
     */
    private Book put(String ssid, String title, int orderBy, String ext) throws Exception {
        Book book = new Book();
        book.ssid = ssid;
        book.title = title;
        book.bookType = Book.getBookType(ext);
        book.completed = 1;
        book.orderBy = orderBy;
        File file = BookFileUtils.getDefaultBookFile(book);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return book;
    }

    /**
     * Rows come from the adapter of the screen open() built most recently.
     */
    private Book item(int position) {
        return (Book) shelf.booksAdapter.getItem(position);
    }

    @Test
    public void theShelfShowsTheProviderBooksAndTheAddPlaceholderLast() throws Exception {
        BookShelf screen = open();
        screen.shelfDao.insert(put("a1", "第一本", 2));
        screen.shelfDao.insert(put("b2", "第二本", 3));
        // Books go in through the DAO, so the adapter shows them only after updateBooksCursor
        // reloads for the current classifyId.
        screen.updateBooksCursor(screen.classifyId);
        assertEquals(3, screen.booksAdapter.getCount());
        // Higher orderBy comes first, so 第二本 with 3 precedes 第一本 with 2. The add placeholder, with
        // ssid BookShelf.SSId, is the last row, giving 3 rows for 2 books.
        assertEquals("第二本", item(0).title);
        assertEquals("第一本", item(1).title);
        assertEquals(BookShelf.SSId, item(2).ssid);
        assertNotNull(screen.recentContainer);
    }

    @Test
    public void aMovedBookKeepsItsPlaceAfterTheShelfReloads() throws Exception {
        BookShelf screen = open();
        screen.shelfDao.insert(put("a1", "A", 3));
        screen.shelfDao.insert(put("b2", "B", 2));
        screen.updateBooksCursor(screen.classifyId);
        // The start is [A(3), B(2), placeholder], and moving position 0 to 1 gives [B, A]. run()
        // is called directly, so the new order is written on this thread before the reload, which
        // then shows b2 before a1.
        screen.booksAdapter.moveBook(0, 1);
        UpdateOrderThread thread = new UpdateOrderThread(screen);
        thread.run();
        screen.updateBooksCursor(screen.classifyId);
        assertEquals("b2", item(0).ssid);
        assertEquals("a1", item(1).ssid);
        assertEquals(BookShelf.SSId, item(2).ssid);
    }

    @Test
    public void deletingASelectionWithThePlaceholderRemovesEveryOtherRowAndFile() throws Exception {
        BookShelf screen = open();
        Book a = put("a1", "A", 3);
        Book b = put("b2", "B", 2);
        screen.shelfDao.insert(a);
        screen.shelfDao.insert(b);
        screen.updateBooksCursor(screen.classifyId);
        Set<Book> selected = new HashSet<Book>();
        selected.add(a);
        selected.add(b);
        // The placeholder is selected along with both books, and the ticked checkbox deletes files
        // too. After a fixed 500 ms pause, both books' rows and files are gone while the
        // placeholder's row still exists.
        selected.add(item(2));
        CheckBox withFiles = new CheckBox(screen);
        withFiles.setChecked(true);
        new BatchDeleteListener(screen, selected, withFiles, new Dialog(screen)).onClick(null);
        Thread.sleep(500);
        assertFalse(screen.shelfDao.isExist("a1"));
        assertFalse(screen.shelfDao.isExist("b2"));
        assertTrue(screen.shelfDao.isExist(BookShelf.SSId));
        assertFalse(BookFileUtils.getDefaultBookFile(a).exists());
        assertFalse(BookFileUtils.getDefaultBookFile(b).exists());
    }

    @Test
    public void tappingADownloadedBookStartsTheReaderWithIt() throws Exception {
        BookShelf screen = open();
        screen.shelfDao.insert(put("a1", "A", 3));
        screen.updateBooksCursor(screen.classifyId);
        // getView builds the cell for row 0 outside a layout pass; its click starts the reader,
        // whose intent carries the book as a CBook parcelable under "book".
        BookView cell = (BookView) screen.booksAdapter.getView(0, null, screen.booksGridView);
        cell.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CReader.READER_ACTIVITY, started.getComponent().getClassName());
        assertEquals("a1", ((CBook) started.getParcelableExtra("book")).getSsid());
    }

    @Test
    public void aBookUnderAnotherHomeFolderOpensInTheReaderFromThere() throws Exception {
        // No shelf screen is opened here. getBookFile places the file under another home folder,
        // and getOpenIntent for that home must point the reader at the same absolute path.
        Application app = RuntimeEnvironment.getApplication();
        File home = new File(app.getFilesDir(), "sdcard");
        Book book = new Book();
        book.ssid = "h1";
        book.title = "别处的书";
        book.bookType = Book.getBookType(".epub");
        File file = BookFileUtils.getBookFile(home, book);
        file.getParentFile().mkdirs();
        file.createNewFile();
        Intent intent = BookFileUtils.getOpenIntent(home, true, app, book);
        assertEquals(CReader.READER_ACTIVITY, intent.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), ((CBook) intent.getParcelableExtra("book")).getFilePath());
    }

    /** Taps a book cell and returns the activity the tap started. */
    private Intent tap(android.view.View cell) {
        cell.performClick();
        // The shadow read belongs to shelf, so the cell must come from the screen open() built.
        return shadowOf(shelf).getNextStartedActivity();
    }

    private ActivityInfo resolve(Intent intent) {
        // resolveActivity returns null when nothing matches, and reading activityInfo then throws.
        return shelf.getPackageManager().resolveActivity(intent, 0).activityInfo;
    }

    @Test
    public void tappingAPdfOrPdzBookOpensTheReader() throws Exception {
        BookShelf screen = open();
        Book pdf = put("p1", "两页", 3, ".pdf");
        // A minimal PDF whose page tree says /Count 2; the reader's totalPages of 2 is read from
        // it.
        Files.write(BookFileUtils.getDefaultBookFile(pdf).toPath(),
                "%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n".getBytes(StandardCharsets.US_ASCII));
        screen.shelfDao.insert(pdf);
        screen.updateBooksCursor(screen.classifyId);
        Intent started = tap(screen.booksAdapter.getView(0, null, screen.booksGridView));
        assertEquals(ReaderEx.class.getName(), resolve(started).name);
        ActivityController<ReaderEx> reader = Robolectric.buildActivity(ReaderEx.class, started).setup();
        assertEquals(2, reader.get().reader.totalPages);
        // The reader is taken through pause, stop and destroy before the shelf is used again.
        reader.pause().stop().destroy();

        // orderBy 4 is above the pdf's 3, so the pdz book becomes row 0 and the same tap reaches
        // it; its ssid travels as a plain string extra.
        screen.shelfDao.insert(put("z1", "PDZ 书", 4, ".pdz"));
        screen.updateBooksCursor(screen.classifyId);
        started = tap(screen.booksAdapter.getView(0, null, screen.booksGridView));
        assertEquals(ReaderEx.class.getName(), resolve(started).name);
        assertEquals("z1", started.getStringExtra("ssid"));
    }

    @Test
    public void aRecentOnlineBookReopensInTheReader() throws Exception {
        BookShelf first = open();
        Book book = put("o1", "在线书", 3);
        first.shelfDao.insert(book);
        // fromType and extInfo are set after the shelf insert, so only the recent entry carries
        // them.
        book.fromType = 1;
        book.extInfo = "book://ssid=o1";
        first.recentDao.insertOrUpdate(book);
        first.finish();
        // A second screen is opened to show the recent entry; the first one is finished before it.
        BookShelf screen = open();
        Intent started = tap(screen.recentContainer.getChildAt(0));
        // targetActivity is set when the resolved entry is an activity-alias, so the started
        // intent names an alias pointing at ReaderEx; extInfo arrives as the bookProtocal extra.
        assertEquals(ReaderEx.class.getName(), resolve(started).targetActivity);
        assertEquals("book://ssid=o1", started.getStringExtra("bookProtocal"));
    }

    @Test
    public void theSearchBoxListsTheBooksWhoseTitleHoldsTheWordsInOrder() throws Exception {
        BookShelf screen = open();
        screen.shelfDao.insert(put("a1", "Java 核心技术", 3));
        screen.shelfDao.insert(put("b2", "Python 入门", 2));
        screen.shelfDao.insert(put("c3", "核心 Java", 1));
        screen.updateBooksCursor(screen.classifyId);
        screen.findViewById(R.id.search).performClick();
        SearchBar bar = screen.searchBarControl;
        assertTrue(bar.isShowing());

        // The keyword joins two words with a full-width comma. It matches "Java 核心技术" regardless
        // of case, but not "核心 Java", which has the words in the other order, nor "Python 入门". The
        // keyword also becomes the first history entry.
        bar.keywordView.setText("java，核心");
        bar.actionButton.performClick();
        assertEquals(1, screen.booksAdapter.getCount());
        assertEquals("Java 核心技术", item(0).title);
        assertEquals("java，核心", bar.historyAdapter.getItem(0));

        screen.onBackPress(bar);
        screen.finish();
        // After the bar and the screen are closed, a fresh screen shows all three books plus the
        // placeholder, so the search filter isn't kept.
        BookShelf reopened = open();
        assertEquals(4, reopened.booksAdapter.getCount());
    }
}
