/*
 * Tests the Wi-Fi transfer screen end to end. Each test opens WifiSendFragment the way a user does
 * from the shelf, puts a text book on the shelf through the fragment's shelfDao, then calls the
 * fragment's HTTP server on port 8021 of the loopback address with HttpURLConnection. setUp must
 * run first so the content providers, the AppConfig URIs and the root directory exist before the
 * shelf activity queries them. tearDown stops the server and finishes both activities, since every
 * test starts a new server on the same fixed port.
 */
package com.elnoren.bookshelf.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.base.BaseApplication;
import app.base.FragmentHostActivity;
import app.book.provider.BookProvider;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.cache.AppDirectoryCache;
import app.document.parse.AppConfig;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.R;
import com.elnoren.document.Book;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sending books over Wi-Fi: the screen starts the server on 8021 and a browser lists, downloads, uploads and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WifiSendFragmentTest {

    private WifiSendFragment fragment;
    private BookShelf shelf;

    @Before
    public void setUp() throws Exception {
        // One authority is used for the AppConfig URIs and for all four providers, so DAO queries
        // built from those URIs reach the providers registered here.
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
        // Books are written under files/lib of the test application, and initDirectories gets the
        // same root so the cached directories match AppConfig.rootDir.
        AppConfig.rootDir = new File(app.getFilesDir(), "lib");
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
    }

    @After
    public void tearDown() {
        // fragment stays null when a test fails before open() finishes, and then there is nothing
        // to stop or finish.
        if (fragment != null) {
            fragment.server.stop();
            fragment.getActivity().finish();
            shelf.finish();
        }
    }

    /** From the shelf's add-book menu, as the user opens it. */
    private void open() {
        shelf = Robolectric.buildActivity(BookShelf.class, new Intent()).setup().get();
        shelf.findViewById(R.id.ivAddBook).performClick();
        // Position 2 of the add-book popup starts the Wi-Fi screen; the click only records the
        // started intent, so the host activity is built from that intent by hand.
        shelf.menuPopup.menuList.performItemClick(null, 2, 0);
        Intent sent = shadowOf(shelf).getNextStartedActivity();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, sent).setup().get();
        // The host puts the fragment in android.R.id.content; idling the main looper runs whatever
        // the fragment posted there before the test reads its views.
        fragment = (WifiSendFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the stream to its end in 4096-byte chunks; read returns -1 only at the end, so a
     * short read just loops again. The stream is not closed here.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static HttpURLConnection connect(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:8021" + path).openConnection();
    }

    /**
     * Sends body as a POST with a fixed Content-Length and returns the response decoded as UTF-8;
     * getInputStream throws for error status codes, so a failing endpoint surfaces as an
     * IOException.
     */
    private static String post(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = connect(path);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", type);
        c.setFixedLengthStreamingMode(body.length);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /**
     * Writes text as UTF-8 to rootDir/name and inserts a shelf row that points at the file with
     * completed set to 1; the ssid is the key the HTTP endpoints take.
     */
    private Book shelve(String ssid, String name, String text) throws Exception {
        File file = new File(AppConfig.rootDir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        Book book = new Book();
        book.ssid = ssid;
        book.title = "读书笔记";
        book.bookType = Book.getBookType(".txt");
        book.bookPath = file.getAbsolutePath();
        book.completed = 1;
        fragment.shelfDao.insert(book);
        return book;
    }

    @Test
    public void aBrowserListsDownloadsUploadsAndDeletesTheShelfBooks() throws Exception {
        open();
        // The shown address uses the any-address form with port 8021, not the loopback address the
        // test connects to.
        assertEquals("http://0.0.0.0:8021", fragment.addressView.getText().toString());
        shelve("t1", "notes.txt", "0123456789");

        // The list holds exactly the one shelved book, and bookName is the file name notes.txt
        // rather than the title stored on the row.
        JSONArray list = new JSONArray(new String(read(connect("/book_list").getInputStream()), StandardCharsets.UTF_8));
        assertEquals(1, list.length());
        assertEquals("notes.txt", list.getJSONObject(0).getString("bookName"));
        assertEquals("t1", list.getJSONObject(0).getString("ssid"));

        HttpURLConnection down = connect("/book_down?ssid=t1");
        // For the 10-byte file 0123456789, bytes=3-6 includes both ends: four bytes from index 3,
        // so the answer is 206 Partial Content, Content-Range bytes 3-6/10 and the body 3456.
        down.setRequestProperty("Range", "bytes=3-6");
        assertEquals(206, down.getResponseCode());
        assertEquals("bytes 3-6/10", down.getHeaderField("Content-Range"));
        assertEquals("3456", new String(read(down.getInputStream()), StandardCharsets.UTF_8));

        String boundary = "----wifiTest";
        // A one-part multipart body: the part headers, a blank line, the non-ASCII file text, then
        // the closing boundary with its two trailing dashes.
        String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"newbook.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + "上传的内容" + "\r\n--" + boundary + "--\r\n";
        JSONObject upload = new JSONObject(post("/book_upload", "multipart/form-data; boundary=" + boundary,
                part.getBytes(StandardCharsets.UTF_8)));
        // result is the string 1 on success, and ssid is the id given to the new shelf row.
        assertEquals("1", upload.getString("result"));
        String newId = upload.getString("ssid");
        assertTrue(fragment.shelfDao.isExist(newId));
        // Reloading the shelf cursor puts the upload first, titled with the file name minus its
        // .txt suffix.
        shelf.updateBooksCursor(shelf.classifyId);
        assertEquals("newbook", ((Book) shelf.booksAdapter.getItem(0)).title);
        File saved = new File(AppConfig.rootDir, "newbook.txt");
        assertEquals("上传的内容", new String(read(new java.io.FileInputStream(saved)), StandardCharsets.UTF_8));
        // The message is set through the main looper, so it is read only after idling; it ends
        // with the uploaded file name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("传输完成newbook.txt", fragment.messageView.getText().toString());

        // Delete takes the ssid as a form field and removes both the shelf row and the book file.
        JSONObject deleted = new JSONObject(post("/delete", "application/x-www-form-urlencoded",
                "ssid=t1".getBytes(StandardCharsets.UTF_8)));
        assertEquals("1", deleted.getString("result"));
        assertFalse(fragment.shelfDao.isExist("t1"));
        assertFalse(new File(AppConfig.rootDir, "notes.txt").exists());
    }

    @Test
    public void aRangeFromAnOffsetToTheEndAnswersTheRestOfTheFile() throws Exception {
        open();
        // Ten bytes a to j: bytes=7- gives no end, so the server answers up to the last index 9,
        // with Content-Range bytes 7-9/10 and the body hij.
        shelve("t2", "range.txt", "abcdefghij");
        HttpURLConnection down = connect("/book_down?ssid=t2");
        down.setRequestProperty("Range", "bytes=7-");
        assertEquals(206, down.getResponseCode());
        assertEquals("bytes 7-9/10", down.getHeaderField("Content-Range"));
        assertEquals("hij", new String(read(down.getInputStream()), StandardCharsets.UTF_8));
    }
}
