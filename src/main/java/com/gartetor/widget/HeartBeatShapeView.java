/*
 * Holds the drawing state of a volume heart and ring; onDraw only paints these fields, centred in
 * the view. updateVolume sets targetSize and, for any positive volume, growing. startBeat resets
 * both sizes and starts HeartBeatPulseThread and HeartBeatResetThread, once per beat. stopBeat
 * stores the listener and sets shrinking. Detaching zeroes beatStep and drops anything queued on
 * beatHandler. The static methods read and write the sizes, ring, flags, step and listener from
 * outside the class.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui.widget.HeartBeatHandler;
import app.ui.widget.HeartBeatPulseThread;
import app.ui.widget.HeartBeatResetThread;
import app.util.DisplayUtil;

import com.gartetor.R;

/**
 * The speech screen's volume heart: a filled circle whose size eases toward the last volume and,
 * while a beat runs, a ring that grows out of it and fades. stopBeat shrinks both and then calls
 * the listener. The animation steps run in HeartBeatHandler, fed by the pulse and reset threads.
 */
public class HeartBeatShapeView extends View {

	public interface OnBeatCompleteListener {
		void onBeatComplete();
	}

	/** Pixels of heart radius per volume unit. */
	public static final int VOLUME_SCALE = 3;

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final HeartBeatHandler beatHandler = new HeartBeatHandler(this);
	public final float minRadius;
	public int heartSize;
	public int targetSize;
	public float ringRadius;
	public int ringAlpha;
	/** Whether the ring is shown: a sound starts it, and it ends when the ring restarts. */
	public boolean growing;
	public boolean shrinking;
	/** Steps of the running beat; 0 when no beat runs. */
	public int beatStep;
	public OnBeatCompleteListener beatListener;

	public HeartBeatShapeView(Context context) {
		this(context, null);
	}

	public HeartBeatShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40 dp converted to pixels: the heart's radius at volume 0 and its starting size.
		minRadius = DisplayUtil.dpToPx(context, 40);
		targetSize = (int) minRadius;
		paint.setColor(getResources().getColor(R.color.light_blue));
	}

	public void updateVolume(int volume) {
		// With minRadius at 120 pixels, a volume of 10 gives a target of 150. A volume of 0
		// restores the minimum but leaves growing set.
		targetSize = (int) minRadius + volume * VOLUME_SCALE;
		if (volume > 0) {
			growing = true;
		}
	}

	public void startBeat() {
		shrinking = false;
		// A running beat is not restarted; a repeat call only cancels a pending shrink.
		if (beatStep != 0) {
			return;
		}
		beatStep = 1;
		// The heart starts at the minimum radius, not at targetSize.
		heartSize = (int) minRadius;
		ringRadius = minRadius;
		new HeartBeatPulseThread(this).start();
		new HeartBeatResetThread(this).start();
	}

	/**
	 * Shrinks the heart and the ring; the listener is called once both are gone (at once if no
	 * beat runs).
	 */
	public void stopBeat(OnBeatCompleteListener listener) {
		beatListener = listener;
		if (beatStep == 0) {
			// The listener is called synchronously here and must not be null.
			listener.onBeatComplete();
			return;
		}
		shrinking = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// A zero beatStep stops the ring from being drawn and makes isStopped true.
		beatStep = 0;
		beatHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		// The ring needs a running beat, one of growing or shrinking, and a positive radius.
		if (beatStep != 0 && (growing || shrinking) && ringRadius > 0) {
			paint.setStyle(Paint.Style.STROKE);
			// ringAlpha is clamped to 0 through 255, so 300 draws as 255 and -20 as 0.
			paint.setAlpha(Math.max(0, Math.min(255, ringAlpha)));
			canvas.drawCircle(cx, cy, ringRadius, paint);
		}
		if (heartSize > 0) {
			paint.setStyle(Paint.Style.FILL);
			// The paint is shared with the ring, so the alpha is set back to opaque.
			paint.setAlpha(255);
			canvas.drawCircle(cx, cy, heartSize, paint);
		}
	}

	public static int getHeartSize(HeartBeatShapeView view) {
		return view.heartSize;
	}

	public static void setHeartSize(HeartBeatShapeView view, int size) {
		view.heartSize = size;
	}

	public static int getTargetSize(HeartBeatShapeView view) {
		return view.targetSize;
	}

	public static void advanceBeat(HeartBeatShapeView view) {
		view.beatStep++;
	}

	public static float getRingRadius(HeartBeatShapeView view) {
		return view.ringRadius;
	}

	public static void setRingRadius(HeartBeatShapeView view, float radius) {
		view.ringRadius = radius;
	}

	public static float getMinRadius(HeartBeatShapeView view) {
		return view.minRadius;
	}

	public static void setGrowing(HeartBeatShapeView view, boolean growing) {
		view.growing = growing;
	}

	public static void setRingAlpha(HeartBeatShapeView view, int alpha) {
		view.ringAlpha = alpha;
	}

	public static OnBeatCompleteListener getBeatListener(HeartBeatShapeView view) {
		return view.beatListener;
	}

	public static void setBeatStep(HeartBeatShapeView view, int step) {
		view.beatStep = step;
	}

	public static boolean isStopped(HeartBeatShapeView view) {
		return view.beatStep == 0;
	}

	public static HeartBeatHandler getBeatHandler(HeartBeatShapeView view) {
		return view.beatHandler;
	}
}
