/*
 * Forwards each model readiness result into the given MediatorLiveData with postValue, so it can
 * be called from any thread and the value reaches observers on the main thread. Several posts made
 * before the main thread runs may deliver only the latest.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubViewModel;

public class ModelResultObserver implements Observer<Resource<Boolean>> {

    public final EpubViewModel viewModel;
    public final MediatorLiveData liveData;

    public ModelResultObserver(EpubViewModel viewModel, MediatorLiveData liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Resource<Boolean> modelReady) {
        liveData.postValue(modelReady);
    }
}
