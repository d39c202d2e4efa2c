/*
 * Inflates lib_reader_bottom_bar into a vertical LinearLayout, finds its views and connects them
 * to listener classes that reach the views and the Callbacks through the static getters below. The
 * three panels live in one ViewFlipper, and its displayed child index (0 paging, 1 style, 2 text
 * size) decides which tab label is selected. The page seek bar runs from 0 to the page count minus
 * 1, and the progress label shows that position counted from 1. Settings changes arrive through
 * the BottomBarThemeCallback returned by getOnSettingsChangedListener. Until setListener is
 * called, refresh and seekBy do nothing except update the label.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.widget.TextZoomLevelView;

import app.common.util.TextZoomConverter;
import app.reader.epub.ui.BottomBarClickListener;
import app.reader.epub.ui.BottomBarSeekBarListener;
import app.reader.epub.ui.BottomBarThemeCallback;
import app.reader.epub.ui.PageItem;
import app.reader.epub.ui.ReaderState;
import app.reader.epub.ui.SettingsChangedListener2;
import app.reader.epub.ui.TextZoomLevelListener;

/**
 * The reader's bottom bar: the contents button and three panels (page seek with previous/next,
 * reading style with brightness and font, text size), each opened by its tab.
 */
public class BottomBar extends LinearLayout {

    /** What the bar asks of the reader. */
    public interface Callbacks {
        /**
         * May return null; refresh then leaves the seek bar's maximum and the zoom level
         * unchanged.
         */
        ReaderState getReaderState();

        /**
         * Truncated to int before TextZoomConverter turns it into a level.
         */
        float getTextZoom();

        void toggleDrawer();

        /**
         * Gets the zero-based seek bar position, already range-checked by seekBy.
         */
        void onPageSelected(int page);

        void onRefresh();

        void onBookmarkListOpened();

        void onTextLevelChanged(int level);

        void onBackgroundStyleChanged(int style);

        PageItem getPageItem(int page);

        void onBrightnessChanged(int brightness);

        void onMarkListOpened();

        void onFontChanged(String zipFile);
    }

