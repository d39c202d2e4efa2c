/*
 * Copies each book-state resource into the mediator LiveData through postValue, which can run on
 * any thread, delivers on the main thread and keeps only the latest undelivered value.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class PageInfoResultRelay implements Observer<Resource<BookState>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;


    public PageInfoResultRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<BookState> resource) {
        data.postValue(resource);
    }
}
