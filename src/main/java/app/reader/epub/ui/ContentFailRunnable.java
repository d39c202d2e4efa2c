/*
 * Task that carries a content result into the activity's static content-failed handler, so the
 * handling can be posted to run later.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class ContentFailRunnable implements Runnable {
    public final EpubActivity activity;
    public final Resource result;

    public ContentFailRunnable(EpubActivity activity, Resource result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        EpubActivity.handleContentFailed(activity, result);
    }
}
