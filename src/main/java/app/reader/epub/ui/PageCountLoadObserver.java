/*
 * One-shot observer for a chapter page-count load. On success or error it detaches from the
 * mediator and hands the result to the activity; any other state is ignored and it keeps waiting.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elnoren.reader.epub.EpubActivity;

public class PageCountLoadObserver implements Observer<Resource<ChapterInfo>> {
    public final MediatorLiveData data;
    public final EpubActivity activity;

    public PageCountLoadObserver(EpubActivity activity, MediatorLiveData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onChanged(@Nullable Resource<ChapterInfo> resource) {
        // The data is read before the state check so that both log lines can name the file id.
        ChapterInfo cf = resource.getData();

        if (resource.isSuccess()) {
            data.removeObserver(this);

            Log.i("EPUB_READER", "load page count by file success, file id = " + cf.getFileId() + " page count = " + cf.getPageOffset());

            // A success with a page offset of 0 or less is only logged and not passed on.
            if (cf.getPageOffset() > 0) {
                EpubActivity.onPageCountLoaded(activity, resource);
            }
        } else if (resource.isError()) {
            data.removeObserver(this);
            Log.i("EPUB_READER", "load page count by file failed, file id = " + cf.getFileId());
            EpubActivity.onPageCountLoadFailed(activity, resource);
        }
    }
}
