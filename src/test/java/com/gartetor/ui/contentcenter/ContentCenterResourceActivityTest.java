/*
 * Tests the content center's page stack against ContentData entries and RssCloudService. setUp
 * seeds a tree: roots c1 and c2. c1 holds channel rss-1 and sub-catalogue c11, c11 holds rss-2,
 * and c2 holds web app app-1. setUp then creates the service and registers its binder so the
 * activity's bind reaches it. open() waits until the root page shows both roots and cloudService
 * is set. tap and toggle act on whichever page is on top. The tests push pages by tapping
 * catalogues and pop them with back, waiting for animating to clear between steps.
 */
package com.gartetor.ui.contentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;

import com.gartetor.R;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebAppInfo;
import com.gartetor.logic.RssCloudService;

import java.io.File;
import java.time.Duration;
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
import standin.StandIn;
import testsupport.Accounts;
import testsupport.Waits;

/**
 * The content center as the home page opens it: categories stacked as pages, channels and web apps
 * subscribed through RssCloudService, with the stand-in server keeping the catalogue and each
 * user's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContentCenterResourceActivityTest {

    private Application app;

    @Before
    public void setUp() {
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        // ContentData is static, so it is cleared here and again in tearDown.
        ContentData.clear();
        // This login is the account, with the 101 passed here, that getCollection and
        // ContentData.of are checked against later.
        Accounts.logIn(app, "20230001", "secret", 101, 3);

        entry(null, true, false, "c1", "报刊", "rss");
        entry(null, true, false, "c2", "应用", "app");
        entry("c1", false, false, "rss-1", "人民日报", null);
        entry("c1", true, false, "c11", "地方报刊", "rss");
        entry("c11", false, false, "rss-2", "北京晚报", null);
        // app-1 is the only entry with webApp set.
        entry("c2", false, true, "app-1", "图书馆", null);
        startService();
    }

    @After
    public void tearDown() {
        ContentData.clear();
    }

    /**
     * Arguments in order: parent id (null for a root), whether it is a catalogue, whether it is a
     * web app, id, name and resType. Catalogues here carry a resType and leaves carry none.
     */
    private static void entry(String parent, boolean cata, boolean webApp, String id, String name, String resType) {
        ContentData.Entry e = new ContentData.Entry();
        e.parent = parent;
        e.cata = cata;
        e.webApp = webApp;
        e.id = id;
        e.name = name;
        e.resType = resType;
        ContentData.entries.add(e);
    }

    /** The cloud service, running the way the home page leaves it for the screens that bind it. */
    private void startService() {
        RssCloudService service = Robolectric.buildService(RssCloudService.class).create().get();
        // The binder is registered by component name, so any bind to RssCloudService receives this
        // one binder. onBind is passed null.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RssCloudService.class), service.onBind(null));
    }

    /** The content center as HomeFragment starts it. */
    private ContentCenterResourceActivity open() {
        ContentCenterResourceActivity activity = Robolectric
                .buildActivity(ContentCenterResourceActivity.class,
                        new Intent(app, ContentCenterResourceActivity.class))
                .setup().get();
        // Two items is the number of root entries, and a non-null cloudService shows the bind has
        // completed.
        waitFor(() -> activity.getTopPage().adapter.getCount() == 2 && activity.cloudService != null);
        return activity;
    }

    private static void tap(ContentCenterResourceActivity activity, int position) {
        ContentCenterResourceActivity.PageHolder page = activity.getTopPage();
        // The click is by position with no view, which is enough to reach the list's item click
        // listener.
        page.listView.performItemClick(null, position, 0);
    }

    private static void toggle(ContentCenterResourceActivity activity, int position) {
        ContentCenterResourceActivity.PageHolder page = activity.getTopPage();
        // This builds a fresh row for the position and clicks its favourite button, so the toggle
        // acts on that row's item.
        View row = page.adapter.getView(position, null, page.listView);
        row.findViewById(R.id.buttonItemFavorite).performClick();
    }

    private static void waitFor(BooleanSupplier condition) {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    /**
     * As the assertions show, seeded names come back through getTitle for catalogues, getLink for
     * channels, and getCover for everything else.
     */
    private static String title(Object item) {
        if (item instanceof RssCataInfo) {
            return ((RssCataInfo) item).getTitle();
        }
        if (item instanceof RssChannelInfo) {
            return ((RssChannelInfo) item).getLink();
        }
        // Anything that is neither type is cast to WebAppInfo, so an unexpected item type fails
        // with a ClassCastException.
        return ((WebAppInfo) item).getCover();
    }

    @Test
    public void aCategoryOpensAsAPageWithItsChannelsAndBackClosesIt() {
        ContentCenterResourceActivity activity = open();
        assertEquals("报刊", title(activity.getTopPage().adapter.getItem(0)));
        assertEquals("应用", title(activity.getTopPage().adapter.getItem(1)));

        tap(activity, 0);
        // Tapping a catalogue pushes its page at once, but the page's items arrive later, hence
        // the wait below.
        assertEquals(2, activity.pageStack.size());
        ContentCenterResourceActivity.PageHolder page = activity.getTopPage();
        assertEquals("报刊", page.titleView.getText().toString());
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals("人民日报", title(page.adapter.getItem(0)));
        assertEquals("地方报刊", title(page.adapter.getItem(1)));

        // While more than the root is stacked, back pops a page instead of finishing.
        activity.onBackPressed();
        waitFor(() -> activity.pageStack.size() == 1);
        assertEquals("报刊", title(activity.getTopPage().adapter.getItem(0)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pagesStackInOrderAndBackPopsThemDownToTheRoot() {
        ContentCenterResourceActivity activity = open();
        tap(activity, 0);
        // The next tap waits for animating to clear as well as for the items, so it acts on a
        // settled page.
        waitFor(() -> activity.getTopPage().adapter.getCount() == 2 && !activity.animating);
        // Position 1 on c1's page is c11, whose only entry is rss-2.
        tap(activity, 1);
        assertEquals(3, activity.pageStack.size());
        waitFor(() -> activity.getTopPage().adapter.getCount() == 1 && !activity.animating);
        assertEquals("北京晚报", title(activity.getTopPage().adapter.getItem(0)));

        activity.onBackPressed();
        waitFor(() -> activity.pageStack.size() == 2 && !activity.animating);
        assertEquals("报刊", activity.getTopPage().titleView.getText().toString());
        assertEquals("地方报刊", title(activity.getTopPage().adapter.getItem(1)));
        activity.onBackPressed();
        waitFor(() -> activity.pageStack.size() == 1 && !activity.animating);
        assertFalse(activity.isFinishing());
        // With only the root left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscribingAChannelOrWebAppStoresItLocallyAndInTheCloudAndUnsubscribingRemovesIt() {
        ContentCenterResourceActivity activity = open();
        CollectionsDao collections = CollectionsDao.getInstance(app);
        tap(activity, 0);
        waitFor(() -> activity.getTopPage().adapter.getCount() == 2 && !activity.animating);

        toggle(activity, 0);
        // The local copy exists immediately, keyed by id, the 101 from logIn, and the user id. The
        // cloud copy is polled for on the next line.
        assertNotNull(collections.getCollection("rss-1", 101, "20230001"));
        waitFor(() -> ContentData.of("20230001").containsKey("rss-1"));
        // kept under the user whose session asked, and no other
        assertEquals(1, ContentData.subscriptions.values().stream().filter(m -> m.containsKey("rss-1")).count());

        // Toggling the same row a second time removes both the local and the cloud copy.
        toggle(activity, 0);
        assertNull(collections.getCollection("rss-1", 101, "20230001"));
        waitFor(() -> !ContentData.of("20230001").containsKey("rss-1"));

        activity.onBackPressed();
        waitFor(() -> activity.pageStack.size() == 1 && !activity.animating);
        // Position 1 on the root is c2, whose only entry is app-1.
        tap(activity, 1);
        waitFor(() -> activity.getTopPage().adapter.getCount() == 1 && !activity.animating);
        toggle(activity, 0);
        assertNotNull(collections.getCollection("app-1", 101, "20230001"));
        waitFor(() -> ContentData.of("20230001").containsKey("app-1"));
        activity.finish();
    }
}
