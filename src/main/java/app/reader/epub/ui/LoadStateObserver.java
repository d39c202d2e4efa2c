/*
 * One-shot observer of the document load result. On the first success or error it detaches from
 * the mediator. On success it lets EpubActivity continue with the loaded document; on error it
 * hides the loading view and shows the message in the error view. Any other resource state keeps
 * it attached.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;

public class LoadStateObserver implements Observer<Resource<Boolean>> {
    public final EpubActivity activity;
    public final MediatorLiveData liveData;

    public LoadStateObserver(EpubActivity activity, MediatorLiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Resource<Boolean> resource) {
        if (resource.isSuccess()) {
            liveData.removeObserver(this);
            EpubActivity.onDocumentLoaded(activity);
        } else if (resource.isError()) {
            liveData.removeObserver(this);
            Log.i("EPUB_READER", "init document failed, message : " + resource.getMessage());
            EpubActivity.getLoadingView(activity).setVisibility(View.GONE);
            EpubActivity.getErrorView(activity).setText(resource.getMessage());
            EpubActivity.getErrorView(activity).setVisibility(View.VISIBLE);
        }
    }
}
