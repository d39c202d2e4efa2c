/*
 * Finishes one controller load. A non-append load first empties the shared list; then a non-null
 * result is stored as the paging state and the task's files are appended. After that, the empty
 * view is hidden and the listener's onNoMoreData is called whether or not data arrived. The
 * fragment uses that call to end its spinners.
 */
package app.cloud.disk;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.QuadValues;
import com.gartetor.cloud.CloudFile;

import java.util.List;

public class FileLoadCallback extends AsyncCallbackAdapter {
    public final CloudDiskController owner;
    public final boolean append;

    public FileLoadCallback(CloudDiskController owner, boolean append) {
        this.owner = owner;
        this.append = append;
    }

    @Override
    public void onPostExecute(Object result) {
        // The list is cleared before the result is checked, so a refresh that returns null leaves
        // the list empty.
        if (!append) {
            CloudDiskController.getFiles(owner).clear();
            CloudDiskController.getAdapter(owner).notifyDataSetChanged();
        }
        if (result != null) {
            CloudDiskController.setResult(owner, (QuadValues) result);
            List<CloudFile> apps = CloudDiskController.getTask(owner).getFiles();
            if (apps != null) {
                CloudDiskController.getFiles(owner).addAll(apps);
                CloudDiskController.getAdapter(owner).notifyDataSetChanged();
            }
        }

        if (CloudDiskController.getEmptyView(owner) != null) {
            CloudDiskController.getEmptyView(owner).setVisibility(View.GONE);
        }
        if (CloudDiskController.getListener(owner) != null) {
            CloudDiskController.getListener(owner).onNoMoreData();
        }
    }
}
