/*
 * Forwards every reading record change, null included, into the given MediatorLiveData with
 * postValue. The mediator therefore re-emits records from its source, with the update applied
 * later on the main thread.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.EpubViewModel;

public class ReadingRecordObserver2 implements Observer<ReadingRecord> {
    public final EpubViewModel viewModel;
    public final MediatorLiveData liveData;

    public ReadingRecordObserver2(EpubViewModel viewModel, MediatorLiveData liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable ReadingRecord readingRecord) {
        liveData.postValue(readingRecord);
    }
}
