/*
 * Applies successful page mark results to the page adapter and the navigation dash view. Any
 * success result then re-renders the pager, even when its holder is null, while loading and error
 * results change nothing.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

public class PageMarkObserver implements Observer<Resource<MarkHolder>> {
    public final EpubActivity activity;

    public PageMarkObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable Resource<MarkHolder> userResource) {
        if (userResource.isSuccess()) {
            MarkHolder markHolder = userResource.getData();
            if (markHolder != null) {
                List<PageMark> pageMarks = markHolder.getPageMarks();

                // Without an adapter, only the dash view receives the marks.
                if (EpubActivity.getPageAdapter(activity) != null) {
                    EpubActivity.getPageAdapter(activity).setPageMarks(pageMarks);
                    EpubActivity.getPageAdapter(activity).notifyDataSetChanged();
                }
                // 设置页面笔记数据源
                EpubActivity.getNaviView(activity).getDashView().setPageMarkList(pageMarks);
            }
            // 无论如何, 都会渲染视图
            EpubActivity.getPager(activity).render();
        }
    }
}
