/*
 * Pushes every object-array resource it sees into the mediator LiveData with postValue; that call
 * is thread-independent, delivers on the main thread, and keeps only the latest undelivered value.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class ObjectArrayStatusRelay implements Observer<Resource<Object[]>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;

    public ObjectArrayStatusRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> resource) {
        data.postValue(resource);
    }
}
