/*
 * Runs the shelf, book and recent-list DAOs against the app's real content providers under
 * Robolectric. setUp points AppConfig's authority and URIs at one authority, registers four
 * providers under it and gives each DAO the application's content resolver. The test stores two
 * shelf books and reads them back through the shelf and book DAOs. It then records one book as
 * read and lists the recent books.
 */
package app.book.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.elnoren.dao.SqliteBookDao;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.document.parse.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ShelfProviderTest {

    private SqliteBookDao bookDao;
    private SqliteShelfDao shelfDao;
    private ContentBookStore recentDao;

    @Before
    public void setUp() {
        // as DayiApplication's static block sets them
        String authority = "com.belvoro.DaYiLib.dao";
        // All of these URIs share the authority the providers are registered under below.
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);

        Context context = RuntimeEnvironment.getApplication();
        bookDao = new SqliteBookDao();
        bookDao.contentResolver = context.getContentResolver();
        shelfDao = new SqliteShelfDao();
        shelfDao.contentResolver = context.getContentResolver();
        recentDao = new ContentBookStore();
        recentDao.contentResolver = context.getContentResolver();
        recentDao.bookDao = bookDao;
    }

    /**
     * Builds a completed book whose type comes from ".epub"; orderBy sets its place on the shelf.
     */
    private static Book book(String ssid, String title, int orderBy) {
        Book book = new Book();
        book.ssid = ssid;
        book.title = title;
        book.bookType = Book.getBookType(".epub");
        book.completed = 1;
        book.orderBy = orderBy;
        return book;
    }

    @Test
    public void storedBooksComeBackOnTheShelfInOrderAndInTheRecentList() {
        shelfDao.insert(book("a1", "First", 1));
        shelfDao.insert(book("b2", "Second", 2));

        List<Book> shelf = shelfDao.getAllshelfbooks();
        assertEquals(2, shelf.size());
        // Higher orderBy comes first: b2 (2) before a1 (1).
        assertEquals("b2", shelf.get(0).ssid);
        assertEquals("Second", shelf.get(0).title);
        assertEquals("a1", shelf.get(1).ssid);
        // The test expects getBookType(".epub") to be 1.
        assertEquals(1, shelf.get(1).bookType);
        // Inserting on the shelf also made the book readable through the book DAO.
        assertEquals("First", bookDao.get("a1", SqliteBookDao.BOOK_INFO_MAPPER).title);

        Book read = book("a1", "First", 1);
        read.pageNo = 7;
        recentDao.insertOrUpdate(read);

        // The limit is 4, but only a1 was read, so one entry comes back, with its page number 7.
        List<Book> recent = recentDao.listTop(4, ContentBookStore.BOOK_MAPPER);
        assertEquals(1, recent.size());
        assertEquals("a1", recent.get(0).ssid);
        assertEquals("First", recent.get(0).title);
        assertEquals(7, recent.get(0).pageNo);
    }
}
