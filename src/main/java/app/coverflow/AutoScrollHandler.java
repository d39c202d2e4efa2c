/*
 * Passes message code 0 to the owning BannerFragment's autoScroll on this handler's looper thread,
 * so timer ticks can drive scrolling of the views; other codes do nothing.
 */
package app.coverflow;

import android.os.Handler;
import android.os.Message;

/**
 * 自动滚动
 */
@SuppressWarnings("FieldCanBeLocal")
public class AutoScrollHandler extends Handler {

    public final BannerFragment fragment;

    public AutoScrollHandler(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            fragment.autoScroll();
        }
    }

}
