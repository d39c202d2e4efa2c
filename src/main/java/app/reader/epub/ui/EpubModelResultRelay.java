/*
 * Relays each object-array resource it observes into the mediator LiveData via postValue, so
 * delivery happens on the main thread and only the newest pending value survives.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class EpubModelResultRelay implements Observer<Resource<Object[]>> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData data;

    public EpubModelResultRelay(EpubViewModel viewModel, MediatorLiveData data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<Object[]> resource) {
        data.postValue(resource);
    }
}
