/*
 * Counts down on a main-looper Handler. It reports onStart at once, onTick after each step while
 * seconds remain, and onFinish when the count reaches zero or below. A new start cancels any
 * pending step first.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts seconds down on the main thread and reports start, each step and the end to its listener.
 */
public class CountdownTimer {

    public interface Listener {
        void onStart();

        void onTick(int leftSeconds);

        void onFinish();
    }

    /**
     * Tied to the main looper, so all listener callbacks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Listener listener;
    /**
     * Seconds still left, updated just before each callback.
     */
    public int leftSeconds;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts from seconds and steps down by step seconds; a running countdown starts over.
     */
    public void start(int seconds, final int step) {
        // Removes every pending callback on this handler, so an earlier countdown cannot keep
        // ticking.
        handler.removeCallbacksAndMessages(null);
        leftSeconds = seconds;
        // start calls the listener without a null check, so it must be set before start.
        listener.onStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftSeconds -= step;
                if (leftSeconds > 0) {
                    listener.onTick(leftSeconds);
                    // Reposts the same Runnable. start(10, 5) ticks with 5 after 5 s, then
                    // finishes after 10 s.
                    handler.postDelayed(this, step * 1000L);
                } else {
                    listener.onFinish();
                }
            }
        }, step * 1000L);
    }
}
