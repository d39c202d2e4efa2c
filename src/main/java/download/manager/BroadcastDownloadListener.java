/*
 * Broadcasts ACTION_COVER_FINISHED with the task key when a standalone task completes. It then
 * drops the key from the owning connection's task map, so the same key can be started again.
 */
package download.manager;

import app.download.DownloadListener;
import app.download.exception.DownloadStorageException;
import app.download.util.DownloadActions;

import android.content.Context;
import android.content.Intent;

public class BroadcastDownloadListener extends DownloadListener {

    public final DownloadServiceConnection service;
    public final String taskId;
    public final Context context;

    public BroadcastDownloadListener(DownloadServiceConnection service, String taskId,
            Context context) {
        this.service = service;
        this.taskId = taskId;
        this.context = context;
    }

    @Override
    public void onFailure(String downloadId, Throwable e) {
        // A storage exception counts as success and broadcasts too. In either case the key is
        // removed; removing an already missing key does nothing.
        if (e instanceof DownloadStorageException) {
            onComplete(downloadId);
        }
        DownloadServiceConnection.getTaskMap(service).remove(taskId);
    }

    @Override
    public void onComplete(String downloadId) {
        Intent i = new Intent(DownloadActions.ACTION_COVER_FINISHED);
        i.putExtra("id", taskId);
        context.sendBroadcast(i);
        DownloadServiceConnection.getTaskMap(service).remove(taskId);
    }
}
