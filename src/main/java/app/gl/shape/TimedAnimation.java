/*
 * Time-driven animation whose update turns a start time, delay and duration into progress, eases
 * it through the interpolator and hands it to the subclass's applyFrame. GlShape.draw calls update
 * each frame with the current animation time until it returns false. restart re-arms running and
 * marks the animation pending, and finish reports an end only if a start was reported. The started
 * and ended flags keep onStart and onEnd from firing twice.
 */
package app.gl.shape;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class TimedAnimation {
	public long startTime;
	public long delay;
	public long duration;
	public Interpolator interpolator;
	public AnimationListener listener;

	public boolean ended;
	public boolean started;
	public boolean running;
	public boolean reverse;
	public boolean pending;

	public TimedAnimation() {
		pending = false;
		running = true;
		startTime = -1;
		duration = 600;
		ended = false;
		started = false;
		reverse = false;
		initInterpolator();
	}

	public void setListener(AnimationListener l) {
		listener = l;
	}

	public void initInterpolator() {
		if (interpolator == null) {
			interpolator = new AccelerateDecelerateInterpolator();
		}
	}

	public long getDelay() {
		return delay;
	}

	public boolean isPending() {
		return pending;
	}

	public void reset() {
		running = true;
		pending = false;
	}

	public void setDuration(long duration) {
		if (duration < 0) {
			throw new IllegalArgumentException(
					"Animation duration cannot be negative");
		}
		this.duration = duration;
	}

	public void start(long startTime) {
		this.startTime = startTime;
		running = true;
		ended = false;
		started = false;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public boolean update(long timeMillis, GlShape shape) {
		if (!running) {
			return false;
		}

		// A start time of -1 means unset, so the first update anchors the animation at that
		// frame's time.
		if (startTime == -1) {
			startTime = timeMillis;
		}

		final long thisStartTime = startTime + getDelay();

		float normalizedTime;

		// Example: with startTime 1000, delay 200 and duration 600, time 1500 gives (1500 - 1200)
		// / 600 = 0.5, and any time before 1200 gives a negative value that is clamped to 0.
		if (this.duration != 0) {
			normalizedTime = (float) (timeMillis - thisStartTime)
					/ (float) this.duration;
		} else {
			// time is a step-change with a zero duration
			normalizedTime = timeMillis < startTime ? 0f : 1f;
		}

		boolean expired = normalizedTime >= 1.0f;
		running = !expired;

		normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);

		if (reverse)
			normalizedTime = 1f - normalizedTime;

		if (normalizedTime >= 0.0f && normalizedTime <= 1.0f) {

			final float interpolatedTime = interpolator
					.getInterpolation(normalizedTime);

			if (started == false) {
				if (listener != null)
					listener.onStart(this);
				applyFrame(interpolatedTime, shape);
				started = true;
			} else if (normalizedTime > 0f) {
				applyFrame(interpolatedTime, shape);
			}
		}

		if (expired && ended == false) {
			ended = true;
			if (listener != null)
				listener.onEnd(this);
		}

		return running;
	}

	public abstract void applyFrame(float interpolatedTime, GlShape shape);

	public void restart(GlShape shape) {
		reset();
		pending = true;
	}

	public void finish() {
		if (started && ended == false) {
			ended = true;
			if (listener != null)
				listener.onEnd(this);
		}
	}

	public static interface AnimationListener {
		public void onStart(TimedAnimation animation);

		public void onEnd(TimedAnimation animation);
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
}
