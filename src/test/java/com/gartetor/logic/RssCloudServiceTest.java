/*
 * Robolectric tests for RssCloudService's subscription queue. setUp clears the static database
 * singletons, starts StandIn, empties ContentData and logs USER in, so each test begins with empty
 * stores. Actions enter through the LocalBinder that onBind returns. ContentData.accepting decides
 * whether an add is taken, and pending counts the rows still queued in ActionHistoryStore. Every
 * check is polled with waitFor, because an upload completes after recordAction or startSync has
 * returned.
 */
package com.gartetor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.waitFor;

import android.app.Application;

import app.base.BaseApplication;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.collections.db.UserSettingDao;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.ContentData;
import standin.StandIn;
import testsupport.Accounts;

/**
 * The subscription queue: an action the server refused stays queued and stored, and is uploaded
 * once the service loads its history again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RssCloudServiceTest {

    /**
     * The logged-in account, used both as the owner key in ActionHistoryStore and as the key
     * passed to ContentData.of.
     */
    private static final String USER = "20230001";
    private Application app;

    @Before
    public void setUp() {
        // Nulling these instances makes the next getInstance build new stores over this test's
        // application, instead of reusing stores from an earlier test.
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        UserSettingDao.instance = null;
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        ContentData.clear();
        Accounts.logIn(app, USER, "secret", 101, 3);
    }

    @After
    public void tearDown() {
        ContentData.clear();
    }

    /**
     * The queue in these tests is the set of rows of type 0 owned by USER; a stored action that is
     * still unsent counts here.
     */
    private int pending() {
        return ActionHistoryStore.getInstance(app).listByOwnerAndType(USER, 0).size();
    }

    @Test
    public void aSubscriptionTheServerRefusedIsUploadedWhenTheServiceLoadsItsHistoryAgain() {
        ServiceController<RssCloudService> first = Robolectric.buildService(RssCloudService.class).create();
        RssCloudService.LocalBinder binder = (RssCloudService.LocalBinder) first.get().onBind(null);
        // With accepting off, the add is refused: it appears in ContentData.refused as add:rss-1
        // and stays queued, so pending is 1.
        ContentData.accepting = false;
        binder.recordAction("c1", "rss-1", "人民日报", 5);
        waitFor(() -> ContentData.refused.contains("add:rss-1"), Duration.ofMillis(100));
        assertEquals(1, pending());

        ContentData.accepting = true;
        // The first service is destroyed and a new one is created, so the retry can only come from
        // the stored history, not from the first service's memory.
        first.destroy();
        RssCloudService.LocalBinder again = (RssCloudService.LocalBinder) Robolectric
                .buildService(RssCloudService.class).create().get().onBind(null);
        // startSync makes the new service load the stored action and upload it, and this time it
        // is accepted.
        again.startSync();
        waitFor(() -> ContentData.of(USER).containsKey("rss-1"), Duration.ofMillis(100));
        assertEquals("rss", ContentData.of(USER).get("rss-1"));
        // The queue row disappears only after the upload succeeds, which is why the check for
        // accepted comes after this wait.
        waitFor(() -> pending() == 0, Duration.ofMillis(100));
        assertTrue(ContentData.accepted.contains("add:rss-1"));
    }

    @Test
    public void aSubscriptionToASchoolChannelWithASpacedTitleReachesTheServer() {
        RssCloudService.LocalBinder binder = (RssCloudService.LocalBinder) Robolectric
                .buildService(RssCloudService.class).create().get().onBind(null);
        // The first argument is a title containing a space, the name is empty, and the type is 16;
        // the subscription must still reach the server and be stored as srss.
        binder.recordAction("校园 新闻", "srss-1", "", 16);
        waitFor(() -> ContentData.of(USER).containsKey("srss-1"), Duration.ofMillis(100));
        assertEquals("srss", ContentData.of(USER).get("srss-1"));
    }
}
