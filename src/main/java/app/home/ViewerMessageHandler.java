/*
 * Main-thread handler for the web viewer: message 0 shows a no-data-for-this-channel toast and
 * loads an empty URL; other codes go only to the base Handler.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtils;

import com.gartetor.ui.BorrowingInformationWebViewer;

public class ViewerMessageHandler extends Handler {

    public final BorrowingInformationWebViewer viewer;

    public ViewerMessageHandler(BorrowingInformationWebViewer viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            ToastUtils.showMessage(viewer, "当前频道没有数据");
            viewer.loadUrl("");
        }
    }

}
