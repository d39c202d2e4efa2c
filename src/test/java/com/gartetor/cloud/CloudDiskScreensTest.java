/*
 * Runs the cloud disk screens end to end under Robolectric: paging and deleting in the user's own
 * disk, making it public and private, opening a public disk and downloading a file onto the shelf,
 * searching with a keyword history, and uploading shelf books. setUp registers the book providers
 * under one authority, points AppConfig at temporary folders, binds the download service by
 * intent, reports a connected Wi-Fi network, resets the cloud database singletons and logs USER
 * in. Tests fill CloudData before opening a screen and read it afterwards to see what the app
 * changed. Background loads are awaited with waitFor, usually on a list size together with the
 * finished flag of the presenter's or loader's task.
 */
package com.gartetor.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import com.gartetor.R;

import app.api.ApiUrls;
import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.cache.AppDirectoryCache;
import app.cloud.disk.CloudFileListFragment;
import app.cloud.disk.CloudHotFragment;
import app.cloud.disk.MyDiskFragment;
import app.search.ui.CloudSearchFragment;
import app.search.ui.SearchActivity;
import app.search.ui.SearchHistoryFragment;
import app.upload2.UploadListFragment;
import app.upload2.UploadSelectFragment;
import app.reader.UniqueIdManager;
import app.util.CryptoUtils;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.ui.CustomerDialog;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.download.service.DownloadService;

