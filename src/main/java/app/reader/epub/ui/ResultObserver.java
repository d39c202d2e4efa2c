/*
 * Waits for a book state resource. On success it detaches and passes the data to
 * EpubActivity.onBookStateLoaded. An error also detaches it without any other action. Any other
 * state leaves it attached to wait for a later emission.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;

public class ResultObserver implements Observer<Resource<BookState>> {

    public final EpubActivity activity;
    public final MediatorLiveData liveData;

    public ResultObserver(EpubActivity activity, MediatorLiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Resource<BookState> resource) {
        if (resource.isSuccess()) {
            liveData.removeObserver(this);
            EpubActivity.onBookStateLoaded(activity, resource.getData());
        } else if (resource.isError()) {
            liveData.removeObserver(this);
        }
    }
}
