/*
 * Runnable that makes the activity's page adapter redraw its pages by calling notifyDataSetChanged
 * when run.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class NotifyAdapterRunnable3 implements Runnable {
    public final EpubActivity activity;

    public NotifyAdapterRunnable3(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EpubActivity.getPageAdapter(activity).notifyDataSetChanged();
    }
}
