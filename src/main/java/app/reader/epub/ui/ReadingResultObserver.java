/*
 * One-shot observer that, on the first emitted reading record, detaches itself and finishes the
 * activity with a result Intent.
 */
package app.reader.epub.ui;

import android.app.Activity;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.EpubActivity;

public class ReadingResultObserver implements Observer<ReadingRecord> {
  public final EpubActivity activity;
  public final MediatorLiveData liveData;

  public ReadingResultObserver(EpubActivity activity, MediatorLiveData liveData) {
    this.activity = activity;
    this.liveData = liveData;
  }

  @Override public void onChanged(@Nullable ReadingRecord record) {
    liveData.removeObserver(this);
    Intent result = new Intent();
    // With a null record the Intent carries no extras. Otherwise it holds the source tag, the book
    // ssid and the record's page number and page count.
    if (null != record) {
      result.putExtra("from", "FromEpub");
      result.putExtra("bookSsid", EpubActivity.getViewModel(activity).getState().getBook().getSsid());
      result.putExtra("pageNumber", record.getPageNumber());
      result.putExtra("pageCount", record.getPageCount());
    }
    // The result code is RESULT_CANCELED even when the extras are filled in.
    activity.setResult(Activity.RESULT_CANCELED, result);
    activity.finish();
  }
}
