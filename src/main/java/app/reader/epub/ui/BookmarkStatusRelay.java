/*
 * Forwards each object-array resource into the mediator LiveData with postValue, which can be
 * called from any thread and delivers on the main thread; rapid successive posts collapse to the
 * last.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class BookmarkStatusRelay implements Observer<Resource<Object[]>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;

    public BookmarkStatusRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> resource) {
        data.postValue(resource);
    }
}
