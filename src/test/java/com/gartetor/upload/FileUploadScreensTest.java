/*
 * Robolectric tests of the upload screens. They cover the FileUploadActivity history list with
 * paging and its empty view, the form writing a file into UploadData.uploads, and the
 * scan-to-form-to-progress flow for documents and for audio files the media store does not know. A
 * pending upload is also cancelled from its progress screen. Robolectric only records activity
 * starts, so the tests take each recorded intent from the shadow and build the next screen from it
 * themselves. bindUploadService routes the bind intent for AppConfig.UPLOAD_SERVICE_ACTION to a
 * created UploadService; it must run after setUp sets that action and before a screen that binds
 * is built.
 */
package com.gartetor.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.base.BaseApplication;
import app.bookimport.AudioInfo;
import app.document.parse.AppConfig;
import app.upload.cache.UploadCacheDao;

import com.elnoren.upload.entity.UploadFileInfo;
import com.belvoro.DaYiLib.DayiApplication;
import com.gartetor.R;
import com.gartetor.upload.service.UploadService;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;
import standin.StandIn;
import standin.UploadData;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileUploadScreensTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        RoboGuice.getInjector(app);
        StandIn.start();
        // UploadData.uploads is static, so records from an earlier test would otherwise appear in
        // the history or break the size checks.
        UploadData.uploads.clear();
        // bindUploadService builds its intent from this field, so setting it here keeps the routed
        // action and the one the screens use the same.
        AppConfig.UPLOAD_SERVICE_ACTION = "com.gartetor.SsreaderBookUploadManager";
        // As on a phone: out of touch mode the list selects its footer and may scroll to it, paging on its own.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    static void addUpload(int type, String title, String author) {
        UploadData.Upload upload = new UploadData.Upload();
        upload.restype = type;
        upload.title = title;
        upload.author = author;
        // The history test expects the last upload added at row 0 and the first one last.
        upload.insertTime = System.currentTimeMillis();
        UploadData.uploads.add(upload);
    }

    static FileUploadActivity openHistory(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class)
                .putExtra("uploadType", type);
        FileUploadActivity activity = Robolectric.buildActivity(FileUploadActivity.class, intent).setup().get();
        // The activity loads its list in `fileListTask`, so idling until that task finishes makes
        // the adapter's count final before any assertions.
        idleUntil(() -> activity.fileListTask.isFinished());
        return activity;
    }

    static String rowTitle(FileUploadActivity activity, int position) {
        // Passing no view to reuse makes the adapter build a new row, whose title text is then
        // read.
        View row = activity.adapter.getView(position, null, activity.listView);
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void historyListsMyUploadsPageByPage() throws Exception {
        // Twelve files fill one page of 10 and leave 2 for the next page. The audio upload added
        // after them must never show in the file history, which the count of 12 below confirms.
        for (int i = 1; i <= 12; i++) {
            addUpload(UploadFileInfo.TYPE_FILE, "文件" + i, "作者" + i);
        }
        addUpload(UploadFileInfo.TYPE_AUDIO, "有声读物", "播音");
        FileUploadActivity activity = openHistory(UploadFileInfo.TYPE_FILE);

        assertEquals(10, activity.adapter.getCount());
        assertEquals("文件12", rowTitle(activity, 0));
        assertEquals(View.VISIBLE, activity.listView.getVisibility());

        // Reports 11 of 11 rows visible from the top, so the end of the list is on screen; this is
        // what loads the next page.
        activity.onScroll(activity.listView, 0, 11, 11);
        idleUntil(() -> activity.fileListTask.isFinished());
        assertEquals(12, activity.adapter.getCount());
        // Position 11 is the last of the 12 rows, which holds the first upload added.
        assertEquals("文件1", rowTitle(activity, 11));
        activity.finish();
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() throws Exception {
        FileUploadActivity activity = openHistory(UploadFileInfo.TYPE_FILE);

        assertEquals(0, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
        activity.finish();
    }

    static void bindUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, not started. Its binder from onBind(null) is what any
        // screen binding the upload action receives.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        // The intent carries the package name, so a bind that sets the package matches this entry.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AppConfig.UPLOAD_SERVICE_ACTION).setPackage(app.getPackageName()),
                new ComponentName(app, UploadService.class), service.get().onBind(null));
    }

    /** Presses "add file" on the upload screen and opens the scan result screen that it starts. */
    static UplaodScanResultActivity openScan(FileUploadActivity screen) {
        screen.findViewById(R.id.btnAddFile).performClick();
        // The one-slot array lets the lambda store the intent it finds, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // Polls up to 100 ms for the start that the click records.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, Duration.ofMillis(100));
        return Robolectric.buildActivity(UplaodScanResultActivity.class, next[0]).setup().get();
    }

    static FileUploadFormActivity openForm(File file, String title) {
        Application app = RuntimeEnvironment.getApplication();
        bindUploadService();
        // The intent the scan result screen sends for a picked book file.
        Intent intent = new Intent(app, FileUploadFormActivity.class)
                .putExtra("title", title).putExtra("autor", "张三").putExtra("path", file.getAbsolutePath());
        FileUploadFormActivity form = Robolectric.buildActivity(FileUploadFormActivity.class, intent).setup().get();
        // Running queued main-looper work finishes whatever the form posted during setup before a
        // test presses submit.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void aFilledFormUploadsTheFileAndTheHistoryListsIt() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "书的正文".getBytes(StandardCharsets.UTF_8));
        FileUploadFormActivity form = openForm(file, "我的书");

        form.findViewById(R.id.btnSubmit).performClick();
        // The upload is recorded after the click returns, so the loop idles until exactly one
        // record exists.
        idleUntil(() -> UploadData.uploads.size() == 1);

        UploadData.Upload upload = UploadData.uploads.get(0);
        assertEquals("我的书", upload.title);
        assertEquals("张三", upload.author);
        assertEquals(UploadFileInfo.TYPE_FILE, upload.restype);
        // The whole file content must reach the record unchanged, byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), upload.content);
        // On success the form starts the progress screen for a result rather than with a plain
        // start.
        Intent detail = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(FileUploadDetailActivity.class.getName(), detail.getComponent().getClassName());

        FileUploadActivity history = openHistory(UploadFileInfo.TYPE_FILE);
        assertEquals(1, history.adapter.getCount());
        assertEquals("我的书", rowTitle(history, 0));
        history.finish();
        form.finish();
    }

    /** The upload screen as the app opens it: its scan finds the file, the form sends it, the progress screen opens. */
    @Test
    @Config(application = DayiApplication.class)
    public void aScannedFileIsUploadedAndItsProgressScreenOpens() throws Exception {
        // The file is placed in external storage, where the scan started by "add file" finds it.
        // Its content begins with a PDF header.
        File file = new File(Environment.getExternalStorageDirectory(), "笔记.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4\n1 0 obj << /Type /Pages /Count 1 >> endobj\n".getBytes(StandardCharsets.US_ASCII));
        bindUploadService();
        Application app = RuntimeEnvironment.getApplication();
        FileUploadActivity screen = Robolectric.buildActivity(FileUploadActivity.class,
                new Intent(app, FileUploadActivity.class)).setup().get();

        UplaodScanResultActivity scan = openScan(screen);
        // Exactly one file is found, so position 0 below is this PDF.
        assertEquals(1, scan.files.size());
        scan.listView.performItemClick(null, 0, 0);
        FileUploadFormActivity form = Robolectric.buildActivity(FileUploadFormActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> UploadData.uploads.size() == 1);
        // With no title typed, the upload takes the file name, extension included.
        assertEquals("笔记.pdf", UploadData.uploads.get(0).title);
        assertArrayEquals(Files.readAllBytes(file.toPath()), UploadData.uploads.get(0).content);

        FileUploadDetailActivity detail = Robolectric.buildActivity(FileUploadDetailActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // The progress screen opens titled with the pending-uploads string and showing the upload
        // file list.
        assertEquals(app.getString(R.string.upload_pending_files), detail.titleView.getText().toString());
        assertEquals(R.id.lvUploadFile, detail.listView.getId());
        detail.finish();
        form.finish();
        scan.finish();
        screen.finish();
    }

    /** The phone's media store, here with no rows; it keeps the cursor it hands out. */
    public static class EmptyMediaStore extends ContentProvider {
        /**
         * Static, so the test can check after the scan whether the cursor it got was closed.
         */
        static MatrixCursor handedOut;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query returns a new cursor with only an `_id` column and no rows, so no audio
            // file is ever known.
            return handedOut = new MatrixCursor(new String[] {"_id"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** An audio file the media store does not know opens the form under its file name. */
    @Test
    @Config(application = DayiApplication.class)
    public void anAudioFileTheMediaStoreDoesNotKnowOpensTheFormUnderItsName() throws Exception {
        // Registered under the authority "media", so the scan's media-store queries reach this
        // provider.
        Robolectric.buildContentProvider(EmptyMediaStore.class).create("media");
        File file = new File(Environment.getExternalStorageDirectory(), "讲座.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        bindUploadService();
        Application app = RuntimeEnvironment.getApplication();
        FileUploadActivity screen = Robolectric.buildActivity(FileUploadActivity.class,
                new Intent(app, FileUploadActivity.class).putExtra("uploadType", UploadFileInfo.TYPE_AUDIO)).setup().get();

        UplaodScanResultActivity scan = openScan(screen);
        assertEquals(1, scan.files.size());
        scan.listView.performItemClick(null, 0, 0);
        // With no media-store row, the title in the AudioInfo extra comes from the file name.
        AudioInfo audio = (AudioInfo) shadowOf(scan).getNextStartedActivity().getSerializableExtra("audio");
        assertEquals("讲座.mp3", audio.getTitle());
        // The scan must close the cursor it queried even though the cursor had no rows.
        assertTrue(EmptyMediaStore.handedOut.isClosed());
        scan.finish();
        screen.finish();
    }

    /** An upload left pending shows on the upload screen; its progress screen cancels it. */
    @Test
    @Config(application = DayiApplication.class)
    public void aPendingUploadIsCancelledFromItsProgressScreen() throws Exception {
        bindUploadService();
        Application app = RuntimeEnvironment.getApplication();
        UploadFileInfo pending = new UploadFileInfo();
        pending.setUid("42");
        pending.setTitle("未传完的书");
        pending.setType(UploadFileInfo.TYPE_FILE);
        pending.setLocalPath(File.createTempFile("pending", ".txt").getAbsolutePath());
        // Saved to the upload cache before the screen is built, so the screen finds it on creation
        // and shows `importLayout`.
        UploadCacheDao.getInstance(app).save(pending);
        FileUploadActivity screen = Robolectric.buildActivity(FileUploadActivity.class,
                new Intent(app, FileUploadActivity.class)).setup().get();
        assertEquals(View.VISIBLE, screen.importLayout.getVisibility());
        screen.importLayout.performClick();

        FileUploadDetailActivity detail = Robolectric.buildActivity(FileUploadDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View row = detail.adapter.getView(0, null, detail.listView);
        assertEquals("未传完的书", ((TextView) row.findViewById(R.id.process_file_title)).getText().toString());
        // The row's status button cancels the upload. Afterwards the cache holds no file uploads
        // and the progress screen is finishing.
        row.findViewById(R.id.status_btn).performClick();
        assertTrue(UploadCacheDao.getInstance(app).loadByType(UploadFileInfo.TYPE_FILE).isEmpty());
        assertTrue(detail.isFinishing());
        screen.finish();
    }

    @Test
    public void aFormWithoutTitleIsRefused() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        // A title of spaces only counts as missing.
        FileUploadFormActivity form = openForm(file, "   ");

        form.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> false);

        // A refused form records no upload and starts no progress screen.
        assertTrue(UploadData.uploads.isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());
        form.finish();
    }
}
