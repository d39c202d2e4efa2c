/*
 * Copies each chapter-info resource into the mediator LiveData through postValue, which is
 * thread-independent and delivers on the main thread, dropping superseded undelivered values.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class PageCountResultRelay implements Observer<Resource<ChapterInfo>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;

    public PageCountResultRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<ChapterInfo> resource) {
        data.postValue(resource);
    }
}
