/*
 * Drives ScannedRecordsActivity under Robolectric against a ScannedRecordStore that setUp seeds
 * with two scans. The list fills after setup returns, so both tests first wait until the adapter
 * holds two rows. One test checks the count header and the intent a tap starts. The other checks
 * the store and the header after a delete.
 */
package com.gartetor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.base.BaseApplication;
import app.collections.db.RssDatabaseManager;
import app.collections.db.ScannedRecordStore;
import app.login.UserPreferences;

import com.gartetor.R;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.ui.CaptureISBNLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Scan history: the past scans are listed, newest first, and one is looked up again or deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScannedRecordsActivityTest {

    /**
     * Kept so the delete test can count and query the rows after the screen has acted on them.
     */
    ScannedRecordStore store;

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so the store is rebuilt on this test's fresh Robolectric
        // application, not on a database left by an earlier test.
        RssDatabaseManager.instance = null;
        ScannedRecordStore.instances = null;
        store = ScannedRecordStore.getInstance(app, UserPreferences.getUsername(app));
        store.save(record("1001", "高等数学", "978-7-04-039663-8"));
        // the store stamps each scan with the wall clock, so the second one is saved a little later
        Thread.sleep(5);
        store.save(record("1002", "围城", "978-7-02-009000-6"));
    }

    /**
     * Uses the ssnum as the dxid too and leaves the author empty, so rows differ only in ssnum,
     * title and ISBN.
     */
    static SearchResultInfo record(String ssnum, String title, String isbn) {
        SearchResultInfo info = new SearchResultInfo();
        info.setSsnum(ssnum);
        info.setDxid(ssnum);
        info.setTitle(title);
        info.setIsbn(isbn);
        info.setAuthor("");
        return info;
    }

    @Test
    public void pastScansAreListedAndOneIsLookedUpAgain() {
        ScannedRecordsActivity history = Robolectric.buildActivity(ScannedRecordsActivity.class).setup().get();
        idleUntil(() -> history.listView.getAdapter().getCount() == 2);
        assertEquals("共2条扫描记录", ((TextView) history.findViewById(R.id.tv_notification)).getText().toString());

        // Position 1 is the second row; with the newest first, that is the 1001 scan saved before
        // the sleep.
        history.listView.performItemClick(null, 1, 1);
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(CaptureISBNLoading.class.getName(), again.getComponent().getClassName());
        String isbn = again.getStringExtra("CaptureIsbn");
        // the one scanned first is listed last, its ISBN without hyphens
        assertEquals("9787040396638", isbn);
        history.finish();
    }

    @Test
    public void aSelectedScanIsDeletedFromTheHistory() {
        ScannedRecordsActivity history = Robolectric.buildActivity(ScannedRecordsActivity.class).setup().get();
        idleUntil(() -> history.listView.getAdapter().getCount() == 2);

        // Position 0 is the newest scan, 1002; the long click selects it so the delete button acts
        // on it.
        history.onItemLongClick(history.listView, null, 0, 0);
        history.findViewById(R.id.btn_delete).performClick();
        idleUntil(() -> history.listView.getAdapter().getCount() == 1);

        assertEquals(1, store.count());
        assertNull(store.findBySsnum("1002"));
        assertEquals("共1条扫描记录", ((TextView) history.findViewById(R.id.tv_notification)).getText().toString());
        history.finish();
    }
}
