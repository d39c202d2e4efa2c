/*
 * Connects the channel tab bar to the resource channel screen. onSelected records which tab type
 * was tapped, and moveAnimationOver loads that tab's content once the bar's move animation ends.
 * Chapter and thesis tabs load nothing here; instead they cancel any running load and empty both
 * result lists.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.scholarship.widget.SelectBar;

import app.session.UrlConfig;

public class SelectBarListener implements SelectBar.SelectListener {

    public final ResourceChannelActivity activity;

    public SelectBarListener(ResourceChannelActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelected(View selectedTab) {
        // A tab id other than the six listed leaves the selected type unchanged, but
        // updateSelection still runs.
        if (selectedTab.getId() == R.id.llChapter) {//点击了章节
            ResourceChannelActivity.setSelectedType(activity, ResourceChannelActivity.TYPE_CHAPTER);
        } else if (selectedTab.getId() == R.id.llBook) {//点击了电子图书
            ResourceChannelActivity.setSelectedType(activity, ResourceChannelActivity.TYPE_BOOK);
        } else if (selectedTab.getId() == R.id.llJournal) {//点击了期刊
            ResourceChannelActivity.setSelectedType(activity, ResourceChannelActivity.TYPE_JOURNAL);
        } else if (selectedTab.getId() == R.id.llNewspaper) {//点击了报纸
            ResourceChannelActivity.setSelectedType(activity, ResourceChannelActivity.TYPE_NEWSPAPER);
        } else if (selectedTab.getId() == R.id.llVideo) {//点击了视频
            ResourceChannelActivity.setSelectedType(activity, ResourceChannelActivity.TYPE_VIDEO);
        } else if (selectedTab.getId() == R.id.llThesis) {//点击了学位论文
            ResourceChannelActivity.setSelectedType(activity, ResourceChannelActivity.TYPE_THESIS);
        }
        ResourceChannelActivity.updateSelection(activity);
    }

    @Override
    public void moveAnimationOver() {
        // The selected type is read again when the animation ends. Books load from a fixed URL,
        // journals and newspapers from UrlConfig, and video passes an empty URL.
        if (ResourceChannelActivity.getSelectedType(activity) != ResourceChannelActivity.TYPE_CHAPTER
                && ResourceChannelActivity.getSelectedType(activity) != ResourceChannelActivity.TYPE_THESIS) {
            if (ResourceChannelActivity.getSelectedType(activity) == ResourceChannelActivity.TYPE_BOOK) {
                // The query requests page 1 with size 10, so only the first ten hot books are
                // asked for here.
                String url = "http://m.book.example/views/specific/mobilejson/searchbookhotjson.jsp?size=10&page=1&json=mjson";
                ResourceChannelActivity.loadChannel(activity, ResourceChannelActivity.TYPE_BOOK, url);
            } else if (ResourceChannelActivity.getSelectedType(activity) == ResourceChannelActivity.TYPE_JOURNAL) {
                String url = UrlConfig.engMagGuideUrl;
                ResourceChannelActivity.loadChannel(activity, ResourceChannelActivity.TYPE_JOURNAL, url);
            } else if (ResourceChannelActivity.getSelectedType(activity) == ResourceChannelActivity.TYPE_NEWSPAPER) {
                String url = UrlConfig.hotNewspaperUrl;
                ResourceChannelActivity.loadChannel(activity, ResourceChannelActivity.TYPE_NEWSPAPER, url);
            } else if (ResourceChannelActivity.getSelectedType(activity) == ResourceChannelActivity.TYPE_VIDEO) {
                ResourceChannelActivity.loadChannel(activity, ResourceChannelActivity.TYPE_VIDEO, "");
            }
        } else {
            clearResults();
        }
    }

    // 取消加载并清空当前列表
    public final void clearResults() {
        // The running LoadTask, if any, is only marked cancelled and is not waited for; the
        // loading view is hidden right away.
        ResourceChannelActivity.LoadTask loadTask = activity.loadTask;
        if (loadTask != null) {
            loadTask.setCanceled(true);
        }
        ResourceChannelActivity.getLoadingView(activity).setVisibility(View.GONE);
        // The resource list and the video list are both emptied whatever the tab. Only the adapter
        // currently attached to the list view is told to refresh.
        activity.resourceList.clear();
        ResourceChannelActivity.getVideoList(activity).clear();
        if (ResourceChannelActivity.getListView(activity).getAdapter() == activity.resourceAdapter) {
            activity.resourceAdapter.notifyDataSetChanged();
        } else {
            ResourceChannelActivity.getVideoAdapter(activity).notifyDataSetChanged();
        }
    }
}
