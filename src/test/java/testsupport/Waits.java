/*
 * Lets tests wait for asynchronous work under Robolectric's paused main looper, which runs posted
 * tasks only when told to. idleUntil runs whatever is due now, with short sleeps in between, for
 * work that other threads post. The timed waitFor also moves the looper's clock on, for work
 * posted with a delay. Both give up after 15 s of wall-clock time.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The tests' waits: the main looper runs until what a test waits for (a background job, a server
 * answer) has happened.
 */
public final class Waits {

    private Waits() {
    }

    /** Runs the main looper's due tasks until the condition holds, for 15 s at most; says whether it holds. */
    public static boolean idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time; the 20 ms sleep gives background
        // threads time to post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One more idle after the loop runs anything posted as the condition came true, before the
        // condition is read for the result.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** As idleUntil, and the test fails where the condition does not come to hold. */
    public static void waitFor(BooleanSupplier done) {
        if (!idleUntil(done)) {
            fail("timed out");
        }
    }

    /** Moves the main looper's clock on by step at a time until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier done, Duration step) {
        // Unlike idleUntil, each round moves the looper clock on by step, so delayed posts come
        // due; with a step of 100 ms, a 1 s delay fires on the tenth round.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("timed out");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
