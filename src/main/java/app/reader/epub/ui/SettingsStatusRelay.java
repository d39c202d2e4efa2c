/*
 * Passes each object-array resource to the mediator LiveData with postValue, which may be called
 * off the main thread, delivers on it, and merges rapid posts into the last.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class SettingsStatusRelay implements Observer<Resource<Object[]>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;

    public SettingsStatusRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> resource) {
        data.postValue(resource);
    }
}
