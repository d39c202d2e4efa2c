/*
 * Takes the shelf DAO and ContentBookStore from the application's RoboGuice injector. It inserts
 * two books on the shelf and checks that they list in descending orderBy. It then stores a reading
 * position through the recent-book store and reads it back.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.book.provider.ContentBookStore;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.google.inject.Injector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The four book providers as the manifest declares them under the authority DayiApplication sets:
 * no provider is built by hand, the content resolver finds them through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class BookProvidersTest {

    @Test
    public void aBookStoredThroughTheBooksUriListsOnTheShelfAndInTheRecentList() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails early if Robolectric built any application other than DayiApplication, since the
        // injector below is obtained from this application.
        assertEquals(DayiApplication.class, app.getClass());
        Injector injector = RoboGuice.getInjector(app);
        SqliteShelfDao shelf = injector.getInstance(SqliteShelfDao.class);
        ContentBookStore recent = injector.getInstance(ContentBookStore.class);

        Book first = new Book();
        first.ssid = "a1";
        first.title = "First";
        first.orderBy = 1;
        Book second = new Book();
        second.ssid = "b2";
        second.title = "Second";
        second.orderBy = 2;
        shelf.insert(first);
        shelf.insert(second);

        List<Book> books = shelf.getAllshelfbooks();
        assertEquals(2, books.size());
        // The book with the higher orderBy (2) is listed first.
        assertEquals("Second", books.get(0).title);
        assertEquals("First", books.get(1).title);

        // The page number is set only now, so reading back 5 shows the recent store kept the value
        // it was given.
        first.pageNo = 5;
        recent.insertOrUpdate(first);
        List<Book> read = recent.listTop(4, ContentBookStore.BOOK_MAPPER);
        // Only the book stored through the recent store is listed; the shelf inserts did not add
        // to the recent list.
        assertEquals(1, read.size());
        assertEquals("a1", read.get(0).ssid);
        assertEquals(5, read.get(0).pageNo);
    }
}
