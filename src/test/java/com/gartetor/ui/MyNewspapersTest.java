/*
 * Drives the MyNewspapers screen under Robolectric against a local StandIn server. setUp resets
 * the DAO singletons, logs a user in and saves two type-2 papers both through CollectionsDao and
 * in ContentData for that user. It then binds a real RssCloudService, so the screen's bindService
 * gets its LocalBinder. Each test opens the screen and waits until it lists both papers plus a
 * trailing null entry and holds the service, then acts on the grid. Results are checked three
 * ways: the ids the screen shows, the ids CollectionsDao returns for type 2, level 101 and this
 * user, and what ContentData keeps under the user.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.collections.db.UserSettingDao;

import com.elnoren.bookshelf.GridView;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.RssCloudService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ContentData;
import standin.RssData;
import standin.StandIn;
import testsupport.Accounts;
import testsupport.Waits;

/**
 * My newspapers: the subscribed papers as an editable grid (delete, drag to reorder) kept in step
 * with the cloud through RssCloudService; the stand-in server keeps the user's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MyNewspapersTest {

    /**
     * The same id is used for the login, the saved rows' source and the ContentData key; all three
     * must match for stored() to find the rows.
     */
    private static final String USER = "20230001";
    private Application app;
    /**
     * Kept from the service built in setUp so a test can call startSync on the very instance the
     * screen is bound to.
     */
    private RssCloudService.LocalBinder cloud;

    @Before
    public void setUp() {
        // Clearing these static singletons makes each test reopen its stores; an instance left
        // from a previous test would otherwise carry its state over.
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        UserSettingDao.instance = null;
        app = RuntimeEnvironment.getApplication();
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        ContentData.clear();
        RssData.clear();
        // The level 101 given here is the same level the saved papers carry and stored() filters
        // on.
        Accounts.logIn(app, USER, "secret", 101, 3);
        // The orders 1 and 2 fix the expected display order, np-1 before np-2.
        subscribed("np-1", "北京日报", 1);
        subscribed("np-2", "北京晚报", 2);
        RssCloudService service = Robolectric.buildService(RssCloudService.class).create().get();
        cloud = (RssCloudService.LocalBinder) service.onBind(null);
        // Registers the binder so a bindService for RssCloudService from the screen is answered
        // with this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RssCloudService.class), cloud);
    }

    @After
    public void tearDown() {
        // ContentData and RssData are static and shared with the server, so they are cleared after
        // each test as well as before it.
        ContentData.clear();
        RssData.clear();
    }

    /** A paper subscribed on this device and in the cloud. */
    private void subscribed(String dxid, String name, int order) {
        // The dxid goes into author, which both shown() and stored() read back; type 2 and level
        // 101 are the values stored() filters on.
        RssCollectionsInfo info = new RssCollectionsInfo();
        info.setAuthor(dxid);
        info.setCover(name);
        info.setTitle("报纸");
        info.setType(2);
        info.setOrder(order);
        info.setLevel(101);
        info.setSource(USER);
        CollectionsDao.getInstance(app).save(info);
        ContentData.of(USER).put(dxid, "np");
    }

    private static void waitFor(BooleanSupplier condition) {
        // Every wait in this class passes the same 100 ms duration to Waits.waitFor.
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    private static List<String> shown(MyNewspapers screen) {
        List<String> ids = new ArrayList<String>();
        for (RssChannelInfo channel : screen.channelList) {
            // A null channel is kept as null rather than skipped, so the add slot appears as a
            // trailing null in the result.
            ids.add(channel == null ? null : channel.getAuthor());
        }
        return ids;
    }

    private List<String> stored() {
        List<String> ids = new ArrayList<String>();
        // Returns only type-2 rows at level 101 for USER, in the DAO's order; the drag test
        // expects that order to follow the new positions.
        for (RssCollectionsInfo info : CollectionsDao.getInstance(app)
                .getCollectionsByResourceTypes(new int[] {2}, 101, USER)) {
            ids.add(info.getAuthor());
        }
        return ids;
    }

    private MyNewspapers open() {
        MyNewspapers screen = Robolectric.buildActivity(MyNewspapers.class, new Intent(app, MyNewspapers.class))
                .setup().get();
        // A size of 3 means both papers plus the add slot; cloudService must also be set, because
        // deleting and syncing go through the bound service.
        waitFor(() -> screen.channelList.size() == 3 && screen.cloudService != null);
        return screen;
    }

    @Test
    public void subscribedPapersShowInOrderWithTheAddSlotAndDragReordersThem() {
        MyNewspapers screen = open();
        assertEquals(java.util.Arrays.asList("np-1", "np-2", null), shown(screen));

        // Moving index 0 to 1 swaps the two papers while the add slot stays last, and the new
        // order must reach the local store, not only the list.
        GridView.getCallback(screen.gridView).onItemMoved(0, 1);
        assertEquals(java.util.Arrays.asList("np-2", "np-1", null), shown(screen));
        assertEquals(java.util.Arrays.asList("np-2", "np-1"), stored());
        screen.finish();
    }

    @Test
    public void deletingSelectedPapersRemovesThemHereAndInTheCloud() {
        MyNewspapers screen = open();
        // Selects the first paper directly through the adapter's selection set instead of by a
        // long press.
        screen.adapter.getSelected().add(screen.channelList.get(0));
        screen.deleteButton.performClick();

        assertEquals(java.util.Arrays.asList("np-2", null), shown(screen));
        assertEquals(java.util.Arrays.asList("np-2"), stored());
        // The list and the local store change at once, but the cloud removal may finish later, so
        // it is waited for.
        waitFor(() -> !ContentData.of(USER).containsKey("np-1"));
        assertFalse(screen.adapter.isSelectionMode());
        screen.finish();
    }

    @Test
    public void aCloudSyncBringsInPapersSubscribedElsewhere() {
        MyNewspapers screen = open();
        // A paper added only on the cloud side, as if subscribed from another device.
        ContentData.of(USER).put("np-3", "np");
        cloud.startSync();
        waitFor(() -> shown(screen).contains("np-3"));
        assertEquals(3, stored().size());
        assertTrue(stored().contains("np-3"));
        // The synced paper goes in before the add slot, which must still be the last entry.
        assertNull(shown(screen).get(shown(screen).size() - 1));
        screen.finish();
    }
}
