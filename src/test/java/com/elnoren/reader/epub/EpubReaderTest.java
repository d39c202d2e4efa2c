/*
 * Tests the EPUB reader through EpubActivity under Robolectric, the way a user would. Each test
 * writes a book with EpubBooks, opens it with CReader's intent and waits until the view model has
 * loaded the content and the current page has been laid out. Most checks read the words the layout
 * placed on a page, through PageItem's page info, and compare them with the text EpubBooks wrote.
 * setUp first resets process-wide state (the reader callback, the view-model factory, the guide
 * flag), because several tests reopen the same book to check that place, style and font survive.
 */
package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.WordInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.common.util.ReadProgressHelper;
import app.epub.db.BookDataManager;
import app.common.util.TextZoomConverter;
import app.reader.epub.ui.ChapterInfo;
import app.reader.epub.ui.ReaderState;
import app.reader.epub.ui.RenderSettings;
import app.mark.sync.EmptyReaderCallback;
import app.reader.epub.ui.PageItem;
import app.reader.UniqueIdManager;
import app.reader.bookmark.data.ThemeColors;
import standin.EpubData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class EpubReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private CBook book;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A callback with no host actions; the selection test replaces it with one that records
        // share and note calls.
        CReader.get().init(new EmptyReaderCallback());
        // as the application's start does
        UniqueIdManager.getInstance(app);
        // the view models are made for this test's application, not for an earlier test's one
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // The field is static, so null is passed as the receiver; the next request then builds a
        // factory for the current application.
        factory.set(null, null);
        CReader.get().initHTTP("Mozilla/5.0 (Linux; Android)", null);
        // Marks the guide as seen so EpubActivity opens straight into the book;
        // theGuideShowsOnlyUntilItIsClosed clears the reader_sync preferences to see the guide
        // again.
        ReadProgressHelper.setGuideShown(app);
        // Forty paragraphs give chapter one several pages, which the page-turning tests need.
        File file = EpubBooks.write(folder.getRoot(), "book.epub", 40);
        book = new CBook();
        // The time makes the ssid new in every test, so places, bookmarks and marks saved under an
        // ssid never carry over, while reopens within one test share it.
        book.setSsid("epub-" + System.nanoTime());
        book.setTitle("测试图书");
        book.setFilePath(file.getAbsolutePath());
        book.setFormat(BookFormat.fromSuffix(".epub"));
    }

    private ActivityController<EpubActivity> open() {
        Intent intent = CReader.getOpenBookIntent(app, book);
        ActivityController<EpubActivity> controller = Robolectric.buildActivity(EpubActivity.class, intent).setup();
        // Loading and layout finish later than setup, so the controller is returned only when
        // content is loaded and the shown page has page info; firstWord and pageText would
        // otherwise find nothing.
        waitFor(() -> EpubActivity.getViewModel(controller.get()).getState().isContentLoaded()
                && shownPage(controller.get()) != null && shownPage(controller.get()).getPageInfo() != null);
        return controller;
    }

    private static PageItem shownPage(EpubActivity activity) {
        return EpubActivity.getCurrentPage(activity);
    }

    private static String firstWord(PageItem page) {
        WordInfo word = page.getPageInfo().textInfo.lineArr[0].firstWordInfo();
        return word.toWord();
    }

    @Test
    public void opensTheBookOnPageOneAndTurnsAndKeepsThePlace() {
        ActivityController<EpubActivity> controller = open();
        EpubActivity activity = controller.get();
        PageItem first = shownPage(activity);
        assertEquals(0, first.getSource().getFileId());
        // Page indexes start at 1, and fileId 0 is the first spine entry.
        assertEquals(1, first.getPageIndex());
        assertEquals("第", firstWord(first));
        int total = EpubActivity.getViewModel(activity).getState().getTotalPages();
        assertTrue("several pages", total > 3);
        SeekBar seekBar = BottomBar.getPageSeekBar(EpubActivity.getPageProgressView(activity));
        // The seek bar counts from 0, so its maximum is total - 1 and progress p shows page p + 1.
        assertEquals(total - 1, seekBar.getMax());

        // turn by the bottom bar's seek bar, then by a tap on the right of the page
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
        waitFor(() -> shownPage(activity).getPageIndex() == 3 && shownPage(activity).getPageInfo() != null);
        EpubActivity.turnNextPage(activity, false);
        waitFor(() -> shownPage(activity).getPageIndex() == 4 && shownPage(activity).getPageInfo() != null);
        String fourth = firstWord(shownPage(activity));
        // Pager position 3 is the fourth page, whose number label reads 4/total.
        TextView pageNumber = EpubActivity.getPager(activity).getLayoutManager().findViewByPosition(3)
                .findViewById(R.id.tv_page_number);
        assertEquals("4/" + total, pageNumber.getText().toString());

        // Leaving by back and then destroying the controller saves the place, so the reopened
        // activity must show page 4 with the same first word.
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();

        EpubActivity again = open().get();
        assertEquals(4, shownPage(again).getPageIndex());
        assertEquals(fourth, firstWord(shownPage(again)));
        again.finish();
    }

    /** The words of every page of the book, drawn by the reader one after the other. */
    private static String allText(EpubActivity activity) {
        StringBuilder text = new StringBuilder();
        for (ChapterInfo chapter : EpubActivity.getViewModel(activity).getState().getContent().getFiles()) {
            for (PageItem page : chapter.getPages()) {
                // Pages not yet laid out have no page info; each one is passed to
                // EpubActivity.deleteNote, and the loop waits until its info appears before
                // reading its words.
                if (page.getPageInfo() == null) {
                    EpubActivity.deleteNote(activity, page);
                    waitFor(() -> page.getPageInfo() != null);
                }
                // Words are joined with no separator, the same way the expected text is built.
                for (com.elnoren.reader.epub.nativeapi.TextLineInfo line : page.getPageInfo().textInfo.lineArr) {
                    for (WordInfo word : line.wordArr) {
                        text.append(word.toWord());
                    }
                }
            }
        }
        return text.toString();
    }

    @Test
    public void paginationKeepsAllTheText() {
        EpubActivity activity = open().get();
        // The expected text has no spaces or breaks between titles and paragraphs, so text lost,
        // repeated or reordered at any page break makes the two strings differ.
        StringBuilder expected = new StringBuilder(EpubBooks.CHAPTER_ONE);
        for (int i = 1; i <= 40; i++) {
            expected.append(EpubBooks.paragraph(i));
        }
        expected.append(EpubBooks.CHAPTER_TWO).append("第二章的开头。");
        assertEquals(expected.toString(), allText(activity));
        activity.finish();
    }

    @Test
    public void theContentsListTheChaptersAndATapGoesThere() {
        EpubActivity activity = open().get();
        activity.findViewById(R.id.ib_navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView contents = activity.findViewById(R.id.rv_catalog);
        // The list is measured and laid out at 600 by 800 by hand so that its rows exist for
        // findViewByPosition.
        contents.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        contents.layout(0, 0, 600, 800);
        // Two rows, one for each NCX entry, in spine order.
        assertEquals(2, contents.getAdapter().getItemCount());
        TextView second = contents.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_catalog);
        assertEquals(EpubBooks.CHAPTER_TWO, second.getText().toString());
        contents.getLayoutManager().findViewByPosition(1).performClick();
        // A tap on the second row opens fileId 1, whose only page holds the title and one
        // sentence.
        waitFor(() -> shownPage(activity).getSource().getFileId() == 1 && shownPage(activity).getPageInfo() != null);
        assertEquals("第", firstWord(shownPage(activity)));
        assertEquals(EpubBooks.CHAPTER_TWO + "第二章的开头。", pageText(shownPage(activity)));
        activity.finish();
    }

    private static String pageText(PageItem page) {
        StringBuilder text = new StringBuilder();
        for (com.elnoren.reader.epub.nativeapi.TextLineInfo line : page.getPageInfo().textInfo.lineArr) {
            for (WordInfo word : line.wordArr) {
                text.append(word.toWord());
            }
        }
        return text.toString();
    }

    @Test
    public void textSizeLevelsAndEngineLevelsConvertBothWays() {
        // zoomToLevel(0) gives the default level, every level comes back unchanged from
        // levelToZoom followed by zoomToLevel, and 100 is clamped to the last level, LEVEL_COUNT -
        // 1.
        assertEquals(TextZoomConverter.DEFAULT_LEVEL, TextZoomConverter.zoomToLevel(0));
        for (int level = 0; level < TextZoomConverter.LEVEL_COUNT; level++) {
            assertEquals(level, TextZoomConverter.zoomToLevel(TextZoomConverter.levelToZoom(level)));
        }
        assertEquals(TextZoomConverter.LEVEL_COUNT - 1, TextZoomConverter.zoomToLevel(100));
    }

    @Test
    public void biggerTextKeepsThePlaceAndTheStyleIsKeptForTheNextOpening() {
        EpubActivity activity = open().get();
        // gotoPage takes a zero-based page, so 3 shows page index 4.
        EpubActivity.gotoPage(activity, 3, false);
        waitFor(() -> shownPage(activity).getPageIndex() == 4 && shownPage(activity).getPageInfo() != null);
        PageItem before = shownPage(activity);
        // A copy of this page's starting place is kept so it can be compared with the first page
        // shown after the re-layout.
        com.elnoren.reader.epub.nativeapi.Bookmark place = before.getPageInfo().bookmark.copy();
        String placeWord = firstWord(before);
        int pagesBefore = EpubActivity.getViewModel(activity).getState().getTotalPages();

        // Two steps up in text size, then the third style; the new layout is in place once no
        // config is pending and the render config has night mode 2.
        activity.findViewById(R.id.iv_text_level_up).performClick();
        activity.findViewById(R.id.iv_text_level_up).performClick();
        activity.findViewById(R.id.ib_style3).performClick();
        ReaderState state = EpubActivity.getViewModel(activity).getState();
        waitFor(() -> !state.hasPendingConfig() && state.isContentLoaded()
                && state.getRenderConfig().getNightMode() == 2 && shownPage(activity) != null
                && shownPage(activity).getPageInfo() != null);
        // Bigger text gives more pages. The shown page must start at or before the old place,
        // comparing contentId first and then the offset within it, and its text must still contain
        // the old first word.
        assertTrue(state.getTotalPages() > pagesBefore);
        PageItem after = shownPage(activity);
        com.elnoren.reader.epub.nativeapi.Bookmark start = after.getPageInfo().bookmark;
        assertEquals(place.fileId, start.fileId);
        assertTrue("the page starts at or before the place",
                start.contentId < place.contentId || (start.contentId == place.contentId && start.offset <= place.offset));
        assertTrue("the place is on the page", pageText(after).contains(placeWord));
        assertEquals(3, state.getRenderConfig().getFontSize());

        activity.onBackPressed();
        waitFor(activity::isFinishing);
        EpubActivity again = open().get();
        RenderSettings settings = EpubActivity.getViewModel(again).getState().getRenderConfig();
        // Night mode 2 and font size 3 are saved and read back on the next opening, and the page
        // container is drawn in the night background colour.
        assertEquals(2, settings.getNightMode());
        assertEquals(3, settings.getFontSize());
        assertEquals(again.getResources().getColor(R.color.lib_reader_page_background_night),
                ((android.graphics.drawable.ColorDrawable) EpubActivity.getPageContainer(again).getBackground()).getColor());
        again.finish();
    }

    @Test
    public void aBookmarkIsAddedListedGoneToAndDeleted() {
        EpubActivity activity = open().get();
        EpubActivity.gotoPage(activity, 2, false);
        waitFor(() -> shownPage(activity).getPageIndex() == 3 && shownPage(activity).getPageInfo() != null);
        PageItem marked = shownPage(activity);
        // ib_right opens a popup whose toggle reads add bookmark for the shown page; a click adds
        // a bookmark for it.
        activity.findViewById(R.id.ib_right).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        TextView toggle = popup.getContentView().findViewById(R.id.tv_bookmark_toggle);
        assertEquals(activity.getString(R.string.lib_reader_add_bookmark), toggle.getText().toString());
        toggle.performClick();
        app.reader.epub.ui.BookmarkView list = EpubActivity.getNaviView(activity).getBookmarkView();
        waitFor(() -> list.getMarkList().size() == 1);
        // The bookmark's content starts with the page's text, and the first 10 characters are
        // compared.
        assertEquals(pageText(marked).substring(0, 10), list.getMarkList().get(0).getContent().substring(0, 10));
        assertEquals(View.VISIBLE, EpubActivity.getBookmarkIcon(activity).getVisibility());

        // From page 1, a tap on the bookmark row must bring back page 3.
        EpubActivity.gotoPage(activity, 0, false);
        waitFor(() -> shownPage(activity).getPageIndex() == 1);
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 600, 800);
        // the row inside the swipe layout
        ((View) list.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content).getParent()).performClick();
        waitFor(() -> shownPage(activity).getPageIndex() == 3 && shownPage(activity).getPageInfo() != null);

        // what the swipe menu's delete item does
        list.callback.removeMark(list.getMarkList().get(0));
        waitFor(() -> list.getMarkList().isEmpty());
        // After the removal, the store's query for deleted bookmarks of this ssid is expected to
        // be empty.
        assertTrue(BookDataManager.getInstance(app).queryDeletedBookMarks(book.getSsid()).isEmpty());
        activity.finish();
    }

    @Test
    public void theGuideShowsOnlyUntilItIsClosed() {
        // Clearing reader_sync removes the guide flag set in setUp, so this opening starts
        // GuideActivity.
        app.getSharedPreferences("reader_sync", 0).edit().clear().commit();
        // Built without open(), since this test needs only the started intent and not a laid-out
        // page.
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class, CReader.getOpenBookIntent(app, book)).setup().get();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The first tap shows the guide's second page, and a tap on that page closes the guide.
        GuideActivity.getFirstPage(guideActivity).performClick();
        assertEquals(View.VISIBLE, GuideActivity.getSecondPage(guideActivity).getVisibility());
        GuideActivity.getSecondPage(guideActivity).performClick();
        assertTrue(guideActivity.isFinishing());

        EpubActivity second = Robolectric.buildActivity(EpubActivity.class, CReader.getOpenBookIntent(app, book)).setup().get();
        // The second opening starts no activity, because the guide was closed once.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        second.finish();
        activity.finish();
    }

    /** A touch on a page of the reader, at the time given (ms after the press began). */
    private static void touch(View page, long downTime, long after, int action, float x, float y) {
        // metaState is 0, and the event time is downTime plus after, so several events can belong
        // to one press; each event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View pageView(EpubActivity activity, int position) {
        // The page_view inside the pager row at the given position is the view that takes the
        // touches.
        return EpubActivity.getPager(activity).getLayoutManager().findViewByPosition(position).findViewById(R.id.page_view);
    }

    @Test
    public void aLongPressSelectsWordsWhichAreCopiedUnderlinedColouredAndListed() {
        List<String> shared = new ArrayList<>();
        List<PageMark> noted = new ArrayList<>();
        CReader.get().init(new EmptyReaderCallback() {
            @Override
            public void share(android.app.Activity activity, CBook book, String content, int type) {
                shared.add(content);
            }

            @Override
            public void takeNotes(android.app.Activity activity, CBook book, PageMark mark, int type) {
                noted.add(mark);
            }
        });
        EpubActivity activity = open().get();
        View page = pageView(activity, 0);
        // the first words of the first paragraph: 这是第1段
        WordInfo[] words = shownPage(activity).getPageInfo().textInfo.lineArr[1].wordArr;
        // Touches aim at the vertical centre of the line and at the horizontal centre of each
        // word.
        float y = words[0].y + words[0].height / 2f;
        long down = SystemClock.uptimeMillis();
        touch(page, down, 0, MotionEvent.ACTION_DOWN, words[0].x + words[0].width / 2f, y);
        // Holding 200 ms past the long-press timeout starts a selection; moving to word 4 and
        // lifting there extends it over words 0 to 4, the five characters 这是第1段.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(page, down, 900, MotionEvent.ACTION_MOVE, words[4].x + words[4].width / 2f, y);
        touch(page, down, 1000, MotionEvent.ACTION_UP, words[4].x + words[4].width / 2f, y);
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView underline = popup.getContentView().findViewById(R.id.drawLineTv);
        // With no underline under the selection, the underline item reads lib_reader_dash; after a
        // tap on an existing underline it reads lib_reader_delete_dash.
        assertEquals(activity.getString(R.string.lib_reader_dash), underline.getText().toString());
        popup.getContentView().findViewById(R.id.copyTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts exactly the selected text on the clipboard.
        assertEquals("这是第1段", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        underline.performClick();
        app.reader.epub.ui.MarkListView marks = EpubActivity.getNaviView(activity).getDashView();
        // The underline is saved to the book store and shows both in the navigation's dash list
        // and in the page's mark list.
        waitFor(() -> marks.marks.size() == 1);
        PageMark mark = marks.marks.get(0);
        assertEquals("这是第1段", mark.getContent());
        assertEquals(1, BookDataManager.getInstance(app).queryPageMarks(book.getSsid()).size());
        assertTrue(((com.elnoren.reader.epub.widget.PageView) page).getMarkList().contains(mark));

        // a tap on the underline opens its menu with the colours; the third colour is picked
        long tap = SystemClock.uptimeMillis();
        touch(page, tap, 0, MotionEvent.ACTION_DOWN, words[2].x + words[2].width / 2f, y);
        touch(page, tap, 50, MotionEvent.ACTION_UP, words[2].x + words[2].width / 2f, y);
        // Idling past the double-tap timeout lets the lone tap count as a single tap, which opens
        // the mark's menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.lib_reader_delete_dash), underline.getText().toString());
        View colours = popup.getContentView().findViewById(R.id.colorSelectorView);
        assertEquals(View.VISIBLE, colours.getVisibility());
        colours.layout(0, 0, 280, 40);
        // The 280-pixel selector is split evenly among the n colours of ThemeColors.dayColors, so
        // x = 280 × 2.5 / n is the middle of cell index 2; with n = 5, cells are 56 px wide and x
        // = 140 lies in 112 to 168. The pick is saved in the mark's JSON.
        MotionEvent pick = MotionEvent.obtain(tap, tap + 100, MotionEvent.ACTION_UP, 280 * 2.5f / ThemeColors.dayColors.length, 20, 0);
        colours.dispatchTouchEvent(pick);
        assertEquals("{\"colorIndex\":2}", BookDataManager.getInstance(app).queryPageMarks(book.getSsid()).get(0).getMark());

        // the menu's note and share items (the code keeps both hidden) hand the mark and its text to the host
        popup.getContentView().findViewById(R.id.writeNoteTv).performClick();
        // noted receives the same mark, matched by uuid, and shared receives its text.
        assertEquals(mark.getUuid(), noted.get(0).getUuid());
        popup.getContentView().findViewById(R.id.shareTv).performClick();
        assertEquals("这是第1段", shared.get(0));
        activity.finish();
    }

    @Test
    public void aFontOfTheServerIsDownloadedAndUsed() throws Exception {
        // After clearing, one font is added to EpubData.fonts: font-kai, with 3000 bytes that run
        // 0 to 255 and repeat.
        StandIn.start();
        EpubData.clear();
        EpubData.Font font = new EpubData.Font();
        font.id = 7;
        font.name = "楷体";
        font.objectId = "font-kai";
        font.suffix = "ttf";
        font.content = new byte[3000];
        for (int i = 0; i < font.content.length; i++) {
            font.content[i] = (byte) i;
        }
        EpubData.fonts.add(font);
        EpubActivity activity = open().get();
        activity.findViewById(R.id.fontSetNameTv).performClick();
        // fontSetNameTv starts FontSettingActivity for a result, and that result is handed back by
        // hand below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FontSettingActivity.class.getName(), request.intent.getComponent().getClassName());
        FontSettingActivity fonts = Robolectric.buildActivity(FontSettingActivity.class, request.intent).setup().get();
        // Once loaded, the list shows two fonts, with the added one at row 1 showing its download
        // button.
        waitFor(() -> FontSettingActivity.getFonts(fonts).size() == 2);
        RecyclerView list = fonts.findViewById(R.id.rv_font);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        View row = list.getLayoutManager().findViewByPosition(1);
        View download = row.findViewById(R.id.downloadIv);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The button hides when the download ends, and the file at resolveFontPath must hold
        // exactly the served bytes.
        waitFor(() -> download.getVisibility() == View.GONE);
        File file = new File(TextZoomConverter.resolveFontPath(app, "font-kai"));
        assertTrue(Arrays.equals(font.content, java.nio.file.Files.readAllBytes(file.toPath())));

        // Choosing the row finishes the font screen; receiveResult passes its result code and
        // intent to the reader, which lays the book out again in font-kai.
        row.performClick();
        assertTrue(fonts.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());
        ReaderState state = EpubActivity.getViewModel(activity).getState();
        waitFor(() -> !state.hasPendingConfig() && state.isContentLoaded() && shownPage(activity) != null
                && shownPage(activity).getPageInfo() != null);
        assertEquals("font-kai", state.getRenderConfig().getFontFamily());

        // The font family is saved and used again on the next opening.
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        EpubActivity again = open().get();
        assertEquals("font-kai", EpubActivity.getViewModel(again).getState().getRenderConfig().getFontFamily());
        again.finish();
    }

    @Test
    public void aDoubleTapOnAPictureShowsItFullScreen() throws Exception {
        // A 60 by 40 PNG is placed under the first chapter's title of a three-paragraph book, and
        // mediaArr[0].rect is where the layout drew it.
        BufferedImage picture = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        book.setFilePath(EpubBooks.write(folder.getRoot(), "pictures.epub", 3, png.toByteArray()).getAbsolutePath());
        EpubActivity activity = open().get();
        android.graphics.Rect box = shownPage(activity).getPageInfo().mediaArr[0].rect;
        View page = pageView(activity, 0);
        long down = SystemClock.uptimeMillis();
        touch(page, down, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY());
        touch(page, down, 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY());
        // The second press begins 120 ms after the first, at the same centre of the picture, so
        // the two taps form a double tap.
        long second = down + 120;
        touch(page, second, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY());
        touch(page, second, 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY());

        // The full-screen intent is read from the application's started activities, and the shown
        // bitmap keeps the picture's width of 60.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
        ShowImageActivity image = Robolectric.buildActivity(ShowImageActivity.class, shown).setup().get();
        android.widget.ImageView view = image.findViewById(R.id.iv_image);
        assertEquals(60, ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        image.finish();
        activity.finish();
    }
}
