/*
 * After a successful result with non-null mark data, and only when cloud sync is enabled, requests
 * note label versions for the book. The request uses the last save time, which is sent as an empty
 * string when it is 0. Results go to the activity's handler.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;

import app.common.util.CloudSyncChecker;
import app.common.util.ReadProgressHelper;
import app.mark.sync.NoteSyncManager;

public class SaveTimeObserver implements Observer<Resource<MarkHolder>> {
    public final EpubActivity activity;

    public SaveTimeObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Resource<MarkHolder> resource) {
        if (resource.isSuccess() && resource.getData() != null) {
            if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
                long lastSaveStamp = ReadProgressHelper.getSaveTime(activity, EpubActivity.getViewModel(activity).getState().getBook().getBookId());
                NoteSyncManager.create(activity).fetchLabelVersions(activity, lastSaveStamp == 0 ? "" : String.valueOf(lastSaveStamp), EpubActivity.getViewModel(activity).getState().getBook().getBookId(), EpubActivity.getHandler(activity));
            }
        }
    }
}
