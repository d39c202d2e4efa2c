/*
 * Reacts when the activity's pager changes size, but only after content has loaded. The new width
 * and height go into a pending render config, which the activity is then asked to apply.
 */
package app.reader.epub.ui;

import android.util.Log;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.widget.DocumentPager;

public class PagerSizeListener implements DocumentPager.SizeChangeListener {
    public final EpubActivity activity;

    public PagerSizeListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(View pager) {
        // Size changes from any other view are ignored.
        if(pager == EpubActivity.getPager(activity)) {

            int width = pager.getWidth();
            int height = pager.getHeight();
            Log.i("EPUB_READER", String.format("onSizeChanged : width  %d height = %d", width, height));

            if (EpubActivity.getViewModel(activity).getState().isContentLoaded()) {
                ReaderState state = EpubActivity.getViewModel(activity).getState();
                RenderSettings currentArgs = state.getRenderConfig();
                RenderSettings nextArgs = state.getPendingConfig();

                // With no pending config, a size equal to the current config's does nothing. A
                // different size gets a copy of the current config with the new size, stored as
                // pending and applied.
                if (nextArgs == null) {
                    if (currentArgs.getWidth() != width || currentArgs.getHeight() != height) {
                        nextArgs = currentArgs.copy();
                        nextArgs.setWidth(width);
                        nextArgs.setHeight(height);

                        state.setPendingConfig(nextArgs);
                        EpubActivity.applyPendingConfig(activity);
                    }
                } else {
                    if (nextArgs.getWidth() != width || nextArgs.getHeight() != height) {
                        nextArgs.setWidth(width);
                        nextArgs.setHeight(height);
                    }
                    EpubActivity.applyPendingConfig(activity);
                }
            }
        }
    }
}
