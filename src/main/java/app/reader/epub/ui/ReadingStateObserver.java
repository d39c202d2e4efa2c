/*
 * Waits for the reading state load to finish and hands the result to the activity. Success goes to
 * onReadingStateLoaded and error goes to onReadingStateFailed, each receiving the whole resource.
 * Either outcome detaches the observer, so it acts at most once. Other states leave it attached.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;

public class ReadingStateObserver implements Observer<Resource<Object[]>> {

    public final EpubActivity activity;
    public final MediatorLiveData liveData;

    public ReadingStateObserver(EpubActivity activity, MediatorLiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> resource) {
        if (resource.isSuccess()) {
            liveData.removeObserver(this);
            EpubActivity.onReadingStateLoaded(activity, resource);
        } else if (resource.isError()) {
            liveData.removeObserver(this);
            EpubActivity.onReadingStateFailed(activity, resource);
        }
    }
}
