/*
 * Builds the reader's side drawer from lib_reader_navi_view: a ViewFlipper whose children 0, 1 and
 * 2 are the contents, bookmark and mark lists, plus three tabs that share one click listener.
 * updateTabs keeps the selected tab in line with the shown child, so it has to follow every change
 * of the displayed child. The reader's state comes in through setStateProvider. onSidebarOpened
 * and onSidebarClosed belong to the drawer opening and closing.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.reader.R;

import app.reader.epub.ui.BookmarkView;
import app.reader.epub.ui.CatalogView;
import app.reader.epub.ui.MarkListView;
import app.reader.epub.ui.NaviSettingsListener;
import app.reader.epub.ui.NaviTabClickListener;
import app.reader.epub.ui.ReaderState;
import app.reader.epub.ui.SettingsChangedListener2;

/**
 * The reader's side drawer: tabs over the contents, the bookmarks and the marks (notes) of the
 * book.
 */
public class NaviView extends LinearLayout {

    /** Gives the drawer the reader's state. */
    public interface StateProvider {
        ReaderState getReaderState();
    }

    /**
     * Null until setStateProvider is called; helpers read it through getViewModel.
     */
    private StateProvider viewModel;
    private final ViewFlipper viewFlipper;
    private final TextView catalogTab, bookmarkTab, noteTab;
    private final CatalogView catalogView;
    private final BookmarkView bookmarkView;
    private final MarkListView dashView;
    /**
     * Created once for the life of the view; getOnSettingsChangedListener always returns this same
     * object.
     */
    private final SettingsChangedListener2 settingsListener = new NaviSettingsListener(this);

    public NaviView(Context context) {
        this(context, null);
    }

    public NaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this view adds the layout's views as its children, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.lib_reader_navi_view, this);
        viewFlipper = findViewById(R.id.view_flipper);
        catalogTab = findViewById(R.id.tab_catalog);
        bookmarkTab = findViewById(R.id.tab_bookmark);
        noteTab = findViewById(R.id.tab_booknote);
        catalogView = findViewById(R.id.catalog_view);
        bookmarkView = findViewById(R.id.bookmark_view);
        dashView = findViewById(R.id.dash_view);
        NaviTabClickListener tabListener = new NaviTabClickListener(this);
        catalogTab.setOnClickListener(tabListener);
        bookmarkTab.setOnClickListener(tabListener);
        noteTab.setOnClickListener(tabListener);
        // Marks the tab of whichever child the flipper shows at first.
        updateTabs();
    }

    public void setStateProvider(StateProvider viewModel) {
        this.viewModel = viewModel;
    }

    public static StateProvider getViewModel(NaviView view) {
        return view.viewModel;
    }

    public static ViewFlipper getViewFlipper(NaviView view) {
        return view.viewFlipper;
    }

    public SettingsChangedListener2 getOnSettingsChangedListener() {
        return settingsListener;
    }

    /** Marks the tab of the list shown. */
    public void updateTabs() {
        // A shown child outside 0 to 2 leaves no tab selected.
        int shown = viewFlipper.getDisplayedChild();
        catalogTab.setSelected(shown == 0);
        bookmarkTab.setSelected(shown == 1);
        noteTab.setSelected(shown == 2);
    }

    /** When the drawer opens, the contents show the chapter being read. */
    public void onSidebarOpened() {
        catalogView.loadCatalog();
    }

    /** The drawer opens on the contents again next time. */
    public void onSidebarClosed() {
        // setDisplayedChild does not touch the tabs, so updateTabs must follow it.
        viewFlipper.setDisplayedChild(0);
        updateTabs();
    }

    public CatalogView getCatalogView() {
        return catalogView;
    }

    public BookmarkView getBookmarkView() {
        return bookmarkView;
    }

    public MarkListView getDashView() {
        return dashView;
    }
}
