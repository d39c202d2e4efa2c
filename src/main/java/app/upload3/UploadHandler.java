/*
 * Turns integer message codes into updates for one UploadView, reaching its progress value, label,
 * progress bar and event adapter through UploadView's static accessors. Codes 1, 3, 4 and 8 redraw
 * the percentage label and the bar. Codes 2, 5 and 7 pass the entry from getBookOf to the event
 * adapter. Codes 6 and 7 set fixed labels. Any other code is ignored.
 */
package app.upload3;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.base.util.Logger;

import com.gartetor.upload.UploadView;

public class UploadHandler extends Handler {
    public final UploadView view;

    /**
     * The implicit no-argument Handler constructor binds to the constructing thread's Looper, so
     * this must be built on a thread that has one, normally the UI thread where these view calls
     * must run.
     */
    public UploadHandler(UploadView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Drops any code-1 messages still queued on the view's handler before redrawing.
                UploadView.getHandler(view).removeMessages(1);
                UploadView.getInfoView(view).setVisibility(View.VISIBLE);
                // Example: progress 42 gives the progress text followed by "(42%)".
                UploadView.getInfoView(view).setText(UploadView.getProgressText(view) + "(" + String.format("%d%%", UploadView.getProgress(view)) + ")");

                UploadView.getProgressBar(view).setProgress(UploadView.getProgress(view));
                break;
            case 2:
                UploadView.getEventAdapter(view).onFileRemoved(UploadView.getBookOf(view));
                break;
            case 3:
                UploadView.getInfoView(view).setVisibility(View.VISIBLE);
                UploadView.getInfoView(view).setText(String.format("%d%%", UploadView.getProgress(view)));

                UploadView.getProgressBar(view).setProgress(UploadView.getProgress(view));
                break;
            case 4:
                Logger.debug(view.tag, "resume download");
                UploadView.getInfoView(view).setText(String.format("%d%%", UploadView.getProgress(view)));
                UploadView.getProgressBar(view).setProgress(UploadView.getProgress(view));
                UploadView.getInfoView(view).setVisibility(View.VISIBLE);
                break;
            case 5:
                UploadView.getEventAdapter(view).onFileAdded(UploadView.getBookOf(view));
                break;
            case 6:
                UploadView.getInfoView(view).setText("等待");
                break;
            case 7:
                UploadView.getInfoView(view).setVisibility(View.VISIBLE);
                UploadView.getInfoView(view).setText("上传出错");
                UploadView.getEventAdapter(view).onFileAdded(UploadView.getBookOf(view));
                break;
            case 8:
                UploadView.getInfoView(view).setText(String.format("%d%%", UploadView.getProgress(view)));
                UploadView.getProgressBar(view).setProgress(UploadView.getProgress(view));
                UploadView.getInfoView(view).setVisibility(View.VISIBLE);
                break;
        }
    }
}
