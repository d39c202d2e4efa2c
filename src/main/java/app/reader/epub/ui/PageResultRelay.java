/*
 * Posts each page-item resource into the mediator LiveData; postValue works from any thread,
 * dispatches on the main thread, and keeps only the newest pending value.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class PageResultRelay implements Observer<Resource<PageItem>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;

    public PageResultRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<PageItem> resource) {
        data.postValue(resource);
    }
}
