/*
 * One-shot observer: on the first emitted reading record it detaches from the LiveData and passes
 * the record, possibly null, to EpubActivity.applyReadingRecord.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.EpubActivity;

public class ReadingRecordObserver implements Observer<ReadingRecord> {
  public final EpubActivity activity;
  public final MediatorLiveData liveData;

  public ReadingRecordObserver(EpubActivity activity, MediatorLiveData liveData) {
    this.activity = activity;
    this.liveData = liveData;
  }

  @Override public void onChanged(@Nullable ReadingRecord record) {
    // Detaching first means later changes to the record are not applied again.
    liveData.removeObserver(this);
    EpubActivity.applyReadingRecord(activity, record);
  }
}
