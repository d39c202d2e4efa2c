/*
 * Passes bottom-bar events to the reader activity and to the ReaderState held by its view model.
 * Render changes are staged. The first change copies the current render config into a pending
 * config, and later changes edit that pending copy. The pending config is applied at once only in
 * multi-column state. While a pending config exists the drawer cannot be toggled, and the
 * navigation and list actions first clear the activity's target catalog and bookmark.
 */
package app.reader.epub.ui;

import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.elnoren.reader.epub.BottomBar;
import com.elnoren.reader.epub.EpubActivity;

public class BottomBarCallbacks implements BottomBar.Callbacks {
    public final EpubActivity activity;

    public BottomBarCallbacks(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public ReaderState getReaderState() {
        return EpubActivity.getViewModel(activity).getState();
    }

    @Override
    public float getTextZoom() {
        // Returns the render config's getNightMode value widened to float, the same value that
        // onTextLevelChanged writes.
        return EpubActivity.getViewModel(activity)
                .getState().getRenderConfig().getNightMode();
    }

    @Override
    public void toggleDrawer() {
        ReaderState state = EpubActivity.getViewModel(activity).getState();
        // A staged render change blocks the drawer, and the toggle is dropped, not queued.
        if (state.hasPendingConfig()) {
            return;
        }

        if (EpubActivity.getDrawerLayout(activity).isDrawerOpen(Gravity.START)) {
            EpubActivity.closeDrawer(activity);
        } else {
            EpubActivity.openDrawer(activity);
        }
    }

    @Override
    public void onPageSelected(int page) {
        // This is the same reset of catalog and bookmark targets that the list-opening handlers
        // do, run before the page is recorded and the jump starts.
        EpubActivity.setTargetCatalog(activity, null);
        EpubActivity.setTargetBookmark(activity, null);
        EpubActivity.setPendingPage(activity, page);
        EpubActivity.gotoPage(activity, page, false);
    }

    @Override
    public void onRefresh() {
        EpubActivity.getViewModel(activity).refreshContent();
    }

    @Override
    public void onBookmarkListOpened() {
        EpubActivity.setTargetCatalog(activity, null);
        EpubActivity.setTargetBookmark(activity, null);
        EpubActivity.showBookmarkList(activity, true);
    }

    @Override
    public void onTextLevelChanged(int level) {
        Log.i("EPUB_READER", "set text level : " + level);
        ReaderState state = EpubActivity.getViewModel(activity).getState();
        RenderSettings settings = state.getRenderConfig();
        RenderSettings pendingSettings = state.getPendingConfig();
        // Example with a config value of 2 and nothing pending: level 3 puts a copy holding 3 in
        // the pending config, and the live config keeps 2 until it is applied. Level 2 in the same
        // state changes nothing.
        if (pendingSettings == null) {
            // need to create new settings
            if (settings.getNightMode() != level) {
                settings = settings.copy();
                settings.setNightMode(level);
                state.setPendingConfig(settings);
                if (state.isMultiColumn()) {
                    EpubActivity.applyPendingConfig(activity);
                }
            }
        } else {
            // update settings
            if (pendingSettings.getNightMode() != level) {
                pendingSettings.setNightMode(level);
            }
            // Unlike the first branch, this applies in multi-column state even when the level
            // already equals the pending value.
            if (state.isMultiColumn()) {
                EpubActivity.applyPendingConfig(activity);
            }
        }
    }

    @Override
    public void onBackgroundStyleChanged(int style) {
        Log.i("EPUB_READER", "set background style : " + style);
        ReaderState state = EpubActivity.getViewModel(activity).getState();
        RenderSettings settings = state.getRenderConfig();
        RenderSettings pendingSettings = state.getPendingConfig();
        if (pendingSettings == null) {
            // A changed style also recomputes the two color-derived values from the new style,
            // through RenderSettings helpers given the application context.
            if (settings.getFontSize() != style) {
                settings = settings.copy();
                settings.setFontSize(style);
                settings.setIndent(RenderSettings.backgroundColor(activity.getApplicationContext(), settings.getFontSize()));
                settings.setTheme(RenderSettings.foregroundColor(activity.getApplicationContext(), settings.getFontSize()));
                state.setPendingConfig(settings);
                if (state.isMultiColumn()) {
                    EpubActivity.applyPendingConfig(activity);
                }
            }
        } else {
            if (pendingSettings.getFontSize() != style) {
                pendingSettings.setFontSize(style);
                pendingSettings.setIndent(RenderSettings.backgroundColor(activity.getApplicationContext(), pendingSettings.getFontSize()));
                pendingSettings.setTheme(RenderSettings.foregroundColor(activity.getApplicationContext(), pendingSettings.getFontSize()));
                if (state.isMultiColumn()) {
                    EpubActivity.applyPendingConfig(activity);
                }
            }
        }
    }

    @Override
    public PageItem getPageItem(int page) {
        // Pages outside the adapter range give null. An in-range page can also give null when its
        // resource carries no data.
        if (page >= 0 && page < EpubActivity.getPageAdapter(activity).getItemCount()) {
            return EpubActivity.getPageAdapter(activity).getPageItem(page).getData();
        } else {
            return null;
        }
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Window brightness takes a fraction, so the percentage is scaled: 80 gives 0.8f. The
        // value then goes into the live render config, not the pending one, so it skips staging.
        layoutParams.screenBrightness = brightness * 0.01f;
        activity.getWindow().setAttributes(layoutParams);
        RenderSettings settings = EpubActivity.getViewModel(activity).getState().getRenderConfig();
        settings.setBrightness(brightness);
    }

    @Override
    public void onMarkListOpened() {
        EpubActivity.setTargetCatalog(activity, null);
        EpubActivity.setTargetBookmark(activity, null);
        EpubActivity.setMarkMode(activity, true);
    }

    @Override
    public void onFontChanged(String zipFile) {
        EpubActivity.setFont(activity, zipFile);
    }
}
