/*
 * Handles only the first preference emission. It detaches itself from the LiveData and then gives
 * the preference, which may be null, to the activity's onPreferenceLoaded.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.db.Preference;
import com.elnoren.reader.epub.EpubActivity;

public class PreferenceOnceObserver implements Observer<Preference> {

    public final EpubActivity activity;
    public final MediatorLiveData liveData;

    public PreferenceOnceObserver(EpubActivity activity, MediatorLiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable Preference preference) {
        // Removing the observer first means later preference changes do not call
        // onPreferenceLoaded again.
        liveData.removeObserver(this);
        activity.onPreferenceLoaded(preference);
    }
}
