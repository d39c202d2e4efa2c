/*
 * Checks the offline path of event logging: with no active network,
 * StatisticsLogger.logScanBarcode starts StatisticsService, and running that service on the
 * started intent stores the request in StatisticDao. The stored record is a GET whose URL names
 * the scanbarcode function, it is kept under the username guest, and findByUser finds it with -1
 * and null.
 */
package app.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.statistics.db.StatisticDao;
import app.util.StatisticsLogger;

import com.gartetor.statistics.StatisticsService;
import com.gartetor.statistics.dao.StatisticInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRecordTest {

    @Test
    public void eventLoggedOfflineIsStoredAsGuestRecord() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which is the case this test covers.
        shadowOf(cm).setActiveNetworkInfo(null);

        StatisticsLogger.logScanBarcode(app);
        Intent intent = shadowOf(app).getNextStartedService();
        // Robolectric does not run the started service by itself; create followed by startCommand
        // processes the intent.
        Robolectric.buildService(StatisticsService.class, intent).create().startCommand(0, 1);

        StatisticInfo stored = StatisticDao.getInstance(app).findByUser(-1, null);
        assertEquals("GET", stored.getMethod());
        assertEquals("guest", stored.getUsername());
        assertTrue(stored.getUrl().contains("funName=scanbarcode"));
    }
}