import cloud.talbetia.CloudDbManager;
import cloud.talbetia.SearchHistoryDao;
import cloud.talbetia.SettingsDao;
import cloud.talbetia.UploadDao;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.search.CloudSearchResultActivity;
import com.gartetor.cloud.upload.UploadActivity;
import com.gartetor.cloud.upload.UploadListActivity;
import com.gartetor.cloud.view.UploadView;
import com.gartetor.upload.service.UploadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CloudData;
import standin.LoginData;
import standin.StandIn;
import testsupport.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CloudDiskScreensTest {

    /** The account whose session the cloud disk requests carry. */
    static final String USER = "reader";

    /**
     * A new folder for each test, so books, user data and cache directories never carry over from
     * another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    SqliteShelfDao shelfDao;
    /**
     * Each disk activity openDisk built; tearDown finishes them, since the tests that open disks
     * do not finish them themselves.
     */
    final List<CloudDiskActivity> disks = new ArrayList<CloudDiskActivity>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The providers and the AppConfig URIs must share this one authority, because the shelf
        // DAO queries through these URIs.
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        // All four providers are registered before any screen opens, so every query against this
        // authority finds a provider.
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        // The DAO is handed the application's resolver directly, so tests can read the shelf that
        // a download writes.
        shelfDao = new SqliteShelfDao();
        shelfDao.contentResolver = app.getContentResolver();
        // Books and directory caches are rooted in the temporary folder.
        AppConfig.rootDir = folder.newFolder("lib");
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        AppConfig.usersDir = folder.newFolder("users").getPath();
        AppConfig.SERVICE_ACTION = "com.belvoro.DaYiLib.SsreaderBookDownloadManager";
        // The download service is created in-process, and its binder is registered for an intent
        // with this action and the app's package, so a screen binding with such an intent gets
        // this service.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.SERVICE_ACTION).setPackage(app.getPackageName());
        IBinder binder = service.onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, DownloadService.class), binder);
        // on Wi-Fi: the network is up and no traffic warning waits for the user
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UniqueIdManager.getInstance(app);
        // the cloud database of this run, not one a former test opened
        CloudDbManager.instance = null;
        SettingsDao.instance = null;
        SearchHistoryDao.instance = null;
        UploadDao.instance = null;
        // CloudData and LoginData start empty, and then exactly one account is added.
        StandIn.start();
        CloudData.clear();
        LoginData.clear();
        // Its school id, user name and password are the same ones Accounts.logIn uses below.
        LoginData.Account account = new LoginData.Account();
        account.schoolId = 7;
        account.userName = USER;
        account.password = "secret";
        LoginData.accounts.add(account);
        // The user logs in as the app does: the app's HTTP client keeps the server's session.
        Accounts.logIn(app, USER, "secret", 7, 3);
    }

    @After
    public void tearDown() {
        // Only screens built by openDisk are finished here; the other screens are finished by the
        // tests that build them.
        for (CloudDiskActivity disk : disks) {
            disk.finish();
        }
    }

    /** The cloud disk as HomeFragment opens it. */
    CloudDiskActivity openDisk() {
        // setup() runs create, start and resume; idling the main looper then runs the work the
        // screen posted while starting.
        CloudDiskActivity activity = Robolectric.buildActivity(CloudDiskActivity.class,
                new Intent(app, CloudDiskActivity.class)).setup().get();
        disks.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Adds a "txt" file whose content is the UTF-8 bytes of its name plus a suffix, so every
     * file's bytes differ and a download can be compared byte for byte; no checksum is given,
     * unlike in the upload test.
     */
    static CloudData.CloudFile addFile(String owner, String name) {
        return CloudData.addFile(owner, name, "txt", (name + "的正文").getBytes(StandardCharsets.UTF_8), null);
    }

    @Test
    public void myDiskListsMyFilesPageByPageAndADeletedRowLeavesTheDisk() throws Exception {
        // 25 files make a first page of 20 and a second page of 25 − 20 = 5, after which
        // hasMorePages is false.
        for (int i = 1; i <= 25; i++) {
            addFile(USER, "文件" + i);
        }
        CloudDiskActivity activity = openDisk();
        MyDiskFragment disk = (MyDiskFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // Waiting for the task to finish as well as for the size means the presenter's page state
        // is settled before hasMorePages is read.
        waitFor(() -> disk.files.size() == 20 && disk.presenter.task.isFinished());
        assertEquals("文件1", disk.files.get(0).getName());
        assertTrue(disk.presenter.hasMorePages());

        disk.onLoadNextPage();
        waitFor(() -> disk.files.size() == 25 && disk.presenter.task.isFinished());
        assertEquals("文件25", disk.files.get(24).getName());
        assertFalse(disk.presenter.hasMorePages());

        // getView with a null convertView builds a new row for position 0, 文件1, whose delete
        // button is then clicked.
        View row = disk.adapter.getView(0, null, disk.listView);
        row.findViewById(R.id.btnDelete).performClick();
        waitFor(() -> disk.files.size() == 24);
        assertEquals("文件2", disk.files.get(0).getName());
        // The deleted row also leaves CloudData: 25 − 1 = 24 files remain there.
        assertEquals(24, CloudData.disk(USER).files.size());
    }

    /**
     * Counts the rows of the "settings" table in the cloud database; the test below uses it to
     * show that reopening a disk adds no second record.
     */
    static long settingsRows(Application app) {
        return android.database.DatabaseUtils.queryNumEntries(
                CloudDbManager.getInstance(app).getReadableDb(), "settings");
    }

    @Test
    public void myDiskGoesPublicUnderANameAndPrivateAgainWithOneStoredRecord() throws Exception {
        CloudDiskActivity activity = openDisk();
        MyDiskFragment disk = (MyDiskFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);

        // Checking the switch opens a CustomerDialog that asks for the public name.
        disk.menu.publicSwitch.setChecked(true);
        CustomerDialog dialog = (CustomerDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInputName)).setText("小王的书");
        // Confirming makes the typed name the disk's name in CloudData and the title shown on the
        // screen.
        dialog.okButton.performClick();
        waitFor(() -> disk.diskFile.isOpen());
        assertTrue(CloudData.disk(USER).open);
        assertEquals("小王的书", CloudData.disk(USER).name);
        assertEquals("小王的书", disk.titleText.getText().toString());

        // Unchecking asks for nothing: the test only waits for the disk to close.
        disk.menu.publicSwitch.setChecked(false);
        waitFor(() -> !disk.diskFile.isOpen());
        assertFalse(CloudData.disk(USER).open);

        // opened again, the disk record is found under its owner rather than added once more
        openDisk();
        assertEquals(1, settingsRows(app));
    }

    @Test
    public void aPublicDiskOpensAndItsFileDownloadsOntoTheShelf() throws Exception {
        // Another owner's disk, named and marked open, is what the hot list shows; its row carries
        // the disk's name, not a file name.
        CloudData.Disk other = CloudData.disk("other");
        other.name = "公开书库";
        other.open = true;
        CloudData.CloudFile file = addFile("other", "围城");
        CloudDiskActivity activity = openDisk();
        activity.findViewById(R.id.rbHot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CloudHotFragment hot = (CloudHotFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        waitFor(() -> hot.files.size() == 1 && hot.presenter.task.isFinished());
        assertEquals("公开书库", hot.files.get(0).getName());

        ListView list = hot.listView;
        // Positions count the list's header views, so the first data row is at
        // getHeaderViewsCount(), not 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudFileActivity.class.getName(), sent.getComponent().getClassName());
        // Started activities are only recorded, so the next screen is built here from the intent
        // that was sent.
        CloudFileActivity files = Robolectric.buildActivity(CloudFileActivity.class, sent).setup().get();
        CloudFileListFragment listed = (CloudFileListFragment) files.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        waitFor(() -> listed.files.size() == 1 && listed.loader.task.isFinished());
        assertEquals("围城", listed.files.get(0).getName());

        View row = listed.adapter.getView(0, null, listed.listView);
        // The state icon starts the download; the wait ends once the shelf holds one book whose
        // completed flag is 1.
        row.findViewById(R.id.ivState).performClick();
        waitFor(() -> {
            List<Book> books = shelfDao.getAllshelfbooks();
            return books.size() == 1 && books.get(0).completed == 1;
        });
        Book book = shelfDao.getAllshelfbooks().get(0);
        assertEquals("围城", book.title);
        File saved = BookFileUtils.getDefaultBookFile(book);
        // The saved bytes must equal the CloudFile's content, which shows that the file downloaded
        // to the book's default path.
        assertArrayEquals(file.content, Files.readAllBytes(saved.toPath()));
        files.finish();
    }

    @Test
    public void aSearchFromTheHotFilesListsTheFilesFoundAndOneDownloads() throws Exception {
        // Of the three files, the keyword "Java" matches two, and they are listed in the order
        // they were added.
        CloudData.Disk other = CloudData.disk("other");
        other.name = "公开书库";
        other.open = true;
        addFile("other", "Java编程");
        addFile("other", "Python入门");
        CloudData.CloudFile found = addFile("other", "Java入门");
        CloudDiskActivity activity = openDisk();
        activity.findViewById(R.id.rbHot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CloudHotFragment hot = (CloudHotFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);

        hot.searchButton.performClick();
        // Search is started for a result, and the search screen is built from that same intent so
        // that its result can be fed back below.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ask).setup().get();
        search.searchInput.setText("Java");
        search.findViewById(R.id.btnSearch).performClick();
        // A search finishes the search screen and stores the keyword first in channel 0 of the
        // history.
        assertTrue(search.isFinishing());
        assertEquals("Java", SearchHistoryDao.getInstance(app).getHistoryByChannel(0).get(0).getKeyword());

        // Handing the search result back to the disk screen makes it start the result screen.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudSearchResultActivity.class.getName(), sent.getComponent().getClassName());
        CloudSearchResultActivity results = Robolectric.buildActivity(CloudSearchResultActivity.class, sent)
                .setup().get();
        CloudSearchFragment listed = (CloudSearchFragment) results.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        waitFor(() -> listed.results.size() == 2 && listed.presenter.task.isFinished());
        assertEquals("Java编程", listed.results.get(0).getName());
        assertEquals("Java入门", listed.results.get(1).getName());

        // Position 1 is Java入门, the file whose bytes are compared after the download.
        View row = listed.adapter.getView(1, null, listed.listView);
        row.findViewById(R.id.ivState).performClick();
        waitFor(() -> {
            List<Book> books = shelfDao.getAllshelfbooks();
            return books.size() == 1 && books.get(0).completed == 1;
        });
        Book book = shelfDao.getAllshelfbooks().get(0);
        assertEquals("Java入门", book.title);
        assertArrayEquals(found.content, Files.readAllBytes(BookFileUtils.getDefaultBookFile(book).toPath()));
        results.finish();
    }

    /**
     * The history fragment that the search screen shows in its container.
     */
    static SearchHistoryFragment history(SearchActivity search) {
        return (SearchHistoryFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Joins the adapter's keywords in display order with single spaces and trims the trailing one;
     * red then blue gives "red blue".
     */
    static String keywords(SearchHistoryFragment history) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < history.adapter.getCount(); i++) {
            shown.append(history.adapter.getItems().get(i).getKeyword()).append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void theHistoryPutsTheLatestKeywordFirstAndKeepsEachKeywordOnce() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class)).setup().get();
        // Searching red, blue, red: repeating red moves it to the front instead of adding a row,
        // so the history reads "red blue".
        for (String keyword : new String[] { "red", "blue", "red" }) {
            search.searchInput.setText(keyword);
            search.findViewById(R.id.btnSearch).performClick();
            // A short pause between searches keeps them apart in time.
            Thread.sleep(5);
        }
        assertEquals("red blue", keywords(history(search)));

        // A new search screen reads the same stored history, so the order is unchanged.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class)).setup().get();
        assertEquals("red blue", keywords(history(again)));
        // red was searched twice, so its entry counts 2.
        assertEquals(2, history(again).historyList.get(0).getCount());
        again.finish();
        search.finish();
    }

    @Test
    public void theFirstKeywordSearchedShowsInTheEmptyHistory() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class)).setup().get();
        // emptyContainer is hidden before any search and shown once the first keyword is listed.
        assertEquals(View.GONE, history(search).emptyContainer.getVisibility());
        search.searchInput.setText("red");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("red", keywords(history(search)));
        assertEquals(View.VISIBLE, history(search).emptyContainer.getVisibility());
        search.finish();
    }

    @Test
    public void aRecreatedSearchShowsOneHistory() {
        org.robolectric.android.controller.ActivityController<SearchActivity> controller = Robolectric
                .buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup();
        // After recreate the container must hold exactly one child, so the history fragment is
        // shown only once.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.fragmentContainer)).getChildCount());
        controller.get().finish();
    }

    /**
     * Builds a completed epub book and writes its text to the book's default file, creating the
     * parent folders first; callers insert the book into the shelf themselves.
     */
    static Book shelfBook(String ssid, String title, String text) throws Exception {
        Book book = new Book();
        book.ssid = ssid;
        book.title = title;
        book.bookType = Book.getBookType(".epub");
        book.completed = 1;
        File file = BookFileUtils.getDefaultBookFile(book);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return book;
    }

    /**
     * Binds the upload service the same way setUp binds the download service, under this action
     * and the app's package.
     */
    void bindUploadService() {
        AppConfig.UPLOAD_SERVICE_ACTION = "com.gartetor.SsreaderBookUploadManager";
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.UPLOAD_SERVICE_ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, UploadService.class), service.onBind(bindIntent));
    }

    @Test
    public void shelfBooksTheDiskLacksUploadAndThoseItHasByCrcAreLeftOut() throws Exception {
        bindUploadService();
        // Of the three shelf books, the disk already holds the second one, stored with the
        // checksum CryptoUtils.fileMd5 gives for its local file.
        shelfDao.insert(shelfBook("a1", "第一本", "一的正文"));
        Book known = shelfBook("b2", "第二本", "二的正文");
        shelfDao.insert(known);
        shelfDao.insert(shelfBook("c3", "第三本", "三的正文"));
        CloudData.addFile(USER, "第二本", "epub", "二的正文".getBytes(StandardCharsets.UTF_8),
                CryptoUtils.fileMd5(BookFileUtils.getDefaultBookFile(known)));

        CloudDiskActivity activity = openDisk();
        MyDiskFragment disk = (MyDiskFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        disk.menu.uploadButton.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), sent.getComponent().getClassName());
        ActivityController<UploadActivity> uploadScreen = Robolectric.buildActivity(UploadActivity.class, sent).setup();
        UploadActivity upload = uploadScreen.get();
        UploadSelectFragment select = (UploadSelectFragment) upload.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // The select screen hides its wait view once its list is ready; only the two books the
        // disk lacks are in it.
        waitFor(() -> select.waitView.getVisibility() == View.GONE);
        assertEquals(2, select.uploadFiles.size());

        select.selectAllButton.performClick();
        select.uploadButton.performClick();
        // Uploading both selected books takes the disk from 1 file to 3.
        waitFor(() -> CloudData.disk(USER).files.size() == 3);
        Intent list = shadowOf(upload).getNextStartedActivity();
        assertEquals(UploadListActivity.class.getName(), list.getComponent().getClassName());
        // Both uploads are stored as book-type records.
        List<UploadFileInfo> stored = UploadDao.getInstance(app).getUploadsByType(UploadFileInfo.TYPE_BOOK);
        assertEquals(2, stored.size());
        // leaving the screen lets go of the upload service
        uploadScreen.pause().stop().destroy();
        // The connection the select fragment bound with is among those the app has unbound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(select.serviceConnection));
    }

    @Test
    public void theUploadListResumesAStoppedUploadAndDeletesOne() throws Exception {
        // Two stored uploads of the same local file, both in state 0: d4 has the upload URL and e5
        // has none.
        bindUploadService();
        Book book = shelfBook("d4", "第四本", "四的正文");
        storedUpload("d4", "第四本", book, ApiUrls.uploadFilesUrl(), 0);
        storedUpload("e5", "第五本", book, null, 0);

        UploadListFragment list = openUploadList();
        // The adapter is cast through Object to BaseAdapter to reach getCount and getView.
        android.widget.BaseAdapter rows = (android.widget.BaseAdapter) (Object) list.adapter;
        assertEquals(2, rows.getCount());
        // The test does not fix the adapter's order, so d4's row is found by uid: first is 0 if d4
        // is listed first, otherwise 1.
        int first = list.uploadFiles.get(0).getUid().equals("d4") ? 0 : 1;

        View row = rows.getView(first, null, list.listView);
        // Clicking d4's row resumes its upload, and the disk then holds that one file.
        list.listView.performItemClick(row, first + list.listView.getHeaderViewsCount(), 0);
        waitFor(() -> CloudData.disk(USER).files.size() == 1);
        assertEquals("第四本", CloudData.disk(USER).files.get(0).name);

        // 1 − first picks the other row, e5; deleting it leaves one row and one stored record.
        View otherRow = rows.getView(1 - first, null, list.listView);
        otherRow.findViewById(R.id.btnDelete).performClick();
        assertEquals(1, rows.getCount());
        assertEquals(1, UploadDao.getInstance(app).getUploadsByType(UploadFileInfo.TYPE_BOOK).size());
        list.getActivity().finish();
    }

    @Test
    public void aFailedUploadStartsAgainFromItsRowWhichShowsItsProgressAndEnd() throws Exception {
        bindUploadService();
        // A book upload in state 2 with no upload URL; its row shows the stopped text.
        storedUpload("f6", "第六本", shelfBook("f6", "第六本", "六的正文"), null, 2);

        UploadListFragment list = openUploadList();
        UploadView row = (UploadView) ((android.widget.BaseAdapter) (Object) list.adapter).getView(0, null, list.listView);
        assertEquals(app.getString(R.string.cloud_upload_stopped), row.statusView.getText().toString());

        list.listView.performItemClick(row, list.listView.getHeaderViewsCount(), 0);
        // The progress bar is hidden when the upload ends; at that point it reads 100 and the
        // status reads done.
        waitFor(() -> row.progressBar.getVisibility() == View.GONE);
        assertEquals(100, row.progressBar.getProgress());
        assertEquals(app.getString(R.string.cloud_upload_done), row.statusView.getText().toString());
        assertEquals("第六本", CloudData.disk(USER).files.get(0).name);
        list.getActivity().finish();
    }

    /** An upload of the shelf book, stored as the upload screen stores it (complete: its state). */
    void storedUpload(String uid, String title, Book book, String uploadUrl, int complete) {
        // Writes the record straight into UploadDao, so the upload list loads it as stored;
        // uploadUrl may be null.
        UploadFileInfo upload = new UploadFileInfo();
        upload.setUid(uid);
        upload.setTitle(title);
        upload.setType(UploadFileInfo.TYPE_BOOK);
        upload.setLocalPath(BookFileUtils.getDefaultBookFile(book).getAbsolutePath());
        upload.setUploadUrl(uploadUrl);
        upload.setComplete(complete);
        UploadDao.getInstance(app).insertUpload(upload);
    }

    /** The cloud disk's upload list, as its menu opens it. */
    UploadListFragment openUploadList() {
        // Built and then idled like openDisk, so the list has loaded its stored uploads before the
        // fragment is returned.
        UploadListActivity activity = Robolectric.buildActivity(UploadListActivity.class,
                new Intent(app, UploadListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (UploadListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
