/*
 * Reads a CBook from the intent, then opens it as a chain of view-model LiveData loads: the user's
 * Preference, the ReadingRecord, fonts, the reader, the current chapter's layout and finally every
 * chapter. pageItems is the flat page list behind the pager. A chapter not yet laid out is one
 * item of kind FILE, which is swapped for its pages when its layout arrives. Most results are
 * posted to the pager, so they run on the main thread after any pending layout. currentPage,
 * targetBookmark, pendingPage and updatingSettings are the state these static methods share with
 * the helper classes.
 */
package com.elnoren.reader.epub;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.reader.CBook;
import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.widget.DocumentPager;
import com.elnoren.reader.epub.widget.PullDownBookMarksView;

import java.util.ArrayList;
import java.util.List;

import app.common.util.CloudSyncChecker;
import app.common.util.ReadProgressHelper;
import app.mark.sync.NoteSyncManager;
import app.reader.bookmark.data.BookmarkHelper;
import app.epub.db.BookDataManager;
import app.reader.epub.ui.BookState;
import app.reader.epub.ui.BookmarkActionCallback;
import app.reader.epub.ui.BookmarkActionHandler;
import app.reader.epub.ui.BookmarkObserver;
import app.reader.epub.ui.BookmarkToggleListener;
import app.reader.epub.ui.DashPanelListener;
import app.reader.epub.ui.PageMarkAdapterObserver;
import app.reader.epub.ui.PageMarkObserver;
import app.reader.epub.ui.BookmarkJumpRunnable;
import app.reader.epub.ui.BottomBarCallbacks;
import app.reader.epub.ui.CatalogBookmarkObserver;
import app.reader.epub.ui.ChapterInfo;
import app.reader.epub.ui.ContentErrorRunnable;
import app.reader.epub.ui.ContentFailRunnable;
import app.reader.epub.ui.DocumentOpenObserver;
import app.reader.epub.ui.DrawerStateListener;
import app.reader.epub.ui.EpubCatalogCallback;
import app.reader.epub.ui.EpubNaviProvider;
import app.reader.epub.ui.EpubScrollListener;
import app.reader.epub.ui.EpubTouchListener;
import app.reader.epub.ui.LoadStateObserver;
import app.reader.epub.ui.NightModeCondition;
import app.reader.epub.ui.OpenEpubRunnable;
import app.reader.epub.ui.PageAdapter;
import app.reader.epub.ui.PageCountLoadObserver;
import app.reader.epub.ui.PageCountLoadedRunnable;
import app.reader.epub.ui.PageInfoRunnable;
import app.reader.epub.ui.PageItem;
import app.reader.epub.ui.PageLoadObserver;
import app.reader.epub.ui.PageVisibilityRunnable;
import app.reader.epub.ui.PagerLockController;
import app.reader.epub.ui.PagerSizeListener;
import app.reader.epub.ui.PreferenceOnceObserver;
import app.reader.epub.ui.ReaderClickListener;
import app.reader.epub.ui.ReaderState;
import app.reader.epub.ui.ReadingRecordObserver;
import app.reader.epub.ui.ReadingResultObserver;
import app.reader.epub.ui.ReadingStateObserver;
import app.reader.epub.ui.RefreshMarksRunnable;
import app.reader.epub.ui.RenderSettings;
import app.reader.epub.ui.Resource;
import app.reader.epub.ui.ResultObserver;
import app.reader.epub.ui.SettingsChangedListener2;
import app.reader.epub.ui.SettingsCompleteListener;
import app.reader.epub.ui.SettingsUpdateObserver;
import app.reader.epub.ui.SaveTimeObserver;
import app.reader.epub.ui.ShareTimeObserver;
import app.reader.epub.ui.ThemeSettingsListener;
import app.reader.epub.ui.ToolbarAnimator;
import app.reader.mark.ui.MarkTouchController;

/**
 * The EPUB reader. It opens the book of the extra "book" (a CBook), shows its pages side by side
 * (the chapter being read first, the others as they are laid out), and keeps the reading place,
 * the style and the marks. Its helpers in app.reader.epub.ui reach it through the static methods
 * below.
 */
public class EpubActivity extends FragmentActivity {

    /**
     * The request code under which FontSettingActivity is started and its result recognised in
     * onActivityResult.
     */
    public static final int REQUEST_FONT = 101;

    private EpubViewModel viewModel;
    /**
     * Runs on the main looper; NoteSyncManager is given this handler, so sync replies reach
     * onSyncResult on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::onSyncResult);
    private DrawerLayout drawerLayout;
    private View pageContainer;
    private View toolbar;
    private TextView titleView;
    private ImageView backButton, menuButton, bookmarkIcon, selectionHandleView;
    private View loadingView, headerLayout;
    private TextView errorView, headerLabel;
    private PullDownBookMarksView pullDownView;
    private DocumentPager pager;
    private PageAdapter pageAdapter;
    /**
     * Chapters in file order, each either its laid-out pages or a single FILE placeholder. It is
     * handed to the adapter in onCreate, and every change here is followed by a notify call.
     */
    private final List<Resource<PageItem>> pageItems = new ArrayList<>();
    private BottomBar bottomBar;
    private NaviView naviView;
    private ToolbarAnimator toolbarAnimator;
    private MarkTouchController noteHandler;
    /**
     * Reused by getLeftTapArea and getRightTapArea, which recompute them from the pager's current
     * size on each call.
     */
    private final Rect leftTapArea = new Rect();
    private final Rect rightTapArea = new Rect();
    /**
     * Every view that restyles on a settings change; applySettings calls them in the order they
     * were added.
     */
    private final List<SettingsChangedListener2> settingsListeners = new ArrayList<>();

