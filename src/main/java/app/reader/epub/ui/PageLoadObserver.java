/*
 * One-shot observer for a page load. On success it hides the loading view, detaches, then lets the
 * activity take the page and run its post-load step, in that order. On error it detaches and
 * reports the failure; other states leave it attached.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;

public class PageLoadObserver implements Observer<Resource<PageItem>> {
    public final EpubActivity activity;
    public final MediatorLiveData data;

    public PageLoadObserver(EpubActivity activity, MediatorLiveData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<PageItem> resource) {
        PageItem pageItem = resource.getData();

        // Only a success hides the loading indicator; an error leaves it as it is.
        if (resource.isSuccess()) {
            EpubActivity.getLoadingView(activity).setVisibility(View.GONE);

            // Detaching here means later emissions from the same mediator no longer reach this
            // observer.
            data.removeObserver(this);
            Log.i("EPUB_READER", String.format("load page success, file id = %d page number = %d", pageItem.getSource().getFileId(), pageItem.getPageIndex()));

            EpubActivity.onPageLoaded(activity, resource);
            EpubActivity.afterPageLoaded(activity);
        } else if (resource.isError()) {
            data.removeObserver(this);
            Log.i("EPUB_READER", String.format("load page failed, file id = %d page number = %d", pageItem.getSource().getFileId(), pageItem.getPageIndex()));

            EpubActivity.onPageLoadFailed(activity, resource);
        }
    }
}
