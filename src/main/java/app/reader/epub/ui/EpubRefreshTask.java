/*
 * Redraws every page of the EpubActivity's page adapter when run; notifyDataSetChanged needs the
 * main thread.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class EpubRefreshTask implements Runnable {

    public final EpubActivity activity;

    public EpubRefreshTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EpubActivity.getPageAdapter(activity).notifyDataSetChanged();
    }
}
