/*
 * Tests the two import screens, the local file list and the scan result, under Robolectric with
 * BaseApplication as the Application and the book and shelf providers created by hand. setUp sets
 * AppConfig's authority URIs and root folder as the app's Application would, and makes the
 * external storage folder where the tests write their files. Each test selects rows with
 * performItemClick and presses importButton. It waits until importTask is null, then looks the new
 * books up by absolute path through the RoboGuice ShelfDao.
 */
package com.elnoren.bookshelf.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.book.provider.ShelfProvider;
import app.bookimport.ImportNode;
import app.db.ShelfDao;
import app.document.parse.AppConfig;

import com.elnoren.document.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImportLocalBooksActivityTest {

    private Application app;
    /**
     * The external storage folder that the import screens list; the tests write their books there.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        // What the app's Application (DayiApplication) sets before any screen opens.
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.bookPathUri = Uri.parse("content://" + authority + "/bookpath");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        app = RuntimeEnvironment.getApplication();
        AppConfig.rootDir = new File(app.getFilesDir(), "lib");
        AppConfig.rootDir.mkdirs();
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
    }

    /**
     * Writes the smallest EPUB that carries metadata. container.xml points to OEBPS/content.opf,
     * whose metadata holds dc:title and dc:creator; the manifest is empty and no mimetype entry is
     * written.
     */
    private static void writeEpub(File file, String title, String author) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
        zip.write(("<?xml version=\"1.0\"?><container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>").getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
        zip.write(("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                + "<dc:creator>" + author + "</dc:creator></metadata><manifest/></package>").getBytes("UTF-8"));
        zip.close();
    }

    /**
     * Exact match on bookPath, which the import stores as the absolute path; returns null when no
     * book matches, and callers assert non-null.
     */
    private static Book find(List<Book> books, String path) {
        for (Book b : books) {
            if (path.equals(b.bookPath)) {
                return b;
            }
        }
        return null;
    }

    /** The local import lists storage's books; the chosen ones go onto the shelf with their title. */
    @Test
    public void chosenBooksAreImportedOntoTheShelf() throws Exception {
        File epub = new File(storage, "novel.epub");
        writeEpub(epub, "春江花月夜", "张若虚");
        File pdz = new File(storage, "manual.pdz");
        // The pdz file holds only three bytes, so no metadata can come from it.
        FileOutputStream out = new FileOutputStream(pdz);
        out.write("pdz".getBytes("UTF-8"));
        out.close();

        final ImportLocalBooksActivity activity = Robolectric.buildActivity(ImportLocalBooksActivity.class,
                new Intent(app, ImportLocalBooksActivity.class)).setup().get();
        // The file list fills in after setup returns, so the test waits until both files appear in
        // activity.files.
        waitFor(() -> activity.files.contains(epub) && activity.files.contains(pdz));
        // File rows are clicked and folder rows skipped; the row index is the position in
        // activity.files.
        for (int i = 0; i < activity.files.size(); i++) {
            if (activity.files.get(i).isFile()) {
                activity.listView.performItemClick(null, i, 0);
            }
        }
        activity.importButton.performClick();
        // importTask returning to null marks the end of the import; the shelf is read only after
        // that.
        waitFor(() -> activity.importTask == null);

        ShelfDao shelf = RoboGuice.getInjector(app).getInstance(ShelfDao.class);
        List<Book> books = shelf.getAllshelfbooks();
        Book e = find(books, epub.getAbsolutePath());
        assertNotNull(e);
        // Title and author come from the EPUB's dc:title and dc:creator.
        assertEquals("春江花月夜", e.title);
        assertEquals("张若虚", e.author);
        // The native PDZ parser's stand-in gives no metadata: the file name is the title.
        Book p = find(books, pdz.getAbsolutePath());
        assertNotNull(p);
        assertEquals("manual.pdz", p.title);
        activity.finish();
    }

    /** The scan result screen lists the files the scan found, grouped by folder, and imports them. */
    @Test
    public void scanResultImportsTheFoundFiles() throws Exception {
        File dir = new File(storage, "books");
        dir.mkdirs();
        File epub = new File(dir, "poems.epub");
        writeEpub(epub, "唐诗选", "佚名");
        // The scan result arrives as a Serializable HashMap under "files", whose "data" entry is
        // one folder node with the file as its child; scanType is 0.
        ImportNode group = new ImportNode(dir.getAbsolutePath());
        group.addChild(new ImportNode(epub.getAbsolutePath()));
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("data", java.util.Collections.singletonList(group));
        Intent intent = new Intent(app, ScanBookResultActivity.class).putExtra("files", m).putExtra("scanType", 0);

        final ScanBookResultActivity activity = Robolectric.buildActivity(ScanBookResultActivity.class, intent).setup().get();
        // The single folder group gives one row, and clicking row 0 selects it for import.
        assertEquals(1, activity.listView.getAdapter().getCount());
        activity.listView.performItemClick(null, 0, 0);
        activity.importButton.performClick();
        waitFor(() -> activity.importTask == null);

        Book b = find(RoboGuice.getInjector(app).getInstance(ShelfDao.class).getAllshelfbooks(), epub.getAbsolutePath());
        assertNotNull(b);
        assertEquals("唐诗选", b.title);
        activity.finish();
    }

    /** A page folder whose bookinfo.dat gives its page count in words is imported all the same. */
    @Test
    public void aPageFolderWithAPageCountInWordsIsImported() throws Exception {
        File dir = new File(storage, "fortress_12345678");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "000001.pdg")).close();
        // bookinfo.dat gives a title, a page count with text around the number, and an SS number;
        // the folder also holds one empty .pdg file.
        FileOutputStream info = new FileOutputStream(new File(dir, "bookinfo.dat"));
        info.write("[General Information]\n书名=围城\n页数=约300页\nSS号=12345678\n".getBytes("UTF-8"));
        info.close();
        // Here the group is the storage root, and the page folder itself is its child node.
        ImportNode group = new ImportNode(storage.getAbsolutePath());
        group.addChild(new ImportNode(dir.getAbsolutePath()));
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("data", java.util.Collections.singletonList(group));
        Intent intent = new Intent(app, ScanBookResultActivity.class).putExtra("files", m).putExtra("scanType", 0);

        final ScanBookResultActivity activity = Robolectric.buildActivity(ScanBookResultActivity.class, intent).setup().get();
        activity.listView.performItemClick(null, 0, 0);
        activity.importButton.performClick();
        waitFor(() -> activity.importTask == null);

        // The page folder's own path becomes the book's path, and its title comes from
        // bookinfo.dat; the screen is finished before the assertions.
        Book b = find(RoboGuice.getInjector(app).getInstance(ShelfDao.class).getAllshelfbooks(), dir.getAbsolutePath());
        activity.finish();
        assertNotNull(b);
        assertEquals("围城", b.title);
    }
}
