/*
 * Tests the scan-a-book flow in two steps. CaptureActivity2 decodes a bitmap placed in its static
 * frame field and returns the text as the CaptureIsbn extra. CaptureISBNLoading then takes that
 * text, looks it up against StandIn's ScholarData, and either starts BookDetailActivity or
 * finishes with RESULT_CANCELED. setUp resets the record stores, sets a school id and adds one
 * book whose isbn is the code scanned in the first test. A GEDE: prefix, a BORROWMACHINE: prefix
 * and plain text are each checked to end without a detail screen.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import app.base.BaseApplication;
import app.collections.db.RssDatabaseManager;
import app.collections.db.ScannedRecordStore;
import app.login.UserPreferences;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.android.CaptureActivity2;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ScholarData;
import standin.StandIn;

/**
 * Scanning a book: the capture screen reads the code from the camera's image, and the loading
 * screen routes it by its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScanningTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        ScholarData.clear();
        // Nulling the store singletons makes the scan history start empty, which the expected
        // count of 1 in the first test depends on.
        RssDatabaseManager.instance = null;
        ScannedRecordStore.instances = null;
        UserPreferences.setSchoolId(app, 21);
        ScholarData.Book book = new ScholarData.Book();
        // The dxid 1001 is what the detail intent must carry, and the isbn matches the code
        // encoded in the first test.
        book.dxid = "1001";
        book.title = "高等数学";
        book.author = "同济大学数学系";
        book.subject = "数学";
        book.year = 2014;
        book.isbn = "9787040396638";
        ScholarData.books.add(book);
    }

    @After
    public void tearDown() {
        // frame is static, so it is cleared here, or the next capture screen would decode this
        // test's image.
        CaptureActivity2.frame = null;
    }

    /** The image of a code, black modules on white. */
    static Bitmap image(String text, BarcodeFormat format) throws Exception {
        // The size 400 by 160 is only requested; the writer may return another, so width and
        // height are read from the matrix.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 400, 160);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each set module becomes a black pixel in row-major order at y * w + x; in a
                // 400-wide image, x 5 and y 2 lands at index 805.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A stride of w equals the row length, so the rows are copied back to back without gaps.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** What the scan button sends (HomeFragment.startIsbnScanner). */
    static Intent scanRequest(Application app) {
        return new Intent(app, CaptureActivity2.class).putExtra("use_defualt_isbn_activity", true);
    }

    ShadowActivity load(String code) {
        Intent intent = new Intent(app, CaptureISBNLoading.class).putExtra("CaptureIsbn", code);
        CaptureISBNLoading loading = Robolectric.buildActivity(CaptureISBNLoading.class, intent).setup().get();
        // The loading screen works asynchronously and finishes itself, so the looper is idled
        // until then and results are read from its shadow.
        idleUntil(loading::isFinishing);
        return shadowOf(loading);
    }

    @Test
    public void aScannedIsbnOpensTheBooksDetailAndIsKeptInTheHistory() throws Exception {
        CaptureActivity2.frame = image("9787040396638", BarcodeFormat.EAN_13);
        CaptureActivity2 camera = Robolectric.buildActivity(CaptureActivity2.class, scanRequest(app)).setup().get();
        // The decode runs through the main looper, so one idle lets the capture screen finish with
        // its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String code = shadowOf(camera).getResultIntent().getStringExtra("CaptureIsbn");
        assertEquals("9787040396638", code);

        ShadowActivity loading = load(code);
        Intent detail = loading.getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra(BookDetailActivity.KEY_DXID));
        // The history store is opened for the current username, the same one the loading screen is
        // expected to write under.
        ScannedRecordStore history = ScannedRecordStore.getInstance(app, UserPreferences.getUsername(app));
        // The record may be written after the detail intent is sent, so its count is waited for.
        idleUntil(() -> history.count() == 1);
        // Each history entry is a map whose resultInfo value holds the book that was found.
        SearchResultInfo kept = (SearchResultInfo) history.getAll().get(0).get("resultInfo");
        assertEquals("高等数学", kept.getTitle());
    }

    @Test
    public void theManualInputButtonAsksForTheIsbnByHand() {
        CaptureActivity2 camera = Robolectric.buildActivity(CaptureActivity2.class,
                scanRequest(app).putExtra("manual_input_title", "输入编号")).setup().get();
        // Finds the button by position, as the second child of the first child of the content
        // view; reordering those views breaks this lookup.
        android.widget.Button manual = (android.widget.Button) ((android.view.ViewGroup) ((android.view.ViewGroup)
                camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("输入编号", manual.getText().toString());
        manual.performClick();
        // Instead of a code, the result carries inputIsbn set to true.
        assertTrue(shadowOf(camera).getResultIntent().getBooleanExtra("inputIsbn", false));
    }

    @Test
    public void aLibraryCodeTakesItsOwnPathAndIsNotSearchedAsAnIsbn() throws Exception {
        // the code's page needs a signature made with the library's key, which the code keeps
        // hidden; without it the screen closes and the ISBN in the code is not looked up
        ShadowActivity loading = load("GEDE:book.m.portal.example/gede/9787040396638.html");
        assertEquals(Activity.RESULT_CANCELED, loading.getResultCode());
        assertNull(loading.getNextStartedActivity());
    }

    @Test
    public void aBorrowMachineCodeThatDoesNotDecodeEndsWithoutABook() throws Exception {
        // The payload after the prefix yields no book, so the screen closes canceled and starts
        // nothing.
        ShadowActivity loading = load("BORROWMACHINE:Q2FzdGxl");
        assertEquals(Activity.RESULT_CANCELED, loading.getResultCode());
        assertNull(loading.getNextStartedActivity());
    }

    @Test
    public void aCodeThatIsNoIsbnIsRefused() throws Exception {
        ShadowActivity loading = load("hello");
        assertEquals(Activity.RESULT_CANCELED, loading.getResultCode());
        // The toast may appear only after more looper work, so it is waited for before its text is
        // compared.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ISBN不合法", ShadowToast.getTextOfLatestToast());
        assertNull(loading.getNextStartedActivity());
    }
}
