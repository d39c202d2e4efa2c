/*
 * Forwards every preference change, null included, into the given MediatorLiveData with postValue.
 * The mediator therefore re-emits the preferences of the source this observer watches, and its
 * update is applied later on the main thread.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.db.Preference;
import com.elnoren.reader.epub.EpubViewModel;

public class PreferenceLiveDataObserver implements Observer<Preference> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData liveData;

    public PreferenceLiveDataObserver(EpubViewModel viewModel, MediatorLiveData liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Preference preference) {
        liveData.postValue(preference);
    }
}
