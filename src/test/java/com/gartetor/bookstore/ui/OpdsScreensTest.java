/*
 * Drives the OPDS screens under Robolectric against catalogues and books registered in OpdsData
 * and StoreData. It covers the library list in BookStoreActivity, browsing one library in
 * OpdsSiteActivity, and a library search that goes from ContentSearchActivity into
 * SearchOpdsResultActivity. Before each test, setUp sets the shared AppConfig statics, creates the
 * content providers under one authority, binds a DownloadService instance and reports a Wi-Fi
 * network. Books the screens download therefore land on the shelf, where shelfDao reads them back.
 * Screens load in the background, so each test polls with waitFor until the UI reaches the
 * expected state before it asserts, and it idles the main looper after fragment switches.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiUrls;
import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.book.provider.BookProvider;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.bookstore.home.BookListFragment;
import app.bookstore.home.OpdsLibraryFragment;
import app.db2.LibraryDao;
import app.db2.LoginDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.opds.OpdsEntry;
import app.util.Md5Util;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.service.DownloadService;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.ui.ContentSearchActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.ui.CustomerDialog;
import standin.OpdsData;
import standin.StandIn;
import standin.StoreData;

/** The OPDS screens against the stand-in's feeds: libraries, browsing a library, searching one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OpdsScreensTest {

    /**
     * Base URL of the catalogues: a catalogue registered in OpdsData under an id is fetched at
     * ROOT plus that id, as in ROOT + "mine" and ROOT + "root".
     */
    static final String ROOT = "http://books.catalog-two.example/opds/";

    /**
     * A new temporary directory for every test holds the library root and users directories, so
     * one test's downloaded files never reach another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    /**
     * Reads the shelf through the same content resolver the app writes to, which lets the tests
     * check downloaded books and their completion.
     */
    SqliteShelfDao shelfDao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All four providers and the AppConfig URIs share this one authority. The URIs are set
        // before the providers are created and before any screen queries them.
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        shelfDao = new SqliteShelfDao();
        // SqliteShelfDao is built outside any Android component, so its resolver is assigned by
        // hand from the application.
        shelfDao.contentResolver = app.getContentResolver();
        AppConfig.rootDir = folder.newFolder("lib");
        // AppDirectoryCache is a singleton, so it is pointed at this test's root folder before any
        // screen asks it for a directory.
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        AppConfig.usersDir = folder.newFolder("users").getPath();
        AppConfig.SERVICE_ACTION = "com.belvoro.DaYiLib.SsreaderBookDownloadManager";
        AppConfig.ACTIVITY_ACTION = "com.belvoro.DaYiLib.MAIN";
        // The service is created directly and its binder is registered for the SERVICE_ACTION
        // intent. When the app binds with that action it receives this instance; without the
        // registration the bind would find no service and nothing would download.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.SERVICE_ACTION).setPackage(app.getPackageName());
        IBinder binder = service.onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, DownloadService.class), binder);
        // on Wi-Fi: the network is up and no traffic warning waits for the user
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // StandIn is started first, and then the OpdsData and StoreData stores are cleared, so
        // each test registers its catalogues and books from empty.
        StandIn.start();
        OpdsData.clear();
        StoreData.clear();
    }

    /**
     * Keeps the library titles in list order and skips null entries, so the compared string holds
     * only real rows.
     */
    static List<String> titles(List<OpdsLibraryInfo> libraries) {
        List<String> titles = new ArrayList<String>();
        for (OpdsLibraryInfo info : libraries) {
            if (info != null) {
                titles.add(info.getTitle());
            }
        }
        return titles;
    }

    /** Fills the latest dialog's two fields and presses its ok button. */
    static void answerDialog(String first, String second) {
        // Assumes the last shown dialog is the CustomerDialog opened by the preceding click; any
        // other dialog type fails the cast.
        CustomerDialog dialog = (CustomerDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.myedit1)).setText(first);
        ((EditText) dialog.findViewById(R.id.myedit2)).setText(second);
        // Both fields are filled before the click because the ok handler is what reads and submits
        // them.
        dialog.okButton.performClick();
    }

    @Test
    public void librariesListTheDefaultsAndAreAddedByUrlEditedAndDeleted() throws Exception {
        // Registered before the add so that the URL typed into the dialog resolves to a feed that
        // the add can check.
        OpdsData.catalogue("mine", "开放书库").entries.add(OpdsData.Entry.book("书一", "作者", "1.epub", "application/epub+zip"));
        BookStoreActivity host = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        host.findViewById(R.id.tabLibrary).performClick();
        // Idling the main looper lets the fragment transaction started by the tab click commit
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final OpdsLibraryFragment fragment = (OpdsLibraryFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        // Three default libraries are listed before any is added. The edit button stays hidden
        // with only these and becomes visible once one is added, as asserted further down.
        assertEquals("[书香歌德, 书库, 爱看书苑]", titles(fragment.libraries).toString());
        assertEquals(View.GONE, fragment.editButton.getVisibility());

        fragment.addButton.performClick();
        answerDialog("我的书库", ROOT + "mine");
        // The add finishes in the background, so the test waits for a fourth library to appear in
        // the list.
        waitFor(() -> fragment.libraries.size() == 4);
        // the store showed its loading view while the feed was checked, and hides it after
        assertEquals(View.GONE, host.findViewById(R.id.pbLoading).getVisibility());
        // The stored library id is derived from the URL with Md5Util.md5Half, so the same URL
        // always finds the same record.
        String id = Md5Util.md5Half(ROOT + "mine");
        LibraryDao dao = new LibraryDao(host);
        assertEquals("我的书库", dao.getLibrary(id).getTitle());
        assertEquals(View.VISIBLE, fragment.editButton.getVisibility());

        fragment.editButton.performClick();
        // In edit mode, a click on position 3 (the added library, after the three defaults) opens
        // the edit dialog instead of opening the library.
        fragment.listView.performItemClick(null, 3, 3);
        // The URL is kept the same so the id, and with it the stored record, stays put while only
        // the title changes.
        answerDialog("改名书库", ROOT + "mine");
        assertEquals("改名书库", dao.getLibrary(id).getTitle());
        assertEquals("[书香歌德, 书库, 爱看书苑, 改名书库]", titles(fragment.libraries).toString());

        // The delete button is taken from a freshly built row view for position 3; its click acts
        // on that library.
        fragment.adapter.getView(3, null, fragment.listView).findViewById(R.id.ibtnLibDelete).performClick();
        assertFalse(dao.hasLibrary(id));
        assertEquals("[书香歌德, 书库, 爱看书苑]", titles(fragment.libraries).toString());
        // Three rows remain in LibraryDao after the delete, so the defaults are stored in the
        // database as well as listed.
        assertEquals(3, dao.getAllLibraries().size());
        host.finish();
    }

    @Test
    public void backWhileEditingTheLibrariesLeavesEditModeAndKeepsTheStoreOpen() throws Exception {
        OpdsData.catalogue("mine", "开放书库").entries.add(OpdsData.Entry.book("书一", "作者", "1.epub", "application/epub+zip"));
        BookStoreActivity host = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        host.findViewById(R.id.tabLibrary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final OpdsLibraryFragment fragment = (OpdsLibraryFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.addButton.performClick();
        answerDialog("我的书库", ROOT + "mine");
        waitFor(() -> fragment.libraries.size() == 4);
        fragment.editButton.performClick();

        // Back pressed while in edit mode must only leave edit mode; the activity must not be
        // finishing afterwards.
        host.onBackPressed();
        assertFalse(fragment.adapter.isEditMode());
        assertFalse(host.isFinishing());
        host.finish();
    }

    /**
     * Collects getAuthor from every OpdsEntry in every adapter row, in row order and then map
     * order; the expected lists below are compared with these values.
     */
    static List<String> shown(OpdsSiteActivity.PageHolder page) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            for (OpdsEntry e : page.adapter.getItem(i).values()) {
                titles.add(e.getAuthor());
            }
        }
        return titles;
    }

    @Test
    public void aLibraryIsBrowsedPagedEnteredLoggedIntoAndABookDownloadedToTheShelf() throws Exception {
        OpdsData.Catalogue root = OpdsData.catalogue("root", "开放书库");
        // With pageSize 3, the four root entries split into a first page of three and a second
        // page of one, which the footer fetches.
        root.pageSize = 3;
        root.entries.add(OpdsData.Entry.dir("小说", "novels"));
        root.entries.add(OpdsData.Entry.dir("私人书架", "vault"));
        root.entries.add(OpdsData.Entry.book("书一", "作者一", "1.epub", "application/epub+zip"));
        root.entries.add(OpdsData.Entry.book("书二", "作者二", "2.epub", "application/epub+zip"));
        OpdsData.catalogue("novels", "小说").entries.add(OpdsData.Entry.book("三体", "刘慈欣", "3.epub", "application/epub+zip"));
        OpdsData.Catalogue vault = OpdsData.catalogue("vault", "私人书架");
        // needsLogin makes the vault catalogue refuse requests until the username and password set
        // just below are sent.
        vault.needsLogin = true;
        vault.entries.add(OpdsData.Entry.book("围城", "钱锺书", "4.epub", "application/epub+zip"));
        OpdsData.username = "reader";
        OpdsData.password = "secret";
        // The UTF-8 bytes served for 4.epub; the downloaded shelf file must equal them byte for
        // byte.
        byte[] content = "epub-content-of-围城".getBytes("UTF-8");
        OpdsData.books.put("4.epub", content);

        String url = ROOT + "root";
        // The library is built directly, as the list would pass it. Its id is again md5Half of the
        // URL, and that id is the key the login is stored under later.
        OpdsLibraryInfo library = new OpdsLibraryInfo("开放书库", "", url, Md5Util.md5Half(url), null, 0);
        Intent intent = new Intent(app, OpdsSiteActivity.class).putExtra("library", library);
        final OpdsSiteActivity activity = Robolectric.buildActivity(OpdsSiteActivity.class, intent).setup().get();
        // The first page is kept as a reference because later pages are pushed above it on
        // pageStack.
        final OpdsSiteActivity.PageHolder first = activity.pageStack.peek();
        waitFor(() -> !activity.isBusy() && first.adapter.getCount() == 3);
        assertEquals("[小说, 私人书架, 书一]", shown(first).toString());

        // "more" in the footer appends the next page
        ListView list = first.listView;
        // The footer is the last view of the ListView's own adapter, one past the page's rows.
        // That is why the position comes from list.getAdapter() and not from page.adapter.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> !activity.isBusy() && first.adapter.getCount() == 4);
        assertEquals("[小说, 私人书架, 书一, 书二]", shown(first).toString());

        // into a sub-catalogue and back
        list.performItemClick(null, 0, 0);
        // Entering a catalogue pushes a second page. Waiting for stack size 2 and one row on top
        // shows that the novels catalogue loaded on the new page.
        waitFor(() -> !activity.isBusy() && activity.pageStack.size() == 2 && activity.pageStack.peek().adapter.getCount() == 1);
        assertEquals("[三体]", shown(activity.pageStack.peek()).toString());
        assertEquals("小说", activity.titleHolder.titleView.getText().toString());
        // Back pops the sub-catalogue page and restores the library title instead of closing the
        // activity.
        activity.onBackPressed();
        assertEquals(1, activity.pageStack.size());
        assertEquals("开放书库", activity.titleHolder.titleView.getText().toString());

        // a refused catalogue asks for a login, keeps it and loads with it
        list.performItemClick(null, 1, 1);
        // The refusal brings up a CustomerDialog. The wait also checks that it is showing, so
        // answerDialog picks it up as the latest dialog.
        waitFor(() -> !activity.isBusy() && ShadowDialog.getLatestDialog() instanceof CustomerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        answerDialog("reader", "secret");
        // Read after the login is answered; the page on top of the stack is the one that loads
        // with the credentials.
        final OpdsSiteActivity.PageHolder locked = activity.pageStack.peek();
        waitFor(() -> !activity.isBusy() && locked.adapter.getCount() == 1);
        assertEquals("[围城]", shown(locked).toString());
        // LoginDao keeps the credentials under the library's md5Half id, which ties them to this
        // library URL.
        assertEquals("reader", new LoginDao(activity).getLogin(Md5Util.md5Half(url)).getUsername());

        // a book goes to the shelf and downloads there
        locked.listView.performItemClick(null, 0, 0);
        // The shelf row can exist before the file is finished, so the wait is for completed == 1,
        // not just for one row.
        waitFor(() -> {
            List<Book> books = shelfDao.getAllshelfbooks();
            return books.size() == 1 && books.get(0).completed == 1;
        });
        Book book = shelfDao.getAllshelfbooks().get(0);
        assertEquals("围城", book.title);
        // The file path is derived from the book record, the same way the download placed it.
        File file = BookFileUtils.getDefaultBookFile(book);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        activity.finish();
    }

    @Test
    public void aLibrarySearchShowsTheKeywordListsTheBooksFoundAndDownloadsOneToTheShelf() throws Exception {
        List<StoreData.Book> books = new ArrayList<StoreData.Book>();
        String[] titles = {"红楼 梦", "红岩", "西游记", "红与黑"};
        for (int i = 0; i < titles.length; i++) {
            StoreData.Book b = new StoreData.Book();
            // dxid becomes the shelf id of a downloaded result, and is checked below as b1.
            b.dxid = "b" + i;
            b.title = titles[i];
            b.author = "作者";
            b.summary = "";
            b.category = "小说";
            b.issued = "";
            b.bookCover = "";
            // Each bookPath lies under ROOT + "books/", where OpdsData.books is keyed by file
            // name; that is why b1.epub can be downloaded.
            b.bookPath = "http://books.catalog-two.example/opds/books/b" + i + ".epub";
            books.add(b);
        }
        byte[] content = "epub-content-of-红岩".getBytes("UTF-8");
        OpdsData.books.put("b1.epub", content);
        StoreData.libraries.put("1", books);
        // Three titles contain 红 (红楼 梦, 红岩, 红与黑). At 2 per page that is 2 pages, and the first
        // page lists only 红楼 梦 and 红岩.
        StoreData.pageSize = 2;
        // The category and search URLs come from ApiUrls for library "1", the same key
        // StoreData.libraries holds the books under.
        OpdsLibraryInfo lib = new OpdsLibraryInfo("书库", "", ApiUrls.epubCategoryUrl("1"),
                Md5Util.md5Half(ApiUrls.epubCategoryUrl("1")), ApiUrls.epubBookSearchUrl("1"), 0);
        // the search screen as the library's category screen opens it, and a search typed there
        Intent ask = new Intent(app, ContentSearchActivity.class).putExtra("lib", lib).putExtra("channel", 8);
        ContentSearchActivity search = Robolectric.buildActivity(ContentSearchActivity.class, ask).setup().get();
        search.searchEditText.setText("红");
        search.findViewById(R.id.btnSearch).performClick();
        // The search click only records the start of the result activity, so the test takes that
        // intent and builds the activity itself.
        Intent intent = shadowOf(search).getNextStartedActivity();
        SearchOpdsResultActivity activity = Robolectric.buildActivity(SearchOpdsResultActivity.class, intent).setup().get();
        final BookListFragment fragment = (BookListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.searchResultContainer);
        waitFor(() -> !fragment.loading && fragment.books.size() == 2);
        assertEquals("红", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("红楼 梦", fragment.books.get(0).getTitle());
        assertEquals("红岩", fragment.books.get(1).getTitle());
        assertEquals(2, fragment.totalPages);

        // the footer sits past the last book: tapping it opens nothing
        fragment.listView.performItemClick(fragment.footerView, 2, 2);
        // No started activity means the click on the footer position was ignored.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a result's download button puts the book on the shelf under its dxid
        fragment.adapter.getView(1, null, fragment.listView).findViewById(R.id.ivDownloadState).performClick();
        // Waits until the shelf has a row under b1 and that row is marked complete.
        waitFor(() -> shelfDao.isExist("b1") && shelfDao.get("b1", SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);
        Book book = shelfDao.get("b1", SqliteShelfDao.BOOK_INFO_MAPPER);
        assertEquals("红岩", book.title);
        assertArrayEquals(content, Files.readAllBytes(BookFileUtils.getDefaultBookFile(book).toPath()));
        // The result screen is finished before the search screen that opened it.
        activity.finish();
        search.finish();
    }
}
