/*
 * Drives paged loading of a cloud file list. The caller wires in the shared file list, adapter,
 * empty view and listener through the setters before calling load. Each load starts a
 * FileListTask, and its FileLoadCallback writes into that same list and stores the paging result
 * here. The static accessors give that callback access to these fields. loadMore starts a request
 * only while hasMorePages reports more pages; otherwise it tells the listener there is no more
 * data.
 */
package app.cloud.disk;

import android.view.View;

import app.document.bridge.QuadValues;
import app.home.BaseListAdapter;
import com.gartetor.cloud.CloudFile;

import java.util.List;

public class CloudDiskController {
    public List<CloudFile> files;
    public BaseListAdapter<CloudFile> adapter;
    public FileListTask task;
    public LoadListener listener;
    public QuadValues result;
    public View emptyView;

    public static List getFiles(CloudDiskController controller) {
        return controller.files;
    }

    public static BaseListAdapter getAdapter(CloudDiskController controller) {
        return controller.adapter;
    }

    public static FileListTask getTask(CloudDiskController controller) {
        return controller.task;
    }

    public static View getEmptyView(CloudDiskController controller) {
        return controller.emptyView;
    }

    public static LoadListener getListener(CloudDiskController controller) {
        return controller.listener;
    }

    public static QuadValues setResult(CloudDiskController controller, QuadValues result) {
        controller.result = result;
        return result;
    }

    /**
     * Returns true when an appending load was requested, even if load then returns early because a
     * task is still running. Returns false after telling the listener that paging has ended.
     */
    public boolean loadMore(String url) {
        if (hasMorePages()) {
            load(url, true);
            return true;
        }
        if (listener != null) {
			listener.onNoMoreData();
		}
        
        return false;
    }

    public void load(String url) {
        load(url, false);
    }

    public void load(String url, boolean isAppend) {
        // a request that is still running is not restarted
        if (task != null && !task.isFinished()) {
            return;
        }
        // A fresh task is made for each request, and the callback records whether this load
        // appends to the list or replaces it.
        task = new FileListTask();
        task.setListener(new FileLoadCallback(this, isAppend));
        task.execute(url);
    }

    /**
     * More pages exist while the result's max value is below its current value. Max 2 with current
     * 5 gives true, 5 with 5 gives false, and no result yet gives false.
     */
    public boolean hasMorePages() {
        return result != null && result.getMaxValue() < result.getCurrentValue();
    }

    public void setFiles(List<CloudFile> files) {
        this.files = files;
    }

    public void setAdapter(BaseListAdapter<CloudFile> adapter) {
        this.adapter = adapter;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public QuadValues getResult() {
        return result;
    }

    public interface LoadListener {
        void onNoMoreData();
    }
}
