/*
 * Checks that AppStateMonitor counts started activities and sends its stop broadcast only when the
 * count drops to zero, and its start broadcast when an activity starts again from zero.
 */
package com.app.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {

    @Test
    public void broadcastsStopWhenTheLastActivityStopsAndStartWhenOneStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Test action names, so the sent intents can be told apart by action.
        AppStorage.startAction = "test.start";
        AppStorage.stopAction = "test.stop";
        AppStateMonitor monitor = new AppStateMonitor(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts already sent before the test acts are counted, and all checks are made
        // relative to that number.
        int before = sent.size();

        monitor.onActivityCreated();
        monitor.onActivityStarted();
        monitor.onActivityStarted();
        monitor.onActivityStopped();
        // Two starts and one stop leave one activity started, so nothing is sent yet.
        assertEquals(before, sent.size());

        monitor.onActivityStopped();
        // The second stop brings the count to zero, which sends exactly one broadcast.
        assertEquals(before + 1, sent.size());
        assertEquals("test.stop", sent.get(before).getAction());

        monitor.onActivityStarted();
        assertEquals(before + 2, sent.size());
        assertEquals("test.start", sent.get(before + 1).getAction());
    }
}
