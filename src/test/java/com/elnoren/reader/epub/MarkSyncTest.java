package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.common.util.ReadProgressHelper;
import app.document.parse.AppConfig;
import app.epub.db.BookDataManager;

import app.reader.ReaderCallbackImpl;
import app.mark.sync.ReaderRepository;
import standin.LoginData;
import standin.ReaderSyncData;
import standin.StandIn;
import testsupport.Accounts;

/** Syncing the EPUB reader's marks with the reader server (the stand-in keeps each user's marks). */
@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class MarkSyncTest {

    /**
     * The server-side user id; setUp gives the logged-in account this uid and serverMark looks
     * marks up under it, so marks made in the reader land here.
     */
    static final String USER = "u1";
    /** Each test reads its own book, so nothing of one test reaches the marks of another. */
    private String BOOK;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public TestName name = new TestName();

    private Application app;
    private CBook book;
    /**
     * Every controller open() builds is kept here so tearDown can close the ones a test left
     * running.
     */
    private final List<ActivityController<EpubActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before anything reads BOOK, for example
        // "epub-withSyncOffMarksStayLocalAndArePushedAtTheNextSync"; book.setSsid below takes it,
        // and server marks' bookId must match it.
        BOOK = "epub-" + name.getMethodName();
        // as the application's start does
        CReader.get().init(new ReaderCallbackImpl(app));
        CReader.get().initHTTP("Mozilla/5.0 (Linux; Android)", null);
        ReadProgressHelper.setGuideShown(app);
        // Switched on here and off in tearDown; tests that need pending local changes turn it off
        // themselves before opening.
        AppConfig.autoSync = true;
        StandIn.start();
        ReaderSyncData.clear();
        // the user logs in; the reader's marks are this user's
        LoginData.clear();
        LoginData.Account account = new LoginData.Account();
        account.schoolId = 101;
        account.userName = "20230001";
        account.password = "secret";
        account.uid = USER;
        LoginData.accounts.add(account);
        // Logs in with the same school id, user name and password as the account just added, whose
        // uid is USER.
        Accounts.logIn(app, "20230001", "secret", 101, 3);
        // Local stores are wiped after login, so the reader starts with no marks for this book.
        newDevice();
        // The EPUB is written into the temporary folder and the book points at it by absolute
        // path.
        File file = EpubBooks.write(folder.getRoot(), "book.epub", 40);
        book = new CBook();
        book.setSsid(BOOK);
        book.setTitle("测试图书");
        book.setFilePath(file.getAbsolutePath());
        book.setFormat(BookFormat.fromSuffix(".epub"));
    }

    @After
    public void tearDown() throws Exception {
        // the screens close, so no sync of this test reaches the next one
        for (ActivityController<EpubActivity> controller : opened) {
            // A test may already have destroyed its controller; this check keeps it from being
            // destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // About half a second of idling the main looper lets callbacks posted by background syncs
        // run before the databases are wiped.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        newDevice();
        AppConfig.autoSync = false;
    }

    /** A device with empty local stores (the databases are made again for this application). */
    private static void newDevice() throws Exception {
        // Singletons are dropped before the files are deleted, so the next getInstance opens new
        // databases instead of reusing handles to deleted ones.
        BookDataManager.INSTANCE = null;
        ReaderRepository.sInstance = null;
        for (Class<?> type : new Class<?>[]{com.elnoren.reader.epub.db.EpubDatabase.class,
                com.elnoren.reader.db.CReaderDatabase.class}) {
            // The two database classes keep their singleton in a private static field named
            // instance, cleared here by reflection.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        RuntimeEnvironment.getApplication().deleteDatabase("epub.db");
        RuntimeEnvironment.getApplication().deleteDatabase("creader.db");
    }

    /**
     * setup() takes the activity through create, start and resume; the wait then polls until
     * content is loaded and the current page has page info, checking the page for null before
     * reading it.
     */
    private ActivityController<EpubActivity> open() {
        Intent intent = CReader.getOpenBookIntent(app, book);
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class, intent).setup();
        opened.add(controller);
        waitFor(() -> EpubActivity.getViewModel(controller.get()).getState().isContentLoaded()
                && EpubActivity.getCurrentPage(controller.get()) != null
                && EpubActivity.getCurrentPage(controller.get()).getPageInfo() != null);
        return controller;
    }

    /** The bookmark item of the reader's menu, as the user taps it. */
    private void tapBookmarkToggle(EpubActivity activity) {
        // The first click opens the menu popup, found as the latest popup the application shadow
        // recorded, then its toggle is clicked; one tap adds a bookmark on the current page and a
        // second tap on the same page removes it.
        activity.findViewById(R.id.ib_right).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_bookmark_toggle).performClick();
    }

    private BookDataManager store() {
        return BookDataManager.getInstance(app);
    }

    private static ReaderSyncData.Mark serverMark(List<ReaderSyncData.Mark> marks, String uuid) {
        // Looks the mark up by uuid among USER's marks.
        return ReaderSyncData.find(marks, USER, uuid);
    }

    private static BookMarks localBookmark(List<BookMarks> marks) {
        // null for an empty list, otherwise the first row, as each test makes at most one
        // bookmark.
        return marks.isEmpty() ? null : marks.get(0);
    }

    /** A label (underline) as another device of the user would upload it. */
    private ReaderSyncData.Mark uploadLabel(String puid, String uuid, String colour) {
        // Start and end both lie in file 0, content 1, from offset 0; the mark field carries the
        // colour as JSON, so colour "2" gives {"colorIndex":2}.
        Map<String, String> fields = new HashMap<>();
        fields.put("fileId", "0");
        fields.put("fileId2", "0");
        fields.put("contentId", "1");
        fields.put("contentId2", "1");
        fields.put("offset", "0");
        // as the reader stores an underline's end: the start of its last word ("Reading")
        fields.put("offset2", "22");
        fields.put("type", "0");
        fields.put("mark", "{\"colorIndex\":" + colour + "}");
        // Saved under the given uid, so a puid other than USER makes another user's mark; the
        // returned Mark lets tests compare its version.
        return ReaderSyncData.save(ReaderSyncData.labels, puid, uuid, BOOK, 0, fields);
    }

    private PageMark stored(String uuid) {
        // Linear scan of the book's stored page marks; null when none has this uuid.
        for (PageMark mark : store().queryPageMarks(BOOK)) {
            if (mark.getUuid().equals(uuid)) {
                return mark;
            }
        }
        return null;
    }

    @Test
    public void aBookmarkIsUploadedWithItsOperationAndADeletedOneAsDeleted() {
        EpubActivity activity = open().get();
        // With autoSync on, adding the bookmark uploads it; the wait holds until the local row
        // exists and the server has a mark with its uuid.
        tapBookmarkToggle(activity);
        waitFor(() -> !store().queryBookMarks(BOOK).isEmpty()
                && serverMark(ReaderSyncData.bookmarks, store().queryBookMarks(BOOK).get(0).getUuid()) != null);
        BookMarks local = localBookmark(store().queryBookMarks(BOOK));
        ReaderSyncData.Mark uploaded = serverMark(ReaderSyncData.bookmarks, local.getUuid());
        assertEquals(0, uploaded.deleted);
        assertEquals(BOOK, uploaded.bookId);
        // The server copy keeps the local offset as a string field.
        assertEquals(String.valueOf(local.getOffset()), uploaded.fields.get("offset"));

        // the bookmark of the page is removed
        waitFor(() -> !EpubActivity.getNaviView(activity).getBookmarkView().getMarkList().isEmpty());
        // Waited for above so the toggle sees the page's bookmark when tapped.
        tapBookmarkToggle(activity);
        waitFor(() -> uploaded.deleted == 1 && store().queryBookMarks(BOOK).isEmpty());
        // Created, then deleted: after these two uploads the mark's version is expected at 2.
        assertEquals(2, uploaded.version);
    }

    @Test
    public void aSecondDeviceOfTheUserPullsItsMarksButNotAnotherUsersOnes() {
        // Two labels go up, one for USER and one for u2, plus a bookmark for USER at content 2;
        // only USER's two may reach this device.
        ReaderSyncData.Mark label = uploadLabel(USER, "label-1", "2");
        uploadLabel("u2", "label-of-u2", "3");
        Map<String, String> place = new HashMap<>();
        place.put("fileId", "0");
        place.put("contentId", "2");
        place.put("offset", "0");
        ReaderSyncData.save(ReaderSyncData.bookmarks, USER, "bookmark-1", BOOK, 0, place);

        EpubActivity activity = open().get();
        // The dash view lists labels and the bookmark view bookmarks; one in each shows u2's label
        // was left out.
        waitFor(() -> EpubActivity.getNaviView(activity).getBookmarkView().getMarkList().size() == 1
                && EpubActivity.getNaviView(activity).getDashView().marks.size() == 1);
        assertEquals("label-1", EpubActivity.getNaviView(activity).getDashView().marks.get(0).getUuid());
        assertEquals("bookmark-1", EpubActivity.getNaviView(activity).getBookmarkView().getMarkList().get(0).getUuid());
        assertEquals(2, EpubActivity.getNaviView(activity).getBookmarkView().getMarkList().get(0).getContentId());
        // The local copy keeps the server's version and mark JSON as they were uploaded.
        assertEquals(label.version, stored("label-1").getVersion());
        assertEquals("{\"colorIndex\":2}", stored("label-1").getMark());
        // the underline's whole text, its last word too, read from the book
        assertEquals("这是第1段文字，读书使人明智，学习使人进步。Reading", stored("label-1").getContent());
        // each of the three syncs has ended and kept its cursor
        waitFor(() -> ReadProgressHelper.getReadProgress(app, BOOK) != 0 && ReadProgressHelper.getShareTime(app, BOOK) != 0
                && ReadProgressHelper.getSaveTime(app, BOOK) != 0);
        // No row for u2 was stored locally either, so it is not merely hidden from the views.
        assertTrue(store().epubDatabase.pageMarkDao().queryByBookIdAndUserId(BOOK, "u2").isEmpty());
    }

    @Test
    public void aBookmarkDeletedBeforeItWasSyncedGoesToTheServerAsDeleted() {
        // Sync is off before opening, so adding and removing the bookmark stay local.
        AppConfig.autoSync = false;
        ActivityController<EpubActivity> controller = open();
        tapBookmarkToggle(controller.get());
        waitFor(() -> !store().queryBookMarks(BOOK).isEmpty()
                && !EpubActivity.getNaviView(controller.get()).getBookmarkView().getMarkList().isEmpty());
        tapBookmarkToggle(controller.get());
        // kept until the next sync, marked deleted
        waitFor(() -> store().queryBookMarks(BOOK).get(0).getOperation() == BookMarks.Operation.DELETE.ordinal());
        // The uuid is read while the row still exists locally; after the sync it is gone.
        String uuid = store().queryBookMarks(BOOK).get(0).getUuid();
        // Closing, then reopening with autoSync on, is what sends the pending deletion.
        controller.pause().stop().destroy();

        AppConfig.autoSync = true;
        EpubActivity again = open().get();
        waitFor(() -> serverMark(ReaderSyncData.bookmarks, uuid) != null);
        assertEquals(1, serverMark(ReaderSyncData.bookmarks, uuid).deleted);
        // Idling runs posted UI updates so the bookmark list shows the synced deletion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EpubActivity.getNaviView(again).getBookmarkView().getMarkList().isEmpty());
    }

    @Test
    public void withSyncOffMarksStayLocalAndArePushedAtTheNextSync() {
        // A new local bookmark then waits with operation MODIFY while the server list stays empty.
        AppConfig.autoSync = false;
        ActivityController<EpubActivity> controller = open();
        tapBookmarkToggle(controller.get());
        waitFor(() -> !store().queryBookMarks(BOOK).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        String uuid = store().queryBookMarks(BOOK).get(0).getUuid();
        assertEquals(BookMarks.Operation.MODIFY.ordinal(), store().queryBookMarks(BOOK).get(0).getOperation());
        assertTrue(ReaderSyncData.bookmarks.isEmpty());
        controller.pause().stop().destroy();

        AppConfig.autoSync = true;
        open();
        waitFor(() -> serverMark(ReaderSyncData.bookmarks, uuid) != null
                && store().queryBookMarks(BOOK).get(0).getOperation() == BookMarks.Operation.DEFAULT.ordinal());
        assertEquals(0, serverMark(ReaderSyncData.bookmarks, uuid).deleted);
    }
}
