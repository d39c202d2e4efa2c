/*
 * Runs on the adapter's handler thread. It records the saved file path on the message and
 * refreshes the list so the row uses the local file.
 */
package app.feedback.view;

public class ItemPathUpdater implements Runnable {

    public final ImageSaveTask task;

    public ItemPathUpdater(ImageSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.loader.item.setImagePath(task.file.toString());
        task.loader.adapter.notifyDataSetChanged();
    }
}
