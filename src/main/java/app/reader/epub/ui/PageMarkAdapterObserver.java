/*
 * Applies successful page mark results to the activity's page adapter and refreshes it; loading
 * results, error results and null holders have no effect.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

public class PageMarkAdapterObserver implements Observer<Resource<MarkHolder>> {
    public final EpubActivity activity;

    public PageMarkAdapterObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Resource<MarkHolder> userResource) {
        if (userResource.isSuccess()) {
            MarkHolder markHolder = userResource.getData();
            if (markHolder != null) {
                List<PageMark> pageMarks = markHolder.getPageMarks();

                // If the adapter does not exist yet, the marks are dropped rather than stored.
                if (EpubActivity.getPageAdapter(activity) != null) {
                    EpubActivity.getPageAdapter(activity).setPageMarks(pageMarks);
                    EpubActivity.getPageAdapter(activity).notifyDataSetChanged();
                }
            }
        }
    }
}
