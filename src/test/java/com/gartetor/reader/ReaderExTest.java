/*
 * Robolectric tests that open a three-page PDF in ReaderEx and drive its tools bar, page modes,
 * page jump dialog, saved position, refusal of a protected book, and reset of a bad font size.
 * setUp points AppConfig at a BookProvider registered under one authority and at directories under
 * the app's files dir, resets static database and cache state, writes the PDF and inserts its
 * Book. open builds the reader from BookFileUtils' open intent and records it, so tearDown can
 * finish any reader still alive. ReaderNotesTest also uses writePdf and tool.
 */
package com.gartetor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.net.Uri;
import android.os.SystemClock;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.cache.AppDirectoryCache;
import app.db.BookDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.document.parse.UsersDbHelper;
import app.reader.page.BasePageMode;
import app.reader.page.PageCache;
import app.reader.page.PageScrollView;

import com.gartetor.R;

import com.elnoren.document.Book;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.view.BookView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReaderExTest {

    private Application app;
    private Book book;
    /**
     * Every reader built by open, kept so that tearDown can finish the readers a test left
     * running.
     */
    private final List<ReaderEx> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The same authority string builds the three URIs and registers BookProvider below, so
        // content URIs taken from AppConfig resolve to that provider.
        String authority = "com.belvoro.DaYiLib.dao";
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        app = RuntimeEnvironment.getApplication();
        AppConfig.rootDir = new File(app.getFilesDir(), "lib");
        // usersDir is derived from rootDir, so per-user files end up beneath the same lib
        // directory that initDirectories prepares.
        AppConfig.usersDir = AppConfig.rootDir.getAbsolutePath() + "/Users/";
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        AppConfig.openBookAction = "com.belvoro.DaYiLib.OPEN_BOOK";
        // Both the users database and PageCache.instance are static, so they are reset here to
        // keep one test's state out of the next.
        UsersDbHelper.closeDatabase();
        PageCache.instance = null;
        File pdf = new File(app.getFilesDir(), "three.pdf");
        // Three empty pages; the tests rely on totalPages being 3 and on page numbers running from
        // 1 to 3.
        writePdf(pdf, 3);
        book = new Book();
        book.ssid = "90001";
        book.bookType = 2;
        book.title = "三页";
        book.bookPath = pdf.getPath();
        book.fromType = 2;
        book.extInfo = pdf.getPath();
        // Inserted through the injector's BookDao, so the open intent built from this Book can
        // find it.
        RoboGuice.getInjector(app).getInstance(BookDao.class).insertIfNotExist(book);
    }

    private ActivityController<ReaderEx> open() {
        // getOpenIntent builds the intent the app would send; setClass then aims it at ReaderEx so
        // Robolectric can build that activity directly.
        Intent intent = BookFileUtils.getOpenIntent(true, app, book);
        intent.setClass(app, ReaderEx.class);
        // setup runs create, start and resume, so the book is already open when open returns.
        ActivityController<ReaderEx> controller = Robolectric.buildActivity(ReaderEx.class, intent).setup();
        opened.add(controller.get());
        return controller;
    }

    @After
    public void tearDown() {
        for (ReaderEx reader : opened) {
            // A reader may already have finished itself, as the protected-book test expects, so
            // only readers that are still alive get finish.
            if (!reader.isFinishing() && !reader.isDestroyed()) {
                reader.finish();
            }
        }
    }

    /**
     * Sets the direction the tests use (1 goes forward, -1 goes back, as the page checks show) and
     * completes the turn at once, with no drag.
     */
    private static void turn(BasePageMode mode, int direction) {
        mode.mPageDirection = direction;
        mode.finishPageTurn();
    }

    /** A tap at the middle of the page, which shows or hides the tools. */
    private static void tapMiddle(ReaderEx reader) {
        // Down and up share one start time and are 20 ms apart at the same point, so the gesture
        // is a short tap at the centre.
        long t = SystemClock.uptimeMillis();
        int x = reader.bookView.getWidth() / 2;
        int y = reader.bookView.getHeight() / 2;
        reader.bookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.bookView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The tool of the tools bar that shows this text. */
    static View tool(ReaderEx reader, String text) {
        for (int i = 0; i < reader.toolsBar.getChildCount(); i++) {
            // Each child is read as a Button and compared on exact text, and the first match is
            // returned.
            if (text.equals(((Button) reader.toolsBar.getChildAt(i)).getText().toString())) {
                return reader.toolsBar.getChildAt(i);
            }
        }
        // Fails the test with the missing label, so a renamed tool shows up at once.
        throw new AssertionError("no tool " + text);
    }

    @Test
    public void opensAPdfOnPageOneAndTurnsInEachPageModeChosenFromTheTools() {
        ReaderEx reader = open().get();
        // writePdf wrote 3 pages, and the reader starts on page 1.
        assertEquals(3, reader.reader.totalPages);
        assertEquals(1, reader.reader.pageInfo.pageNo);
        tapMiddle(reader);
        // The middle tap toggles the visibility of the tools bar's parent panel, not of the bar
        // itself.
        assertEquals(View.VISIBLE, ((View) reader.toolsBar.getParent()).getVisibility());
        // 仿真 is the selected tool right after opening.
        assertTrue(tool(reader, "仿真").isSelected());
        String[] modes = {"仿真", "平移", "滚动"};
        // The loop index is also the expected read mode: 0, 1 and 2 follow the labels in order.
        // Each mode must turn forward to page 2 and back to page 1.
        for (int mode = 0; mode <= 2; mode++) {
            tool(reader, modes[mode]).performClick();
            assertTrue(tool(reader, modes[mode]).isSelected());
            assertEquals(mode, reader.reader.settings.getReadMode());
            turn(reader.pageMode, 1);
            assertEquals(2, reader.reader.pageInfo.pageNo);
            turn(reader.pageMode, -1);
            assertEquals(1, reader.reader.pageInfo.pageNo);
        }
        // After the loop ends on 滚动, the first tool is deselected and pageMode has become a
        // PageScrollView.
        assertFalse(tool(reader, "仿真").isSelected());
        assertTrue(reader.pageMode instanceof PageScrollView);
        // A second middle tap hides the panel again.
        tapMiddle(reader);
        assertEquals(View.GONE, ((View) reader.toolsBar.getParent()).getVisibility());
    }

    @Test
    public void thePageToolJumpsToTheTypedPage() {
        ReaderEx reader = open().get();
        tapMiddle(reader);
        tool(reader, "跳页").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the valid range, 1-3 for this three-page book, and its field starts at
        // the current page.
        assertEquals("1-3", ((TextView) dialog.findViewById(R.id.page_range)).getText().toString());
        EditText pageNo = dialog.findViewById(R.id.etPageNo);
        assertEquals("1", pageNo.getText().toString());
        // The field is cleared and then typed one character at a time with append, so each
        // keystroke is a separate text change; the next test sets the whole text at once instead.
        pageNo.setText("");
        pageNo.append("3");
        // The cursor goes after the 3, so the next append would make the text 34.
        pageNo.setSelection(1);
        // a page beyond the book is not taken
        pageNo.append("4");
        // 34 is past the last page, so the toast appears and the field goes back to 3.
        assertEquals("输入的页码超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals("3", pageNo.getText().toString());
        dialog.findViewById(R.id.btnNoteLinkEditOK).performClick();
        assertFalse(dialog.isShowing());
        // Pending main-looper work is run so that the jump takes effect before the page number is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, reader.reader.pageInfo.pageNo);
    }

    @Test
    public void aPageNumberTypedOverTheWholeFieldIsCheckedOnConfirm() {
        ReaderEx reader = open().get();
        tapMiddle(reader);
        tool(reader, "跳页").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pageNo = dialog.findViewById(R.id.etPageNo);
        // 9 is set in one step, beyond the 3 pages; confirming must reject it, keeping the dialog
        // open and the reader on page 1.
        pageNo.setText("9");
        dialog.findViewById(R.id.btnNoteLinkEditOK).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, reader.reader.pageInfo.pageNo);
        // Closed here because the rejected confirm left the dialog showing.
        dialog.dismiss();
    }

    @Test
    public void curlModeTheDefaultDrawsAPageBeingTurned() throws Exception {
        ReaderEx reader = open().get();
        BookView view = reader.bookView;
        // The view must be laid out, because the drag coordinates below are taken from its size.
        assertTrue(view.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        int h = view.getHeight();
        // A press 10 pixels inside the bottom-right corner followed by a move leftwards starts a
        // forward turn, direction 1, in the default curl mode.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, h - 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, h - 20, 0));
        assertEquals(1, reader.pageMode.mPageDirection);
        java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        // System.err is captured around the draw and restored in finally, and it must stay empty,
        // so any stack trace printed while the turning page is drawn fails the test.
        System.setErr(new java.io.PrintStream(errors));
        try {
            view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
    }

    @Test
    public void firstAndLastPagesStopTheTurn() {
        ReaderEx reader = open().get();
        // Mode 1 is the one the tools loop reaches with its second label; a fixed 300 by 400 view
        // size sets where the taps below land.
        reader.setPageMode(1);
        BasePageMode mode = reader.pageMode;
        mode.setViewSize(300, 400);
        long t = SystemClock.uptimeMillis();
        // The test expects a tap at x 10 on page 1 to try to go back, and so to show the
        // first-page toast.
        mode.onDown(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        mode.onSingleTapUp(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());

        // The test expects this PageInfo to land on page 3, the last page.
        reader.goToPage(new PageInfo(6, 3));
        assertEquals(3, reader.reader.pageInfo.pageNo);
        // The test expects a tap at x 290, near the right edge, to try to go forward, and so to
        // show the last-page toast.
        mode.onDown(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 290, 200, 0));
        mode.onSingleTapUp(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 290, 200, 0));
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.pageLoader.hasNextPage());
        assertFalse(reader.pageLoader.hasPreviousPage());
    }

    @Test
    public void theNextOpenRestoresTheSavedPage() throws Exception {
        ActivityController<ReaderEx> first = open();
        first.get().setPageMode(1);
        first.get().goToPage(new PageInfo(6, 2));
        // show draws until the page has loaded, so the reader has a position to save before the
        // lifecycle ends.
        show(first.get());
        // Paused, stopped and destroyed in lifecycle order, and the next open must start on the
        // saved page 2.
        first.pause().stop().destroy();
        assertEquals(2, open().get().reader.pageInfo.pageNo);
    }

    @Test
    public void aProtectedBookWhoseCertificateCannotBeCheckedIsRefused() throws Exception {
        File pdg = new File(app.getFilesDir(), "90002.pdg");
        // An empty .pdg file, so the reader has nothing it can check and must refuse the book.
        new FileOutputStream(pdg).close();
        book = new Book();
        book.ssid = "90002";
        book.bookType = 0;
        book.title = "受保护的书";
        book.bookPath = pdg.getPath();
        book.fromType = 2;
        book.extInfo = pdg.getPath();
        // The same BookDao insert as in setUp; book is reassigned so that open builds its intent
        // for this book.
        RoboGuice.getInjector(app).getInstance(BookDao.class).insertIfNotExist(book);

        ReaderEx reader = open().get();
        assertEquals("打开书籍失败", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        // On refusal the reader finishes itself and pageLoader is never created.
        assertEquals(null, reader.pageLoader);
    }

    @Test
    public void aSavedFontSizeOutOfRangeIsResetAndTheBookStillOpens() {
        // A stored fontSize of 9 is written before opening; the book must still open with its 3
        // pages, and the preference must read back as 2.
        app.getSharedPreferences("ss_Config", Context.MODE_PRIVATE).edit().putInt("fontSize", 9).commit();
        ReaderEx reader = open().get();
        assertEquals(3, reader.reader.totalPages);
        assertEquals(2, reader.reader.settings.getIntPref("fontSize", 0));
    }

    /** Draws the reader until its current page has been loaded and shown. */
    private static void show(ReaderEx reader) throws InterruptedException {
        // Up to 100 rounds of drawing, sleeping 50 ms and idling the main looper, about 5 seconds,
        // stopping once mBookPageInfo is set; it returns either way.
        reader.pageMode.setViewSize(300, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && reader.reader.pageInfo.mBookPageInfo == null; i++) {
            reader.pageMode.draw(canvas);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A plain PDF of empty A6 pages. */
    static void writePdf(File file, int pages) throws Exception {
        // Built as ASCII text, so each string length equals a byte offset, which the
        // cross-reference table needs.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        java.util.List<Integer> offsets = new java.util.ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            // Page objects are numbered from 3, after the catalog (1) and the page tree (2); for 3
            // pages the list reads 3 0 R 4 0 R 5 0 R.
            kids.append(3 + i).append(" 0 R ");
        }
        // Slot i holds object number i + 1.
        String[] objects = new String[2 + pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        for (int i = 0; i < pages; i++) {
            objects[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 298 420] >>";
        }
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before each object header is written, so table entry i points at
            // object i + 1.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The table starts with the required free entry for object 0, so it has objects.length + 1
        // entries: 6 for 3 pages.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            // Each entry is a 10-digit zero-padded offset, generation 00000 and n; with the spaces
            // and newline that makes the 20 bytes per entry the format requires.
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        // startxref gives the byte offset of the xref keyword recorded above, and /Size matches
        // the entry count.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes("US-ASCII"));
        }
    }
}
