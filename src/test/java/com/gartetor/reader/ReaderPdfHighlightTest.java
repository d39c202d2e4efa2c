package com.gartetor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.cache.AppDirectoryCache;
import app.db.BookDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.document.parse.UsersDbHelper;
import app.reader.page.PageCache;
import app.reader.page.ToolButton;

import com.elnoren.bookshelf.BookShelfModule;
import com.elnoren.document.Book;
import com.elnoren.http.HttpModule;
import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.note.PdfNoteView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReaderPdfHighlightTest {

    private Application app;
    private Book book;

    @Before
    public void setUp() throws Exception {
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        app = RuntimeEnvironment.getApplication();
        AppConfig.rootDir = new File(app.getFilesDir(), "lib");
        AppConfig.usersDir = AppConfig.rootDir.getAbsolutePath() + "/Users/";
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        AppConfig.openBookAction = "com.belvoro.DaYiLib.OPEN_BOOK";
        UsersDbHelper.closeDatabase();
        PageCache.instance = null;
        RoboGuice.getOrCreateBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(app), new BookShelfModule(), new HttpModule());
        File pdf = new File(app.getFilesDir(), "three.pdf");
        ReaderExTest.writePdf(pdf, 3);
        book = new Book();
        book.ssid = "90002";
        book.bookType = 2;
        book.title = "三页";
        book.bookPath = pdf.getPath();
        book.fromType = 2;
        book.extInfo = pdf.getPath();
        RoboGuice.getInjector(app).getInstance(BookDao.class).insertIfNotExist(book);
    }

    /** Opens the book as the shelf does and draws its first page in the horizontal mode. */
    private ActivityController<ReaderEx> open() throws InterruptedException {
        Intent intent = BookFileUtils.getOpenIntent(true, app, book);
        intent.setClass(app, ReaderEx.class);
        ActivityController<ReaderEx> controller = Robolectric.buildActivity(ReaderEx.class, intent).setup();
        ReaderEx reader = controller.get();
        reader.setPageMode(1);
        reader.pageMode.setViewSize(300, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && PdfNoteView.getPageInfo(reader.pdfNoteView) == null; i++) {
            reader.pageMode.draw(canvas);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void click(View root, String idName) {
        root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())).performClick();
    }

    @Test
    public void highlightMadeOnAPdfPageComesBackOnTheNextOpen() throws Exception {
        ActivityController<ReaderEx> first = open();
        ReaderEx reader = first.get();
        PdfNoteView view = reader.pdfNoteView;
        assertEquals(1, PdfNoteView.getCurrentPage(view));

        // Notes on, a region of the page dragged over, then saved as a highlight.
        reader.onClickButton(ToolButton.Note, null, 0);
        touch(view, MotionEvent.ACTION_DOWN, view.offsetX + 20, view.offsetY + 30);
        touch(view, MotionEvent.ACTION_MOVE, view.offsetX + 80, view.offsetY + 50);
        touch(view, MotionEvent.ACTION_UP, view.offsetX + 80, view.offsetY + 50);
        assertNotNull(PdfNoteView.getSelectRect(view));
        click(view.getMenuView(), "btn_pdf_note_highlight");
        assertEquals(1, PdfNoteView.getHighLights(view).size());
        first.pause().stop().destroy();

        reader = open().get();
        view = reader.pdfNoteView;
        List<HighLightInfo> highLights = PdfNoteView.getHighLights(view);
        for (int i = 0; i < 50 && highLights.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, highLights.size());
        HighLightInfo info = highLights.get(0);
        assertEquals(1, info.pageNo);
        // The dragged region, 60 by 20 screen pixels starting 20 from the page's left edge.
        RectF box = info.boxes[0];
        assertEquals(3f, box.width() / box.height(), 0.05f);
        assertEquals(1f / 3, box.left / box.width(), 0.02f);
    }
}
