package com.gartetor.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.base.BaseApplication;
import app.document.parse.AppConfig;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.R;
import com.gartetor.upload.service.UploadService;

import java.io.File;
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
        RoboGuice.getOrCreateBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(app));
        StandIn.start();
        UploadData.uploads.clear();
        AppConfig.UPLOAD_SERVICE_ACTION = "com.gartetor.SsreaderBookUploadManager";
        // As on a phone: out of touch mode the list selects its footer and may scroll to it, paging on its own.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    static void addUpload(int type, String title, String author) {
        UploadData.Upload upload = new UploadData.Upload();
        upload.restype = type;
        upload.title = title;
        upload.author = author;
        upload.insertTime = System.currentTimeMillis();
        UploadData.uploads.add(upload);
    }

    static FileUploadActivity openHistory(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class)
                .putExtra("uploadType", type);
        FileUploadActivity activity = Robolectric.buildActivity(FileUploadActivity.class, intent).setup().get();
        idleUntil(() -> activity.fileListTask.isFinished());
        return activity;
    }

    static String rowTitle(FileUploadActivity activity, int position) {
        View row = activity.adapter.getView(position, null, activity.listView);
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void historyListsMyUploadsPageByPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            addUpload(UploadFileInfo.TYPE_FILE, "文件" + i, "作者" + i);
        }
        addUpload(UploadFileInfo.TYPE_AUDIO, "有声读物", "播音");
        FileUploadActivity activity = openHistory(UploadFileInfo.TYPE_FILE);

        assertEquals(10, activity.adapter.getCount());
        assertEquals("文件12", rowTitle(activity, 0));
        assertEquals(View.VISIBLE, activity.listView.getVisibility());

        activity.onScroll(activity.listView, 0, 11, 11);
        idleUntil(() -> activity.fileListTask.isFinished());
        assertEquals(12, activity.adapter.getCount());
        assertEquals("文件1", rowTitle(activity, 11));
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() throws Exception {
        FileUploadActivity activity = openHistory(UploadFileInfo.TYPE_FILE);

        assertEquals(0, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
    }

    static FileUploadFormActivity openForm(File file, String title) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AppConfig.UPLOAD_SERVICE_ACTION).setPackage(app.getPackageName()),
                new ComponentName(app, UploadService.class), service.get().onBind(null));
        // The intent the scan result screen sends for a picked book file.
        Intent intent = new Intent(app, FileUploadFormActivity.class)
                .putExtra("title", title).putExtra("autor", "张三").putExtra("path", file.getAbsolutePath());
        FileUploadFormActivity form = Robolectric.buildActivity(FileUploadFormActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void aFilledFormUploadsTheFileAndTheHistoryListsIt() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "书的正文".getBytes(StandardCharsets.UTF_8));
        FileUploadFormActivity form = openForm(file, "我的书");

        form.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> UploadData.uploads.size() == 1);

        UploadData.Upload upload = UploadData.uploads.get(0);
        assertEquals("我的书", upload.title);
        assertEquals("张三", upload.author);
        assertEquals(UploadFileInfo.TYPE_FILE, upload.restype);
        assertArrayEquals(Files.readAllBytes(file.toPath()), upload.content);
        Intent detail = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(FileUploadDetailActivity.class.getName(), detail.getComponent().getClassName());

        FileUploadActivity history = openHistory(UploadFileInfo.TYPE_FILE);
        assertEquals(1, history.adapter.getCount());
        assertEquals("我的书", rowTitle(history, 0));
    }

    @Test
    public void aFormWithoutTitleIsRefused() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        FileUploadFormActivity form = openForm(file, "   ");

        form.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> false);

        assertTrue(UploadData.uploads.isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