    /**
     * The page taken as shown. It is null until a page is chosen and is cleared again by
     * reloadPages.
     */
    private PageItem currentPage;
    private Catalog currentCatalog, targetCatalog;
    /**
     * A jump still waiting for its page. It is cleared once tryLocateInPage or
     * onReadingStateLoaded reaches it, or when its lookup fails.
     */
    private Bookmark targetBookmark;
    private Dialog dialog;
    /**
     * True while one layout round with new settings runs; updateSettings starts no other round
     * until setUpdatingSettings clears it.
     */
    private boolean updatingSettings;
    /**
     * -1 means none. A non-negative value stops handlePageCountLoaded from jumping back to a
     * chapter's last page; gotoPage resets it.
     */
    private int pendingPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_epub);
        // Comes from the activity's ViewModelProvider, so the same EpubViewModel and its state
        // survive a configuration change.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(EpubViewModel.class);
        // The intent must carry this extra: the title is read from it a few lines below.
        CBook book = getIntent().getParcelableExtra("book");
        viewModel.getState().setBook(book);
        viewModel.setOnCompleteListener(new SettingsCompleteListener(this));

        drawerLayout = findViewById(R.id.drawer_layout);
        pageContainer = findViewById(R.id.page_container);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.ib_left);
        menuButton = findViewById(R.id.ib_right);
        bookmarkIcon = findViewById(R.id.iv_bookmark);
        headerLayout = findViewById(R.id.header_layout);
        headerLabel = findViewById(R.id.tv_header_label);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.tv_error);
        selectionHandleView = findViewById(R.id.iv_magnifier);
        pullDownView = findViewById(R.id.pull_down_view);
        pager = findViewById(R.id.document_pager);
        bottomBar = findViewById(R.id.bottom_bar);
        naviView = findViewById(R.id.navi_view);
        titleView.setText(book.getTitle());

        View.OnClickListener clickListener = new ReaderClickListener(this);
        backButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);

        // The adapter gets the shared state and the page list before it is attached to the pager.
        pageAdapter = new PageAdapter(this);
        pageAdapter.setSettings(viewModel.getState());
        pageAdapter.setPageItems(pageItems);
        pageAdapter.setPageListener(new EpubTouchListener(this));
        pager.setAdapter(pageAdapter);
        pager.addOnScrollListener(new EpubScrollListener(this));
        pager.setSizeChangeListener(new PagerSizeListener(this));

        bottomBar.setListener(new BottomBarCallbacks(this));
        toolbarAnimator = new ToolbarAnimator(this, toolbar, bottomBar);
        toolbarAnimator.setCondition(new NightModeCondition(this));
        naviView.setStateProvider(new EpubNaviProvider(this));
        naviView.getCatalogView().setCatalogViewCallback(new EpubCatalogCallback(this));
        naviView.getBookmarkView().setBookmarkViewCallback(new BookmarkActionHandler(this));
        drawerLayout.addDrawerListener(new DrawerStateListener(this));

        // PagerLockController is told of the note controller's events, so the pager can be held
        // while text is selected.
        noteHandler = new MarkTouchController(viewModel);
        noteHandler.setMagnifier(selectionHandleView);
        noteHandler.addListener(new PagerLockController(this));

        // The order here is the order in which applySettings restyles these views.
        settingsListeners.add(new ThemeSettingsListener(this));
        settingsListeners.add(bottomBar.getOnSettingsChangedListener());
        settingsListeners.add(naviView.getOnSettingsChangedListener());
        settingsListeners.add(naviView.getCatalogView().getOnSettingsChangedListener());
        settingsListeners.add(naviView.getBookmarkView().getOnSettingsChangedListener());
        settingsListeners.add(naviView.getDashView().getOnSettingsChangedListener());

        pullDownView.setOnPullListener(new DashPanelListener(this));
        naviView.getDashView().setOnDashViewCallBack(new BookmarkActionCallback(this));
        // Observed with the activity as owner, so updates arrive only while it is started and stop
        // when it is destroyed.
        viewModel.pageMarks.observe(this, new PageMarkObserver(this));
        viewModel.notes.observe(this, new PageMarkAdapterObserver(this));
        viewModel.pageMarkSync.observe(this, new ShareTimeObserver(this));
        viewModel.bookMarkSync.observe(this, new SaveTimeObserver(this));
        viewModel.bookMarks.observe(this, new BookmarkObserver(this));

        // Shows the guide over the reader while "guide_shown" is false or absent; opening
        // continues underneath.
        if (!ReadProgressHelper.prefs(this).getBoolean("guide_shown", false)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        LiveData<Preference> preference = viewModel.loadPreference();
        // loadPreference must return a MediatorLiveData, or this cast throws ClassCastException.
        preference.observe(this, new PreferenceOnceObserver(this, (MediatorLiveData) preference));
    }

    /** The user's reading style; with it the reading record is read, then the book opens. */
    public void onPreferenceLoaded(Preference preference) {
        ReaderState state = viewModel.getState();
        state.setPreference(preference);
        RenderSettings settings = new RenderSettings();
        // A null preference falls back to style 0, level 0, brightness 50 and no fonts.
        int style = preference == null ? 0 : preference.getStyle();
        settings.setFontSize(style);
        settings.setIndent(RenderSettings.backgroundColor(this, style));
        settings.setTheme(RenderSettings.foregroundColor(this, style));
        settings.setNightMode(preference == null ? 0 : preference.getTextLevel());
        settings.setBrightness(preference == null ? 50 : preference.getBrightness());
        settings.setFontFamily(preference == null ? null : preference.getFontIdZh());
        settings.setFontPath(preference == null ? null : preference.getFontIdEn());
        // Padding of 24 left and right and 48 top and bottom, with 1.3 line spacing, whatever the
        // preference says.
        settings.setPadding(new Rect(24, 48, 24, 48));
        settings.setLineSpacing(1.3f);
        state.setRenderConfig(settings);
        // Applied before the record loads, so the bars and drawer take on the style while the book
        // is still opening.
        applySettings(settings);
        LiveData<ReadingRecord> record = viewModel.loadRecord();
        record.observe(this, new ReadingRecordObserver(this, (MediatorLiveData) record));
    }

    /** Shows the settings now in force in the bars, the drawer and the page colours. */
    public void applySettings(RenderSettings settings) {
        viewModel.getState().setRenderConfig(settings);
        // getFontSize() carries the style here, because onPreferenceLoaded sets it from getStyle,
        // so a value of 3 turns night mode on.
        pageAdapter.setNightMode(settings.getFontSize() == 3);
        // Each registered listener restyles in turn, in the order they were added in onCreate.
        for (SettingsChangedListener2 listener : settingsListeners) {
            listener.onSettingsChanged(settings);
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, the first back press only closes it. With the drawer closed, back
        // saves the place and closes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer(this);
        } else {
            runTask(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved before a reading place exists, for example when leaving while the book
        // is still opening.
        if (viewModel.getState().getCurrentBookmark() != null) {
            viewModel.saveReadingProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent changes nothing.
        if (requestCode == REQUEST_FONT && resultCode == RESULT_OK && data != null) {
            ReaderState state = viewModel.getState();
            // Builds on an existing pending config so changes not yet applied are kept. Otherwise
            // it edits a copy, so the settings in force stay untouched until the new layout is
            // done.
            RenderSettings settings = state.getPendingConfig() != null ? state.getPendingConfig() : state.getRenderConfig().copy();
            settings.setFontFamily(data.getStringExtra(FontSettingActivity.EXTRA_FONT_ID));
            state.setPendingConfig(settings);
            // May only queue the change: applyPendingConfig waits while a round runs or the
            // content is not loaded.
            applyPendingConfig(this);
        }
    }

    // ---- the parts the helpers use ----

    public static EpubViewModel getViewModel(EpubActivity activity) {
        return activity.viewModel;
    }

    public static Handler getHandler(EpubActivity activity) {
        return activity.handler;
    }

    public static PageAdapter getPageAdapter(EpubActivity activity) {
        return activity.pageAdapter;
    }

    public static DocumentPager getPager(EpubActivity activity) {
        return activity.pager;
    }

    public static NaviView getNaviView(EpubActivity activity) {
        return activity.naviView;
    }

    /**
     * Returns the whole bottom bar, not just its progress label.
     */
    public static BottomBar getPageProgressView(EpubActivity activity) {
        return activity.bottomBar;
    }

    public static ToolbarAnimator getToolbarAnimator(EpubActivity activity) {
        return activity.toolbarAnimator;
    }

    public static MarkTouchController getNoteHandler(EpubActivity activity) {
        return activity.noteHandler;
    }

    public static PullDownBookMarksView getPullDownView(EpubActivity activity) {
        return activity.pullDownView;
    }

    public static DrawerLayout getDrawerLayout(EpubActivity activity) {
        return activity.drawerLayout;
    }

    public static TextView getTitleView(EpubActivity activity) {
        return activity.titleView;
    }

    public static View getToolbar(EpubActivity activity) {
        return activity.toolbar;
    }

    public static ImageView getBackButton(EpubActivity activity) {
        return activity.backButton;
    }

    public static ImageView getMenuButton(EpubActivity activity) {
        return activity.menuButton;
    }

    public static View getPageContainer(EpubActivity activity) {
        return activity.pageContainer;
    }

    public static View getLoadingView(EpubActivity activity) {
        return activity.loadingView;
    }

    public static TextView getErrorView(EpubActivity activity) {
        return activity.errorView;
    }

    public static ImageView getBookmarkIcon(EpubActivity activity) {
        return activity.bookmarkIcon;
    }

    public static View getHeaderLayout(EpubActivity activity) {
        return activity.headerLayout;
    }

    public static TextView getHeaderLabel(EpubActivity activity) {
        return activity.headerLabel;
    }

    public static ImageView getSelectionHandleView(EpubActivity activity) {
        return activity.selectionHandleView;
    }

    /** The left third of the pages: a tap there turns back. */
    public static Rect getLeftTapArea(EpubActivity activity) {
        // A 1080 by 1920 pager gives (0, 0, 360, 1920). The middle third belongs to neither tap
        // area.
        activity.leftTapArea.set(0, 0, activity.pager.getWidth() / 3, activity.pager.getHeight());
        return activity.leftTapArea;
    }

    /** The right third of the pages: a tap there turns forward. */
    public static Rect getRightTapArea(EpubActivity activity) {
        // For 1080 by 1920 this is (720, 0, 1080, 1920); integer division rounds the left edge
        // down.
        activity.rightTapArea.set(activity.pager.getWidth() * 2 / 3, 0, activity.pager.getWidth(), activity.pager.getHeight());
        return activity.rightTapArea;
    }

    public static Dialog getDialog(EpubActivity activity) {
        return activity.dialog;
    }

    public static void setDialog(EpubActivity activity, Dialog dialog) {
        activity.dialog = dialog;
    }

    public static PageItem getCurrentPage(EpubActivity activity) {
        return activity.currentPage;
    }

    public static void setCurrentPageItem(EpubActivity activity, PageItem item) {
        activity.currentPage = item;
    }

    public static Catalog getCurrentCatalog(EpubActivity activity) {
        return activity.currentCatalog;
    }

    public static void setCurrentCatalog(EpubActivity activity, Catalog catalog) {
        activity.currentCatalog = catalog;
    }

    public static Catalog getTargetCatalog(EpubActivity activity) {
        return activity.targetCatalog;
    }

    public static void setTargetCatalog(EpubActivity activity, Catalog catalog) {
        activity.targetCatalog = catalog;
    }

    public static void setTargetBookmark(EpubActivity activity, Bookmark bookmark) {
        activity.targetBookmark = bookmark;
    }

    public static void setCurrentBookmark(EpubActivity activity, Bookmark bookmark) {
        activity.viewModel.setCurrentBookmark(bookmark);
    }

    /**
     * This is how a settings round is marked finished. Until false is set here, updateSettings
     * starts no other round.
     */
    public static void setUpdatingSettings(EpubActivity activity, boolean updating) {
        activity.updatingSettings = updating;
    }

    /**
     * A non-negative page keeps the pager on a chapter's first page when that chapter's layout
     * arrives; gotoPage clears it back to -1.
     */
    public static void setPendingPage(EpubActivity activity, int page) {
        activity.pendingPage = page;
    }

    /** Bookmarks need a drawn page to mark. */
    public static boolean isBookmarkDisabled(EpubActivity activity) {
        // True before any page is taken as shown, or while the shown page has no page info.
        return activity.currentPage == null || activity.currentPage.getPageInfo() == null;
    }

    // ---- drawer and bars ----

    public static void openDrawer(EpubActivity activity) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }

    public static void closeDrawer(EpubActivity activity) {
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }

    public static void hideReaderBars(EpubActivity activity) {
        activity.toolbarAnimator.hideBars();
    }

    /** The toolbar's menu: adds a bookmark to the page shown, or deletes the one it has. */
    public static void handleRightClick(EpubActivity activity) {
        // Re-reads the page on screen first, so the lookup matches what the user sees rather than
        // a stale currentPage.
        refreshCurrentPage(activity);
        // Null when the page has no bookmark, which makes the popup offer to add one.
        BookMarks marks = BookmarkHelper.getInstance().findBookmark(activity.currentPage,
                activity.naviView.getBookmarkView().getMarkList());
        TextView item = new TextView(activity);
        item.setId(R.id.tv_bookmark_toggle);
        item.setPadding(32, 24, 32, 24);
        item.setText(marks == null ? R.string.lib_reader_add_bookmark : R.string.lib_reader_delete_bookmark);
        // The popup is focusable, so it takes key input while shown.
        PopupWindow popup = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The listener gets the found bookmark (null when adding), the helper and the popup.
        item.setOnClickListener(new BookmarkToggleListener(activity, marks, BookmarkHelper.getInstance(), popup));
        popup.showAsDropDown(activity.menuButton);
    }

    public static void onPopupShow(EpubActivity activity) {
        activity.toolbarAnimator.hideBars();
    }

    /** Opens the drawer on the bookmarks. */
    public static void showBookmarkList(EpubActivity activity, boolean show) {
        // Child 1 of the drawer's flipper is the bookmark list. With show false, only the panel
        // switches.
        NaviView.getViewFlipper(activity.naviView).setDisplayedChild(1);
        activity.naviView.updateTabs();
        if (show) {
            openDrawer(activity);
        }
    }

    /** Opens the drawer on the marks. */
    public static void setMarkMode(EpubActivity activity, boolean show) {
        // Child 2 of the drawer's flipper is the mark list; the tabs follow the switch.
        NaviView.getViewFlipper(activity.naviView).setDisplayedChild(2);
        activity.naviView.updateTabs();
        if (show) {
            openDrawer(activity);
        }
    }

    /** Lets the user pick a font; the pick comes back in onActivityResult. */
    public static void setFont(EpubActivity activity, String fontId) {
        // Passes the current font id; the result comes back under the same extra key.
        activity.startActivityForResult(new Intent(activity, FontSettingActivity.class)
                .putExtra(FontSettingActivity.EXTRA_FONT_ID, fontId), REQUEST_FONT);
    }

    // ---- opening ----

    /** The reading record gives the place to open at; the book opens once the pages have a size. */
    public static void applyReadingRecord(EpubActivity activity, ReadingRecord record) {
        // The record becomes the current bookmark before opening, so opening and
        // restoreReadingPosition both start from it.
        activity.viewModel.getState().setCurrentBookmark(EpubViewModel.toBookmark(record));
        // Posting defers the open until after the pager's pending layout pass.
        activity.pager.post(new OpenEpubRunnable(activity));
    }

    public static void openDocument(EpubActivity activity) {
        RenderSettings settings = activity.viewModel.getState().getRenderConfig();
        // The pager's measured size becomes the page size for layout; taken before layout it would
        // be 0 by 0.
        settings.setWidth(activity.pager.getWidth());
        settings.setHeight(activity.pager.getHeight());
        // This step only prepares fonts; initReader runs later, in onDocumentLoaded.
        MediatorLiveData data = (MediatorLiveData) activity.viewModel.prepareFonts();
        data.observe(activity, new LoadStateObserver(activity, data));
    }

    public static void onDocumentLoaded(EpubActivity activity) {
        MediatorLiveData<Resource<Object[]>> data = activity.viewModel.initReader();
        data.observe(activity, new DocumentOpenObserver(activity, data, activity.viewModel.getState()));
    }

    /** The chapter being read is laid out: its pages are shown, and the others are laid out. */
    public static void onDocumentOpened(EpubActivity activity) {
        // Shows at once the pages laid out so far, with the remaining chapters as placeholders.
        rebuildPages(activity);
        // Lays out the remaining chapters; the whole book comes back as one BookState.
        MediatorLiveData<Resource<BookState>> data = activity.viewModel.loadPages();
        data.observe(activity, new ResultObserver(activity, data));
    }

    /** Every chapter is laid out: the whole book becomes the page list. */
    public static void onBookStateLoaded(EpubActivity activity, BookState state) {
        ReaderState readerState = activity.viewModel.getState();
        // The full file list and catalogue replace the partial ones, and the content is then
        // marked as fully loaded.
        readerState.getContent().replaceFiles(state.getFiles());
        readerState.getContent().setCatalogs(state.getCatalogs());
        readerState.setContentLoaded(true);
        activity.naviView.getCatalogView().updateList();
        // The jump to the reading place is posted so it runs after the pager has taken the new
        // list.
        activity.pager.post(new BookmarkJumpRunnable(activity, readerState.getContent()));
    }

    /** Shows the page of the reading place in the full page list. */
    public static void applyBookState(EpubActivity activity, BookState state) {
        rebuildPages(activity);
        restoreReadingPosition(activity);
    }

    /** Moves to the page of the current reading place. */
    public static void restoreReadingPosition(EpubActivity activity) {
        Bookmark bookmark = activity.viewModel.getState().getCurrentBookmark();
        int position = positionOf(activity, bookmark);
        // A position of -1 (no bookmark, or no page of its file) leaves the pager where it is; the
        // bar is refreshed either way.
        if (position >= 0) {
            activity.pager.setPosition(position, 0);
            activity.currentPage = activity.pageItems.get(position).getData();
            activity.bottomBar.setPagePosition(position);
        }
        BottomBar.refresh(activity.bottomBar);
    }

    /** The list position of the page holding the bookmark, by its page number in its file. */
    private static int positionOf(EpubActivity activity, Bookmark bookmark) {
        // A null bookmark is never found.
        if (bookmark == null) {
            return -1;
        }
        int fallback = -1;
        for (int i = 0; i < activity.pageItems.size(); i++) {
            PageItem item = activity.pageItems.get(i).getData();
            if (item.getSource().getFileId() == bookmark.fileId) {
                // A pageNumber below 1 counts as 1. For fileId 3 with pageNumber 0, the first page
                // of file 3 with index 1 matches; a FILE placeholder of file 3 matches at once.
                if (item.getPageKind() == PageItem.PageKind.FILE || item.getPageIndex() == Math.max(1, bookmark.pageNumber)) {
                    return i;
                }
                // Remembers the file's first item, which is returned when no index matches, for
                // example pageNumber 9 in a 5-page chapter.
                fallback = fallback < 0 ? i : fallback;
            }
        }
        return fallback;
    }

    /**
     * After a new layout: the chapter being read was laid out again, the others go back to their
     * placeholders and are laid out anew.
     */
    public static void reloadPages(EpubActivity activity) {
        ReaderState state = activity.viewModel.getState();
        Bookmark bookmark = state.getCurrentBookmark();
        if (state.getContent() != null && bookmark != null) {
            // getFiles() is indexed by fileId, so the bookmark's fileId picks its chapter
            // directly; there must be content and a chapter at that index.
            ChapterInfo current = state.getContent().getFiles().get(bookmark.fileId);
            // The chapter's pages are copied out before resetPages and then put back, so only the
            // other chapters go back to placeholders.
            ArrayList<PageItem> pages = new ArrayList<>(current.getPages());
            state.getContent().resetPages();
            current.setPages(pages);
            // The page offset is set to the number of pages kept, for example 12 for a 12-page
            // chapter.
            current.setPageOffset(pages.size());
            // Stays false until loadPages delivers the whole book again.
            state.setContentLoaded(false);
        }
        // With no current page, the next drawn page that is first on screen becomes the reading
        // place, because handlePageInfo accepts any page while this is null.
        activity.currentPage = null;
        rebuildPages(activity);
        restoreReadingPosition(activity);
        // Starts loadPages again for the chapters that were reset.
        onDocumentOpened(activity);
    }

    /** Builds the page list again from the chapters. */
    private static void rebuildPages(EpubActivity activity) {
        // Refills from the chapters in file order, every item marked success. Loading and error
        // marks set by other methods are lost.
        activity.pageItems.clear();
        BookState content = activity.viewModel.getState().getContent();
        if (content != null) {
            for (ChapterInfo chapter : content.getFiles()) {
                for (PageItem page : chapter.getPages()) {
                    activity.pageItems.add(Resource.success(page));
                }
            }
        }
        // A full notify, since positions may have shifted anywhere in the list.
        activity.pageAdapter.notifyDataSetChanged();
        BottomBar.refresh(activity.bottomBar);
    }

    // ---- chapters and pages ----

    /** Lays out a chapter shown only by its placeholder. */
    public static void openFileTarget(EpubActivity activity, ChapterInfo chapter) {
        MediatorLiveData<Resource<ChapterInfo>> data = activity.viewModel.loadChapter(chapter);
        data.observe(activity, new PageCountLoadObserver(activity, data));
    }

    public static void onPageCountLoaded(EpubActivity activity, Resource<ChapterInfo> resource) {
        // Posted so the list change runs on the main thread after pending layout.
        activity.pager.post(new PageCountLoadedRunnable(activity, resource));
    }

    public static void onPageCountLoadFailed(EpubActivity activity, Resource<ChapterInfo> resource) {
        activity.pager.post(new ContentFailRunnable(activity, resource));
    }

    /** Puts a laid-out chapter's pages in place of its placeholder, keeping the page shown. */
    public static void handlePageCountLoaded(EpubActivity activity, Resource result) {
        ChapterInfo chapter = (ChapterInfo) result.getData();
        int first = -1;
        for (int i = 0; i < activity.pageItems.size(); i++) {
            PageItem item = activity.pageItems.get(i).getData();
            if (item.getSource().getFileId() == chapter.getFileId()) {
                // The file's first item is not a placeholder, so this chapter was already expanded
                // and a repeated result is dropped.
                if (item.getPageKind() != PageItem.PageKind.FILE) {
                    return;
                }
                first = i;
                break;
            }
        }
        // No item of this file is in the list, so there is nothing to replace.
        if (first < 0) {
            return;
        }
        // Keeps the chapter at its fileId index in the state's file list, the same indexing
        // reloadPages relies on.
        activity.viewModel.getState().getContent().getFiles().set(chapter.getFileId(), chapter);
        LinearLayoutManager manager = (LinearLayoutManager) activity.pager.getLayoutManager();
        // Read before the list changes, because it is a position in the old list.
        int shown = manager.findFirstVisibleItemPosition();
        activity.pageItems.remove(first);
        List<Resource<PageItem>> pages = new ArrayList<>();
        for (PageItem page : chapter.getPages()) {
            pages.add(Resource.success(page));
        }
        activity.pageItems.addAll(first, pages);
        activity.pageAdapter.notifyDataSetChanged();
        // A shown item after the placeholder moves by pages.size() - 1: with the placeholder at 4
        // and 6 new pages, position 10 becomes 15. Sitting on the placeholder itself, 4 becomes 9.
        // At position 0, or with a pending page, the pager stays on the chapter's first page.
        if (shown > first) {
            activity.pager.setPosition(shown + pages.size() - 1, 0);
        } else if (shown == first && first > 0 && activity.pendingPage < 0) {
            // coming back from the next chapter, its last page is the one before
            activity.pager.setPosition(first + pages.size() - 1, 0);
        }
        BottomBar.refresh(activity.bottomBar);
    }

    /** The chapter could not be laid out: its placeholder shows the message. */
    public static void handleContentFailed(EpubActivity activity, Resource result) {
        ChapterInfo chapter = (ChapterInfo) result.getData();
        // Only the file's first item gets the error. It keeps its PageItem, so it can still be
        // matched by file.
        for (int i = 0; i < activity.pageItems.size(); i++) {
            PageItem item = activity.pageItems.get(i).getData();
            if (item.getSource().getFileId() == chapter.getFileId()) {
                activity.pageItems.set(i, Resource.error(result.getMessage(), item));
                activity.pageAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /** Draws a page that has no picture yet; it shows as loading meanwhile. */
    public static void deleteNote(EpubActivity activity, PageItem item) {
        // Every position holding this same object, compared by identity, is marked loading, not
        // only the first.
        for (int i = 0; i < activity.pageItems.size(); i++) {
            if (activity.pageItems.get(i).getData() == item) {
                activity.pageAdapter.replacePageItem(i, Resource.loading(item));
            }
        }
        // The drawn page comes back through PageLoadObserver.
        MediatorLiveData<Resource<PageItem>> data = activity.viewModel.drawPage(item);
        data.observe(activity, new PageLoadObserver(activity, data));
    }

    /** A page scrolled away gives its picture back. */
    public static void addNote(EpubActivity activity, PageItem item) {
        // The current page keeps its bitmap. Any other page loses it, and the null left behind
        // means a later draw starts from no picture.
        if (item != null && item.getBitmap() != null && item != activity.currentPage) {
            item.getBitmap().recycle();
            item.setBitmap(null);
        }
    }

    public static void onPageLoaded(EpubActivity activity, Resource<PageItem> resource) {
        // Posted so the page swap runs on the main thread after pending layout.
        activity.pager.post(new PageInfoRunnable(activity, resource));
    }

    public static void onPageLoadFailed(EpubActivity activity, Resource<PageItem> resource) {
        activity.pager.post(new ContentErrorRunnable(activity, resource));
    }

    public static void handlePageInfo(EpubActivity activity, Resource result) {
        replacePage(activity, result);
        // A drawn page is taken as the reading place only while nothing is current or when it is
        // the current page. handlePageItem also requires it to be first on screen.
        if (activity.currentPage == null || activity.currentPage == result.getData()) {
            handlePageItem(activity, (PageItem) result.getData());
        }
    }

    public static void handleContentError(EpubActivity activity, Resource result) {
        replacePage(activity, result);
    }

    private static void replacePage(EpubActivity activity, Resource result) {
        for (int i = 0; i < activity.pageItems.size(); i++) {
            // Matched by identity of the PageItem; only the first position holding it is replaced.
            if (activity.pageItems.get(i).getData() == result.getData()) {
                activity.pageItems.set(i, result);
                activity.pageAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /** The page shown was drawn: it becomes the reading place. */
    public static void handlePageItem(EpubActivity activity, PageItem item) {
        LinearLayoutManager manager = (LinearLayoutManager) activity.pager.getLayoutManager();
        int shown = manager.findFirstVisibleItemPosition();
        // All of these must hold: a visible position inside the list, that position holding this
        // very object, and page info on it. A page drawn off screen changes nothing.
        if (shown != RecyclerView.NO_POSITION && shown < activity.pageItems.size()
                && activity.pageItems.get(shown).getData() == item && item.getPageInfo() != null) {
            activity.currentPage = item;
            // The drawn page's own bookmark becomes the reading place, which onPause and runTask
            // later save.
            activity.viewModel.updateReadingBookmark(item.getPageInfo().bookmark);
            activity.pager.post(new RefreshMarksRunnable(activity));
        }
    }

    /** After a page is drawn, a pending jump may now find its page. */
    public static void afterPageLoaded(EpubActivity activity) {
        if (activity.targetBookmark != null) {
            activity.pager.post(new PageVisibilityRunnable(activity));
        }
    }

    /** Moves to the pending jump's place if the page holds it. */
    public static boolean tryLocateInPage(EpubActivity activity, PageItem item) {
        if (activity.targetBookmark == null || item == null || item.getPageInfo() == null) {
            return false;
        }
        // A true result from pager.location means the jump is done, so the target is cleared.
        // False keeps it for the next page drawn.
        if (activity.pager.location(activity.targetBookmark)) {
            activity.targetBookmark = null;
            return true;
        }
        return false;
    }

    /** The page shown now. */
    public static void refreshCurrentPage(EpubActivity activity) {
        LinearLayoutManager manager = (LinearLayoutManager) activity.pager.getLayoutManager();
        int shown = manager.findFirstVisibleItemPosition();
        // Nothing changes when no item is visible or the position lies beyond the list.
        if (shown != RecyclerView.NO_POSITION && shown < activity.pageItems.size()) {
            activity.currentPage = activity.pageItems.get(shown).getData();
        }
    }

    // ---- moving ----

    public static void turnPrevPage(EpubActivity activity, boolean smooth) {
        // Counts from the first visible item; on the first page this gives -1, which gotoPage
        // ignores.
        gotoPage(activity, ((LinearLayoutManager) activity.pager.getLayoutManager()).findFirstVisibleItemPosition() - 1, smooth);
    }

    public static void turnNextPage(EpubActivity activity, boolean smooth) {
        gotoPage(activity, ((LinearLayoutManager) activity.pager.getLayoutManager()).findFirstVisibleItemPosition() + 1, smooth);
    }

    public static void gotoPage(EpubActivity activity, int page, boolean smooth) {
        // Positions outside the list, including -1 from turnPrevPage, are ignored.
        if (page < 0 || page >= activity.pageItems.size()) {
            return;
        }
        // A smooth scroll animates there; otherwise the pager jumps with offset 0.
        if (smooth) {
            activity.pager.smoothScrollToPosition(page);
        } else {
            activity.pager.setPosition(page, 0);
        }
        // An explicit move overrides any pending page.
        activity.pendingPage = -1;
        activity.currentPage = activity.pageItems.get(page).getData();
        activity.bottomBar.setPagePosition(page);
        PageItem item = activity.currentPage;
        // A page not yet drawn has no page info, so the reading bookmark is only updated for drawn
        // pages.
        if (item.getPageInfo() != null) {
            activity.viewModel.updateReadingBookmark(item.getPageInfo().bookmark);
        }
    }

    /** Goes to the place of a bookmark or a contents entry. */
    public static void openBookmark(EpubActivity activity, Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        // The drawer closes first, so the jump is visible.
        closeDrawer(activity);
        // When the pager can place the bookmark among pages already drawn, nothing else is needed.
        if (activity.pager.location(bookmark)) {
            return;
        }
        // Otherwise the bookmark is kept as the pending jump while its page number is looked up.
        activity.targetBookmark = bookmark;
        MediatorLiveData<Resource<Object[]>> data = activity.viewModel.getPageNumber(bookmark);
        data.observe(activity, new ReadingStateObserver(activity, data));
    }

    /** A contents entry whose place is not known yet: it is looked up, then gone to. */
    public static void openCatalog(EpubActivity activity, Catalog catalog) {
        // Remembered so the catalogue's reply can be matched to this entry.
        activity.targetCatalog = catalog;
        MediatorLiveData<Resource<Object[]>> data = activity.viewModel.getCatalogBookmark(catalog);
        data.observe(activity, new CatalogBookmarkObserver(activity, data));
    }

    /** The page number of a bookmark in its file is known: the bookmark is kept and gone to. */
    public static void onReadingStateLoaded(EpubActivity activity, Resource<Object[]> resource) {
        // The result holds the bookmark at index 0 and its page number as an Integer at index 1.
        Bookmark bookmark = (Bookmark) resource.getData()[0];
        bookmark.pageNumber = (Integer) resource.getData()[1];
        activity.viewModel.getState().addBookmark(bookmark);
        activity.naviView.getBookmarkView().adapter.notifyDataSetChanged();
        // Requests made through addBookmark do not set the target, so for them only the list is
        // updated.
        if (bookmark == activity.targetBookmark) {
            int position = positionOf(activity, bookmark);
            if (position >= 0) {
                gotoPage(activity, position, false);
                // When the position is still a FILE placeholder, the target stays pending until
                // that chapter is laid out. Otherwise it becomes the current bookmark and is
                // cleared.
                if (activity.pageItems.get(position).getData().getPageKind() != PageItem.PageKind.FILE) {
                    activity.viewModel.setCurrentBookmark(bookmark);
                    activity.targetBookmark = null;
                }
            }
        }
    }

    public static void onReadingStateFailed(EpubActivity activity, Resource<Object[]> resource) {
        // Only a failure for the pending jump clears it; failures of list-only lookups leave it
        // alone.
        if (resource.getData() != null && resource.getData()[0] == activity.targetBookmark) {
            activity.targetBookmark = null;
        }
    }

    /** Works out the bookmark's page number, for the bookmark list. */
    public static void addBookmark(EpubActivity activity, Bookmark bookmark) {
        // Sets no target, so the result only fills in the bookmark's page number for the list.
        MediatorLiveData<Resource<Object[]>> data = activity.viewModel.getPageNumber(bookmark);
        data.observe(activity, new ReadingStateObserver(activity, data));
    }

    // ---- marks ----

    /** A bookmark deleted from the list: it is kept as deleted for the sync, and leaves the list. */
    public static void deleteBookMark(EpubActivity activity, BookMarks bookMark) {
        // The bookmark is kept with DELETE as its operation, not removed, so a later sync can
        // still send the deletion.
        bookMark.setOperation(BookMarks.Operation.DELETE.ordinal());
        app.epub.db.BookDataManager.getInstance(activity).updateBookMark(bookMark);
        // Pushes only when cloud sync is on; the server's reply arrives in onSyncResult.
        if (CloudSyncChecker.isEnabled(activity.viewModel)) {
            NoteSyncManager.create(activity).pushBookMark(bookMark, activity.handler);
        }
        // Reloads from storage, so the list drops the bookmark marked deleted.
        activity.viewModel.loadBookMarks();
    }

    /**
     * Results of the mark sync: arg1 3 when a sync has ended (the pulled marks are shown), 0 when
     * the server took no bookmark change (it stays pending and is pushed at the next sync).
     */
    private boolean onSyncResult(Message msg) {
        if (msg.arg1 == 3) {
            reloadMarks(this);
        } else if (msg.arg1 == 0 && msg.obj instanceof BookMarks) {
            BookMarks bookMarks = (BookMarks) msg.obj;
            // A pending delete keeps DELETE, so a failed push is never turned into an update;
            // other bookmarks are stored as MODIFY.
            if (bookMarks.getOperation() != BookMarks.Operation.DELETE.ordinal()) {
                bookMarks.setOperation(BookMarks.Operation.MODIFY.ordinal());
            }
            BookDataManager.getInstance(this).updateBookMark(bookMarks);
        }
        // Every message counts as handled; any other arg1 is ignored.
        return true;
    }

    public static void reloadMarks(EpubActivity activity) {
        // Reloads both page marks and bookmarks, so notes pulled by a sync show as well.
        activity.viewModel.loadPageMarks();
        activity.viewModel.loadBookMarks();
    }

    public static void onBookmarksLoaded(EpubActivity activity) {
        activity.pager.post(new RefreshMarksRunnable(activity));
    }

    /** The bookmark of the page shown, or null. */
    public static void setBookMarks(EpubActivity activity, BookMarks bookMarks) {
        activity.pullDownView.setBookMark(bookMarks);
        // The pull-down view gets the bookmark too, and the icon shows whenever there is one.
        updateBookmarkState(activity, bookMarks != null, 0);
    }

    public static void updateBookmarkState(EpubActivity activity, boolean marked, int unused) {
        // INVISIBLE rather than GONE, so the toolbar layout does not shift when the icon toggles.
        activity.bookmarkIcon.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
    }

    // ---- settings ----

    public static void applyPendingConfig(EpubActivity activity) {
        // Runs only when a change is waiting, no round is running and the book's content exists;
        // otherwise the pending config simply waits.
        if (activity.viewModel.getState().hasPendingConfig() && !activity.updatingSettings
                && activity.viewModel.getState().getContent() != null) {
            updateSettings(activity);
        }
    }

    /** Lays the book out with the pending settings, one round at a time. */
    public static void updateSettings(EpubActivity activity) {
        ReaderState state = activity.viewModel.getState();
        if (activity.updatingSettings || state.getPendingConfig() == null) {
            return;
        }
        // Set before the request starts, so a second call in the meantime returns at once.
        activity.updatingSettings = true;
        // A copy of the pending config is sent, so edits made while this round runs stay pending
        // for the next round.
        MediatorLiveData<Resource<Object[]>> data = activity.viewModel.updateSettings(state.getRenderConfig(), state.getPendingConfig().copy());
        data.observe(activity, new SettingsUpdateObserver(activity, data));
    }

    /** The reading style (3 is night) of the screen around the pages. */
    public static void applyFontSize(EpubActivity activity, int style) {
        // Only the adapter changes; the settings themselves are not touched.
        activity.pageAdapter.setNightMode(style == 3);
    }

    // ---- closing ----

    /** Saves the reading place, then closes with the page reached for the shelf. */
    public static void runTask(EpubActivity activity) {
        // Without a reading place there is nothing to save, and the activity finishes at once.
        LiveData<Resource<Boolean>> saved = activity.viewModel.getState().getCurrentBookmark() == null ? null
                : activity.viewModel.saveReadingProgress();
        if (saved == null) {
            activity.finish();
            return;
        }
        saved.observe(activity, result -> {
            // Waits for the save to end, whether it succeeded or failed, then re-reads the record;
            // ReadingResultObserver handles the closing.
            if (result != null && !result.isLoading()) {
                LiveData<ReadingRecord> record = activity.viewModel.loadRecord();
                record.observe(activity, new ReadingResultObserver(activity, (MediatorLiveData) record));
            }
        });
    }
}
