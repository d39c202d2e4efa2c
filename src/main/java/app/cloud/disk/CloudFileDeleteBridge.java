/*
 * Passes a row's delete event to the owning adapter's DeleteListener, which is looked up when the
 * event fires. If no listener is set, the event is dropped.
 */
package app.cloud.disk;

import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.view.CloudFileView;

public class CloudFileDeleteBridge implements CloudFileView.OnDeleteListener {
    public final CloudFileAdapter owner;

    public CloudFileDeleteBridge(CloudFileAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete(CloudFile file) {
        if (CloudFileAdapter.getDeleteListener(owner) != null) {
            CloudFileAdapter.getDeleteListener(owner).onDelete(file);
        }
    }
}