    /**
     * Null until setListener; every use checks it first.
     */
    private Callbacks listener;
    private ViewFlipper panelFlipper;
    private TextView pagingLabel, pageStyleLabel, textLevelLabel, fontSetNameView, pageProgressView;
    private ImageView prevPageButton, nextPageButton;
    private ImageView styleView, style1View, style2View, style3View;
    private ImageView brightnessLowIcon, brightnessHighIcon, textLevelDownIcon, textLevelUpIcon;
    private SeekBar pageSeekBar, brightnessSeekBar;
    private TextZoomLevelView textZoomLevelView;
    /**
     * Kept only for the listener classes, which read it through getFontSet; only setFontSet
     * changes it.
     */
    private String fontSet;
    /**
     * final, so getOnSettingsChangedListener always hands out this same object, and it can be
     * registered before the bar shows anything.
     */
    private final SettingsChangedListener2 settingsListener = new BottomBarThemeCallback(this);

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_bottom_bar, this);
        panelFlipper = findViewById(R.id.panel_flipper);
        pagingLabel = findViewById(R.id.ib_paging);
        pageStyleLabel = findViewById(R.id.ib_page_style);
        textLevelLabel = findViewById(R.id.ib_text_level);
        fontSetNameView = findViewById(R.id.fontSetNameTv);
        pageProgressView = findViewById(R.id.tv_page_progress);
        prevPageButton = findViewById(R.id.ib_prev_page);
        nextPageButton = findViewById(R.id.ib_next_page);
        styleView = findViewById(R.id.ib_style);
        style1View = findViewById(R.id.ib_style1);
        style2View = findViewById(R.id.ib_style2);
        style3View = findViewById(R.id.ib_style3);
        brightnessLowIcon = findViewById(R.id.iv_brightness_low);
        brightnessHighIcon = findViewById(R.id.iv_brightness_high);
        textLevelDownIcon = findViewById(R.id.iv_text_level_down);
        textLevelUpIcon = findViewById(R.id.iv_text_level_up);
        pageSeekBar = findViewById(R.id.sb_page);
        brightnessSeekBar = findViewById(R.id.sb_brightness);
        textZoomLevelView = findViewById(R.id.text_zoom_level);

        // A single click listener serves every tab, style button, page button and the font name.
        // It has to tell them apart by view id.
        OnClickListener clickListener = new BottomBarClickListener(this);
        for (int id : new int[]{R.id.ib_navigation, R.id.ib_paging, R.id.ib_page_style, R.id.ib_text_level,
                R.id.ib_style, R.id.ib_style1, R.id.ib_style2, R.id.ib_style3, R.id.ib_prev_page,
                R.id.ib_next_page, R.id.fontSetNameTv}) {
            findViewById(id).setOnClickListener(clickListener);
        }
        SeekBar.OnSeekBarChangeListener seekListener = new BottomBarSeekBarListener(this);
        pageSeekBar.setOnSeekBarChangeListener(seekListener);
        // Brightness runs from 0 to 100. The page bar's maximum is set later, by refresh.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setOnSeekBarChangeListener(seekListener);
        // final so the two icon lambdas can capture it. The icons and the zoom view all report
        // through this one listener.
        final TextZoomLevelListener zoomListener = new TextZoomLevelListener(this);
        textZoomLevelView.setOnZoomLevelChangedListener(zoomListener);
        textLevelDownIcon.setOnClickListener(v -> stepTextLevel(zoomListener, -1));
        textLevelUpIcon.setOnClickListener(v -> stepTextLevel(zoomListener, 1));
        // Selects the tab of whichever panel the layout shows first.
        updatePanelTabs(this, panelFlipper.getDisplayedChild());
    }

    private void stepTextLevel(TextZoomLevelListener zoomListener, int step) {
        // The level stays within 0 to LEVEL_COUNT - 1. At level 0 the down icon does nothing, and
        // the listener hears of a change only when the level really moved.
        int level = textZoomLevelView.getTextZoomLevel() + step;
        if (level >= 0 && level < TextZoomConverter.LEVEL_COUNT) {
            textZoomLevelView.setTextZoomLevel(level);
            zoomListener.onZoomLevelChanged(level);
        }
    }

    public void setListener(Callbacks listener) {
        this.listener = listener;
    }

    public SettingsChangedListener2 getOnSettingsChangedListener() {
        return settingsListener;
    }

    /** The font chosen for the book, shown by name on the style panel. */
    public void setFontSet(String fontSet, String fontName) {
        // fontName is only displayed; fontSet is the value kept.
        this.fontSet = fontSet;
        fontSetNameView.setText(fontName);
    }

    /** The page shown, as the seek bar's position. */
    public void setPagePosition(int position) {
        // Zero-based; a SeekBar clamps a value above its max, and setProgress reports the change
        // to its seek listener as not made by the user.
        pageSeekBar.setProgress(position);
    }

    public void updatePageProgress() {
        // Both numbers are shown counting from 1: progress 4 with max 119 shows 5/120, and an
        // empty bar with max 0 shows 1/1.
        pageProgressView.setText(String.format("%d/%d", pageSeekBar.getProgress() + 1, pageSeekBar.getMax() + 1));
    }

    /** Sets the seek bar to the book's page count and the page shown. */
    public static void refresh(BottomBar bar) {
        if (bar.listener != null && bar.listener.getReaderState() != null) {
            ReaderState state = bar.listener.getReaderState();
            // Math.max keeps a book of 0 pages at max 0 instead of -1.
            bar.pageSeekBar.setMax(Math.max(0, state.getTotalPages() - 1));
            if (state.getRenderConfig() != null) {
                // The float zoom is cut to int first, so 120.7 converts as 120. This happens only
                // once a render config exists.
                bar.textZoomLevelView.setTextZoomLevel(TextZoomConverter.zoomToLevel((int) bar.listener.getTextZoom()));
            }
        }
        // Runs even without a listener or state, so the label always matches the bar.
        bar.updatePageProgress();
    }

    /** Turns to the page step pages away from the one on the seek bar. */
    public static void seekBy(BottomBar bar, int step) {
        // A step past either end is dropped: from position 0, step -1 gives -1 and nothing
        // happens. The bar moves before the reader is told, so both agree on the page.
        int page = bar.pageSeekBar.getProgress() + step;
        if (bar.listener != null && page >= 0 && page <= bar.pageSeekBar.getMax()) {
            bar.pageSeekBar.setProgress(page);
            bar.listener.onPageSelected(page);
        }
    }

    /** Marks the tab of the panel shown. */
    public static void updatePanelTabs(BottomBar bar, int index) {
        // Exactly one tab is selected for index 0, 1 or 2; any other index clears all three.
        bar.pagingLabel.setSelected(index == 0);
        bar.pageStyleLabel.setSelected(index == 1);
        bar.textLevelLabel.setSelected(index == 2);
    }

    /**
     * Like the getters after it, this gives the listener classes read access to a private field.
     */
    public static Callbacks getListener(BottomBar bar) {
        return bar.listener;
    }

    public static ViewFlipper getPanelFlipper(BottomBar bar) {
        return bar.panelFlipper;
    }

    public static String getFontSet(BottomBar bar) {
        return bar.fontSet;
    }

    public static SeekBar getPageSeekBar(BottomBar bar) {
        return bar.pageSeekBar;
    }

    public static SeekBar getBrightnessSeekBar(BottomBar bar) {
        return bar.brightnessSeekBar;
    }

    public static TextZoomLevelView getTextZoomLevelView(BottomBar bar) {
        return bar.textZoomLevelView;
    }

    public static ImageView getStyleView(BottomBar bar) {
        return bar.styleView;
    }

    public static ImageView getStyle1View(BottomBar bar) {
        return bar.style1View;
    }

    public static ImageView getStyle2View(BottomBar bar) {
        return bar.style2View;
    }

    public static ImageView getStyle3View(BottomBar bar) {
        return bar.style3View;
    }

    public static TextView getPagingLabel(BottomBar bar) {
        return bar.pagingLabel;
    }

    public static TextView getPageStyleLabel(BottomBar bar) {
        return bar.pageStyleLabel;
    }

    public static TextView getTextLevelLabel(BottomBar bar) {
        return bar.textLevelLabel;
    }

    public static TextView getFontSetNameView(BottomBar bar) {
        return bar.fontSetNameView;
    }

    public static ImageView getPrevPageButton(BottomBar bar) {
        return bar.prevPageButton;
    }

    public static ImageView getNextPageButton(BottomBar bar) {
        return bar.nextPageButton;
    }

    public static ImageView getBrightnessLowIcon(BottomBar bar) {
        return bar.brightnessLowIcon;
    }

    public static ImageView getBrightnessHighIcon(BottomBar bar) {
        return bar.brightnessHighIcon;
    }

    public static ImageView getTextLevelDownIcon(BottomBar bar) {
        return bar.textLevelDownIcon;
    }

    public static ImageView getTextLevelUpIcon(BottomBar bar) {
        return bar.textLevelUpIcon;
    }
}
