/*
 * Timer job that finishes the hosting activity when it fires, but only if the image view reports
 * zero finger clicks and is not horizontal; otherwise it does nothing.
 */
package app.reader.gesture;

import app.base.util.Logger;

import android.app.Activity;
import android.content.Context;

import com.elnoren.reader.view.TouchImageView;

import java.util.TimerTask;

public class CloseActivityTask extends TimerTask {

    public final TouchImageView imageView;

    public CloseActivityTask(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        int fingerClickCnt = TouchImageView.getFingerClickCount(imageView);
        boolean isHorizontal = TouchImageView.isHorizontal(imageView);
        if (fingerClickCnt == 0  && !isHorizontal) {
            Logger.debug("TouchImageView", "close-Activity");
            Context cm = imageView.getContext();
            // Only an Activity context can be finished; any other context leaves the screen open.
            if (cm instanceof Activity) {
                ((Activity) cm).finish();
            }
        }
    }
}
