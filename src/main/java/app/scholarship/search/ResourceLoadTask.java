/*
 * Background thread that runs the activity's searchResources with a fixed keyword and type. The
 * search URL and page index are read from the activity when run starts, not when the task is
 * built.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

public class ResourceLoadTask extends Thread {
    
    public final ResourceChannelActivity activity;

    public final String keyword;

    public final String type;

    public ResourceLoadTask(ResourceChannelActivity activity, String keyword, String type) {
        this.activity = activity;
        this.keyword = keyword;
        this.type = type;
    }

    @Override
    public void run() {
        activity.searchResources(ResourceChannelActivity.getSearchUrl(activity), keyword,
                ResourceChannelActivity.getPageIndex(activity), type);
    }
}
