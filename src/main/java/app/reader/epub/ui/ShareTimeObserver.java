/*
 * After a successful result with non-null mark data, and only when cloud sync is enabled, requests
 * mark versions for the book. The request uses its stored share time, which is sent as an empty
 * string when it is 0. Results go to the activity's handler.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;

import app.common.util.CloudSyncChecker;
import app.common.util.ReadProgressHelper;
import app.mark.sync.MarkSyncManager;

public class ShareTimeObserver implements Observer<Resource<MarkHolder>> {
    public final EpubActivity activity;

    public ShareTimeObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Resource<MarkHolder> resource) {
        if (resource.isSuccess() && resource.getData() != null) {
            if (CloudSyncChecker.isEnabled(EpubActivity.getViewModel(activity))) {
                long shareTime = ReadProgressHelper.getShareTime(activity, EpubActivity.getViewModel(activity).getState().getBook().getBookId());
                MarkSyncManager.create(activity).fetchVersions(activity, shareTime == 0 ? "" : String.valueOf(shareTime), EpubActivity.getViewModel(activity).getState().getBook().getBookId(), EpubActivity.getHandler(activity));
            }
        }
    }
}
