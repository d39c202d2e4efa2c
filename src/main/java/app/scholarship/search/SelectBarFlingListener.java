/*
 * Turns horizontal flings on the resource channel screen into tab changes by clicking the
 * neighbouring tab view. Past either end, the activity's first-tab or last-tab handling takes
 * over, and a right fling past the first tab also finishes the activity.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.ViewGroup;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

import app.session.AppDefaults;
import app.util.AnimUtils;
import app.util.AppLog;
import app.util.GestureListener;

public class SelectBarFlingListener extends GestureListener {
    
    public final ResourceChannelActivity activity;

    public SelectBarFlingListener(ResourceChannelActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Tabs are the children of the scroll view's first child. An index is clicked only when it
     * lies between TYPE_BOOK and AppDefaults.pageSize - 1 inclusive and that child exists; false
     * means nothing was clicked.
     */
    public final boolean selectTab(int index) {
        boolean return_val = false;
        if (ResourceChannelActivity.getTabScrollView(activity) == null
                || ResourceChannelActivity.getTabScrollView(activity).getChildCount() == 0) {
            AppLog.error(ResourceChannelActivity.getLogTag(activity), "select bar is null or size == 0 ! error!");
            return false;
        }
        ViewGroup vg = (ViewGroup) ResourceChannelActivity.getTabScrollView(activity).getChildAt(0);
        if (index <= AppDefaults.pageSize - 1 && index >= ResourceChannelActivity.TYPE_BOOK) {
            if (vg.getChildAt(index) != null) {
                vg.getChildAt(index).performClick();
                return_val = true;
            }
        }
        return return_val;
    }

    @Override
    public boolean onFling2Left() {
        if (!selectTab(ResourceChannelActivity.getNextTabIndex(activity))) {
            ResourceChannelActivity.handleLastTabFling(activity);
        }
        // super.onFling2Left runs whether or not a tab was selected, and its result is what this
        // method returns.
        return super.onFling2Left();
    }

    @Override
    public void onFling2RightDetected() {
        if (!selectTab(ResourceChannelActivity.getPreviousTabIndex(activity))) {
            ResourceChannelActivity.handleFirstTabFling(activity);
            AnimUtils.finishWithTransition(activity);
        }
    }
}
