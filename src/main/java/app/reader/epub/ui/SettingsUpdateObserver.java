/*
 * Handles the result of one settings update. On success it clears the updating flag, detaches, and
 * stores the returned chapter and visible bookmark. It then either applies the settings and
 * reloads or refreshes pages, or starts another update when a different config is pending. On
 * error it only clears the flag and detaches.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;

public class SettingsUpdateObserver implements Observer<Resource<Object[]>> {
    public final EpubActivity activity;
    public final MediatorLiveData data;

    public SettingsUpdateObserver(EpubActivity activity, MediatorLiveData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> resource) {
        if (resource.isSuccess()) {
            Log.i("EPUB_READER", "update settings complete");
            EpubActivity.setUpdatingSettings(activity, false);
            data.removeObserver(this);

            ReaderState viewModel = EpubActivity.getViewModel(activity).getState();
            // The data array holds, in order, the previous settings, the settings just rendered, a
            // chapter info and the bookmark to keep visible; the last two may be null.
            RenderSettings oldSettings = (RenderSettings) resource.getData()[0];
            RenderSettings settings = (RenderSettings) resource.getData()[1];
            ChapterInfo chapter = (ChapterInfo) resource.getData()[2];
            Bookmark visibleBookmark = (Bookmark) resource.getData()[3];

            EpubActivity.applyFontSize(activity, viewModel.getRenderConfig().getFontSize());

            BookState content = viewModel.getContent();

            // The chapter replaces the entry at its file id only when that index exists, e.g. with
            // 5 files id 4 is replaced while id 5 is skipped.
            if (chapter != null && content != null && content.getFiles() != null && content.getFiles().size() > chapter.getFileId()) {
                viewModel.getContent().getFiles().set(chapter.getFileId(), chapter);
            }

            if (visibleBookmark != null) {
                EpubActivity.getViewModel(activity).setCurrentBookmark(visibleBookmark);
            }

            RenderSettings newConfig = viewModel.getPendingConfig();

            // A match clears the pending config and applies it; a pending config that differs, or
            // is null, takes the else branch and starts another update.
            if (settings.equals(newConfig)) {
                viewModel.setPendingConfig(null);
                activity.applySettings(newConfig);
                EpubActivity.getViewModel(activity).onSettingsApplied();

                // Pages reload when the old and new settings differ; otherwise loaded content only
                // refreshes the current page, and unloaded content reloads only when the state's
                // settings report finished.
                if (RenderSettings.differs(oldSettings, settings)) {
                    Log.i("EPUB_READER", "update settings success 1");
                    EpubActivity.reloadPages(activity);
                } else if (viewModel.isContentLoaded()) {
                    Log.i("EPUB_READER", "update settings success 2");
                    EpubActivity.refreshCurrentPage(activity);
                } else if (EpubActivity.getViewModel(activity).getState().getSettings().isFinished()) {
                    Log.i("EPUB_READER", "update settings success 3");
                    EpubActivity.reloadPages(activity);
                }
            } else {
                Log.i("EPUB_READER", "update settings continue");
                EpubActivity.updateSettings(activity);
            }
        } else if (resource.isError()) {
            Log.i("EPUB_READER", "update settings failed");
            EpubActivity.setUpdatingSettings(activity, false);
            data.removeObserver(this);
        }
    }
}
