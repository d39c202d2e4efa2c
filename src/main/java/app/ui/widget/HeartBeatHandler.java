/*
 * Turns three message codes into one animation step each on a HeartBeatShapeView, reading and
 * writing the view's state through its static accessors and invalidating it afterwards. The
 * handler is bound to the looper of the thread that creates it, so these steps run there. Code 0
 * eases the heart size toward the target, code 1 grows and fades the ring, and code 2 shrinks ring
 * and heart until a beat completes. The pulse and reset threads post these codes.
 */
package app.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.gartetor.widget.HeartBeatShapeView;

public class HeartBeatHandler extends Handler {
	public final HeartBeatShapeView view;

	public HeartBeatHandler(HeartBeatShapeView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case 0:
			// Moves one unit per message only while the size is more than 3 away from the target,
			// so sizes within 3 of it stay put; e.g. target 50: size 46 grows to 47, size 48 is
			// left alone.
			if (HeartBeatShapeView.getHeartSize(this.view) < HeartBeatShapeView.getTargetSize(this.view) - 3)
				HeartBeatShapeView.setHeartSize(this.view, HeartBeatShapeView.getHeartSize(this.view) + 1);
			else if (HeartBeatShapeView.getHeartSize(this.view) > HeartBeatShapeView.getTargetSize(this.view) + 3)
				HeartBeatShapeView.setHeartSize(this.view, HeartBeatShapeView.getHeartSize(this.view) - 1);
			this.view.invalidate();
			break;
		case 1:
			HeartBeatShapeView.advanceBeat(this.view);
			// Past radius 300 the ring restarts at the minimum radius; the increment below still
			// runs, so it ends at the minimum plus 1.
			if (HeartBeatShapeView.getRingRadius(this.view) > 300.0F) {
				HeartBeatShapeView.setRingRadius(this.view, HeartBeatShapeView.getMinRadius(this.view));
				HeartBeatShapeView.setGrowing(this.view, false);

			}
			HeartBeatShapeView.setRingRadius(this.view, HeartBeatShapeView.getRingRadius(this.view) + 1.0F);
			// Alpha falls linearly from 255 at radius 0 to 0 at radius 300; e.g. radius 150 gives
			// 127.5, truncated to 127.
			HeartBeatShapeView.setRingAlpha(this.view, (int) (255.0F * (300.0F - HeartBeatShapeView.getRingRadius(this.view)) / 300.0F));
			this.view.invalidate();
			break;
		case 2:
			HeartBeatShapeView.setRingRadius(this.view, HeartBeatShapeView.getRingRadius(this.view) - 1.0F);
			HeartBeatShapeView.setHeartSize(this.view, HeartBeatShapeView.getHeartSize(this.view) - 1);
			HeartBeatShapeView.setRingAlpha(this.view, (int) (255.0F * (300.0F - HeartBeatShapeView.getRingRadius(this.view)) / 300.0F));
			// Both ring radius and heart size must be below the minimum radius before the listener
			// fires and the step and heart size reset to 0.
			if (HeartBeatShapeView.getRingRadius(this.view) < HeartBeatShapeView.getMinRadius(this.view) && HeartBeatShapeView.getHeartSize(this.view) < HeartBeatShapeView.getMinRadius(this.view)) {
				HeartBeatShapeView.getBeatListener(this.view).onBeatComplete();
				HeartBeatShapeView.setBeatStep(this.view, 0);
				HeartBeatShapeView.setHeartSize(this.view, 0);
			}
			this.view.invalidate();
		}
	}
}
