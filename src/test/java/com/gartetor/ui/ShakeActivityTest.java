/*
 * Feeds accelerometer readings to ShakeActivity through Robolectric's sensor shadows and checks
 * what a shake triggers. On a shake the flipper moves to its second child, the vibrator runs for
 * 300 ms, a WebAppViewerFragment fills the shake page and the listener is dropped for two seconds.
 * setUp adds a fake accelerometer before the activity is built, so the activity finds it when it
 * registers shakeListener. Each reading sleeps 100 ms of real time and then idles the main looper,
 * so work the listener posts runs before the asserts.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ViewFlipper;

import app.base.BaseApplication;

import com.gartetor.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Shake: a shake of the phone vibrates it and opens the shake page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShakeActivityTest {

    ShadowSensorManager sensors;
    Sensor accelerometer;
    ShakeActivity shake;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity is built, so that it is there when the activity
        // registers its listener.
        sensors.addSensor(accelerometer);
        shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        shake.finish();
    }

    /** The accelerometer reads x, y, z, 100 ms after its last reading. */
    void reading(float x, float y, float z) throws InterruptedException {
        // the listener times readings by the wall clock
        Thread.sleep(100);
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build();
        sensors.sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShakeVibratesAndOpensTheShakePage() throws InterruptedException {
        // Two equal resting readings come first, so the third reading's change is only its jump in
        // x and y.
        reading(0, 0, 9.8f);
        reading(0, 0, 9.8f);
        reading(100, 100, 9.8f);

        // Child 1 is the shake page; child 0 is the resting view, which the next test expects to
        // stay shown.
        assertEquals(1, ((ViewFlipper) shake.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(300, shadowOf(shake.vibrator).getMilliseconds());
        assertTrue(shake.getSupportFragmentManager().findFragmentById(R.id.fl_shake_webpage) instanceof WebAppViewerFragment);
        // one shake, one page: the accelerometer is listened to again only after two seconds
        assertFalse(sensors.hasListener(shake.shakeListener));
        // Advances the looper clock by two seconds so the delayed re-registration runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(sensors.hasListener(shake.shakeListener));
    }

    @Test
    public void aGentleMoveBelowTheThresholdIsNoShake() throws InterruptedException {
        reading(0, 0, 9.8f);
        reading(0, 0, 9.8f);
        // 3 m/s² in 100 ms gives 300, below the threshold of 4000 (a swing of 100, 100 gives 14142)
        reading(3, 0, 9.8f);

        // Nothing is triggered: no vibration, the flipper still on child 0 and the listener still
        // registered.
        assertFalse(shadowOf(shake.vibrator).isVibrating());
        assertEquals(0, ((ViewFlipper) shake.findViewById(R.id.flipper)).getDisplayedChild());
        assertTrue(sensors.hasListener(shake.shakeListener));
    }
}
