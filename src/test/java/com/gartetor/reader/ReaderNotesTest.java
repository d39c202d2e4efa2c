/*
 * Robolectric tests for notes in ReaderEx: region links, lines, text tags, colour and pen width,
 * and PDF highlights. Each is made through the tools and checked again after the reader is
 * destroyed and the book reopened. setUp repeats ReaderExTest's setup with the same three-page
 * PDF. open switches to page mode 1 at 300 by 400 and draws until a readiness predicate holds.
 * select, touch and click feed gestures and clicks; waitSaved waits for NoteXmlParser to finish
 * writing, which has to happen before the next step, or a reopen would read an older file.
 */
package com.gartetor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import app.common.util.NoteXmlParser;
import app.db.BookDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.document.parse.UsersDbHelper;
import app.note.draw.NoteSelectionView;
import app.note.draw.PopNote;
import app.reader.page.PageCache;

import com.elnoren.document.Book;
import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.note.PdfNoteView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReaderNotesTest {

    private Application app;
    private Book book;

    @Before
    public void setUp() throws Exception {
        // The same authority, URIs and directories as ReaderExTest, so the note files land under
        // this test's files dir.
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
        // The static database and PageCache are reset, so a reopen within a test reads this test's
        // state only.
        UsersDbHelper.closeDatabase();
        PageCache.instance = null;
        File pdf = new File(app.getFilesDir(), "three.pdf");
        ReaderExTest.writePdf(pdf, 3);
        book = new Book();
        book.ssid = "90001";
        book.bookType = 2;
        book.title = "三页";
        book.bookPath = pdf.getPath();
        book.fromType = 2;
        book.extInfo = pdf.getPath();
        RoboGuice.getInjector(app).getInstance(BookDao.class).insertIfNotExist(book);
    }

    /** Opens the book as the shelf does and draws its first page in the horizontal mode. */
    private ActivityController<ReaderEx> open() throws InterruptedException {
        // Ready once noteContainer reports a page number of zero or more; the first test then
        // expects it to be 1.
        return open(reader -> reader.noteContainer.currentPageNum >= 0);
    }

    private ActivityController<ReaderEx> open(Predicate<ReaderEx> drawn) throws InterruptedException {
        Intent intent = BookFileUtils.getOpenIntent(true, app, book);
        intent.setClass(app, ReaderEx.class);
        ActivityController<ReaderEx> controller = Robolectric.buildActivity(ReaderEx.class, intent).setup();
        ReaderEx reader = controller.get();
        // Mode 1 and a fixed 300 by 400 view put the same screen coordinates on the same spot of
        // the page on every open, which the reopen checks depend on.
        reader.setPageMode(1);
        reader.pageMode.setViewSize(300, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        // Up to 100 rounds of drawing with 50 ms sleeps and main-looper idling, about 5 seconds;
        // the loop ends early once drawn holds but returns either way.
        for (int i = 0; i < 100 && !drawn.test(reader); i++) {
            reader.pageMode.draw(canvas);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** A long press at (x1, y1) dragged to (x2, y2) on the page. */
    private static void select(ReaderEx reader, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // The long press goes straight to onLongPress, then the move and the up go through
        // onTouchEvent, dragging the selection from the first point to the second.
        reader.pageMode.onLongPress(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        reader.pageMode.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        reader.pageMode.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent passes the event through the view's touch listener before
        // onTouchEvent, as a real touch would.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void click(View root, String idName) {
        // The id is resolved by name from the app's resources at run time.
        View v = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        v.performClick();
    }

    /** Links the selected note to a web address through the link dialog. */
    private void linkTo(ReaderEx reader, String url) throws InterruptedException {
        // The link button opens a dialog; the web option is chosen, the address typed, and OK
        // pressed there, after which the dialog must be closed and the save finished.
        click(reader.popContainer.menuView, "ibtn_edit_link");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "rbtnHttpLink");
        ((android.widget.EditText) dialog.findViewById(app.getResources().getIdentifier("etHttpLink", "id", app.getPackageName())))
                .setText(url);
        click(dialog.getWindow().getDecorView(), "btnNoteLinkEditOK");
        assertFalse(dialog.isShowing());
        waitSaved(reader.noteParser);
    }

    private static void waitSaved(NoteXmlParser parser) throws InterruptedException {
        // A fixed 200 ms first gives the save time to start and set saveInProgress, then up to 50
        // more waits of 50 ms while the flag stays set.
        Thread.sleep(200);
        for (int i = 0; i < 50 && parser.saveInProgress; i++) {
            Thread.sleep(50);
        }
    }

    private String noteFile(ReaderEx reader) throws Exception {
        // The note file is decoded as GB2312, the charset the test expects it to be written in.
        return new String(Files.readAllBytes(new File(reader.noteParser.filePath).toPath()), Charset.forName("GB2312"));
    }

    @Test
    public void notesTakenOnAPageComeBackOnTheNextOpenAndCanBeDeleted() throws Exception {
        ActivityController<ReaderEx> first = open();
        ReaderEx reader = first.get();
        assertEquals(1, reader.noteContainer.currentPageNum);

        // A link over a region, red, then pointed at a web page.
        ReaderExTest.tool(reader, "链接").performClick();
        // Dragging from (60, 80) to (160, 140) creates the first selection view and shows the pop
        // menu.
        select(reader, 60, 80, 160, 140);
        assertEquals(1, reader.noteContainer.selectionViews.size());
        assertEquals(View.VISIBLE, reader.popContainer.menuView.getVisibility());
        click(reader.popContainer.menuView, "ibtn_note_color");
        // Red is chosen from the colour menu and saved before the link step begins.
        click(reader.popContainer.menuView, "rb_note_color_red");
        waitSaved(reader.noteParser);
        linkTo(reader, "http://example.org/ref");

        // A line, thick.
        ReaderExTest.tool(reader, "划线").performClick();
        // A nearly flat drag from (60, 200) to (200, 205) for the line.
        select(reader, 60, 200, 200, 205);
        click(reader.popContainer.menuView, "ibtn_line_size");
        // rb_note_line_size3 is the width that the colour test expects to read back as pen width
        // 10.
        click(reader.popContainer.menuView, "rb_note_line_size3");
        waitSaved(reader.noteParser);

        // A text tag.
        ReaderExTest.tool(reader, "批注").performClick();
        // The start and end are the same point, so the tag sits at (100, 300).
        select(reader, 100, 300, 100, 300);
        reader.popContainer.tagView.editText.setText("第一章要点");
        long t = SystemClock.uptimeMillis();
        // An up event on tagView after the text is typed commits the tag, which is then saved.
        reader.popContainer.tagView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        waitSaved(reader.noteParser);
        // Destroyed, so the next open has to read every note back from the note file.
        first.pause().stop().destroy();

        ActivityController<ReaderEx> second = open();
        reader = second.get();
        // The link and the line come back as selection views in the order they were made; the tag
        // comes back in popNotes instead.
        assertEquals(2, reader.noteContainer.selectionViews.size());
        NoteSelectionView link = reader.noteContainer.selectionViews.get(0);
        NoteSelectionView line = reader.noteContainer.selectionViews.get(1);
        assertEquals(6, link.linkType);
        // Red with alpha 0x80, the colour chosen from the menu.
        assertEquals(0x80FF0000, link.getColor());
        assertEquals("http://example.org/ref", link.getmNoteLink().getUrl());
        assertEquals(3, line.linkType);
        assertEquals(1, reader.noteContainer.popNotes.size());
        PopNote tag = reader.noteContainer.popNotes.get(0);
        assertEquals("第一章要点", tag.text);

        // Deleting the link through its menu takes it out of the note file.
        reader.noteView.mode = 1;
        reader.popContainer.select(link);
        click(reader.popContainer.menuView, "ibtn_del_note");
        waitSaved(reader.noteParser);
        assertEquals(1, reader.noteContainer.selectionViews.size());
        // The file text itself shows the delete was written out: no Hyperlink left, while the tag
        // text is kept.
        assertFalse(noteFile(reader).contains("Hyperlink"));
        assertTrue(noteFile(reader).contains("第一章要点"));
        second.pause().stop().destroy();

        // A third open confirms that only the line, linkType 3, remains.
        reader = open().get();
        assertEquals(1, reader.noteContainer.selectionViews.size());
        assertEquals(3, reader.noteContainer.selectionViews.get(0).linkType);
        reader.finish();
    }

    @Test
    public void aLinkToAnHttpsPageIsKeptAndATapOpensIt() throws Exception {
        ActivityController<ReaderEx> first = open();
        ReaderEx reader = first.get();
        ReaderExTest.tool(reader, "链接").performClick();
        select(reader, 60, 80, 160, 140);
        // The same region link as in the first test, this time pointing at an https address.
        linkTo(reader, "https://example.org/ref");
        first.pause().stop().destroy();

        reader = open().get();
        NoteSelectionView link = reader.noteContainer.selectionViews.get(0);
        // A down and an up at (5, 5) inside the link view make a tap, which must start a VIEW
        // intent for the saved address.
        touch(link, MotionEvent.ACTION_DOWN, 5, 5);
        touch(link, MotionEvent.ACTION_UP, 5, 5);
        // Robolectric records the intent the reader tried to start instead of launching it, so it
        // can be read back here.
        Intent opened = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/ref"), opened.getData());
        reader.finish();
    }

    @Test
    public void aNotesColourAndPenWidthEditedFromTheToolsAreSavedOnlyWhenChanged() throws Exception {
        ActivityController<ReaderEx> first = open();
        ReaderEx reader = first.get();
        ReaderExTest.tool(reader, "划线").performClick();
        select(reader, 60, 200, 200, 205);
        waitSaved(reader.noteParser);
        NoteSelectionView line = reader.noteContainer.selectionViews.get(0);
        // A new line starts yellow with alpha 0x80.
        assertEquals(0x80FFFF00, line.getColor());

        // Chosen, then closed: the note keeps its colour and width.
        ReaderExTest.tool(reader, "颜色").performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        click(root, "rb_note_color_blue");
        // Closing without OK must drop the blue choice, so the line keeps its colour.
        click(root, "btn_note_edit_close");
        assertFalse(dialog.isShowing());
        assertEquals(0x80FFFF00, line.getColor());

        // Chosen and confirmed: saved to the note file.
        ReaderExTest.tool(reader, "颜色").performClick();
        dialog = ShadowDialog.getLatestDialog();
        root = dialog.getWindow().getDecorView();
        click(root, "rb_note_color_blue");
        click(root, "rb_note_line_size3");
        // OK applies blue and the thick width; after the save and a reopen they read back as
        // 0x800000FF and 10.
        click(root, "btn_note_edit_ok");
        assertFalse(dialog.isShowing());
        waitSaved(reader.noteParser);
        first.pause().stop().destroy();

        reader = open().get();
        line = reader.noteContainer.selectionViews.get(0);
        assertEquals(0x800000FF, line.getColor());
        assertEquals(10, line.getPenWidth());
        reader.finish();
    }

    @Test
    public void highlightMadeOnAPdfPageComesBackOnTheNextOpen() throws Exception {
        // Ready once pdfNoteView has page info, because highlights are made on that view, not
        // through pageMode.
        ActivityController<ReaderEx> first = open(r -> PdfNoteView.getPageInfo(r.pdfNoteView) != null);
        ReaderEx reader = first.get();
        PdfNoteView view = reader.pdfNoteView;
        assertEquals(1, PdfNoteView.getCurrentPage(view));

        // Notes on, a region of the page dragged over, then saved as a highlight.
        ReaderExTest.tool(reader, "文字高亮").performClick();
        // Coordinates are shifted by offsetX and offsetY so the drag is measured on the page
        // inside the view: from (20, 30) to (80, 50).
        touch(view, MotionEvent.ACTION_DOWN, view.offsetX + 20, view.offsetY + 30);
        touch(view, MotionEvent.ACTION_MOVE, view.offsetX + 80, view.offsetY + 50);
        touch(view, MotionEvent.ACTION_UP, view.offsetX + 80, view.offsetY + 50);
        // A selection rect must exist before the highlight button has a region to save.
        assertNotNull(PdfNoteView.getSelectRect(view));
        click(view.getMenuView(), "btn_pdf_note_highlight");
        assertEquals(1, PdfNoteView.getHighLights(view).size());
        first.pause().stop().destroy();

        reader = open(r -> PdfNoteView.getPageInfo(r.pdfNoteView) != null).get();
        view = reader.pdfNoteView;
        List<HighLightInfo> highLights = PdfNoteView.getHighLights(view);
        // The reopened page's highlights may arrive later, so the same list object is rechecked up
        // to 50 times at 50 ms; the loop only ends early if that list is filled in place.
        for (int i = 0; i < 50 && highLights.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, highLights.size());
        HighLightInfo info = highLights.get(0);
        assertEquals(1, info.pageNo);
        // The dragged region, 60 by 20 screen pixels starting 20 from the page's left edge.
        RectF box = info.boxes[0];
        // 60 by 20 gives a width-to-height ratio of 3 whatever scale the page is drawn at.
        assertEquals(3f, box.width() / box.height(), 0.05f);
        // 20 over 60 is 1/3, the left edge relative to the width, which also holds at any page
        // scale; the tolerances allow for rounding.
        assertEquals(1f / 3, box.left / box.width(), 0.02f);
        reader.finish();
    }
}
