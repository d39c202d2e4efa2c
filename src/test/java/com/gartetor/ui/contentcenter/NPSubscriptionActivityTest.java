/*
 * Drives the newspaper screens under Robolectric against server data seeded through RssData. setUp
 * nulls the database singletons, logs a user in, and seeds two areas and three papers, of which
 * only np-1 is recommended. It also registers a created RssCloudService binder so that screens
 * binding to that service connect to it. Each test builds an activity from an intent and uses
 * waitFor to ride out asynchronous loads. It then follows the intent the screen started into
 * NPCommonListFragmentActivity through openList and compares the channel authors listed there with
 * the seeded ids.
 */
package com.gartetor.ui.contentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.coverflow.RssBannerFragment;

import com.gartetor.R;
import com.gartetor.document.NPAreaInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.ContentData;
import standin.RssData;
import standin.StandIn;
import testsupport.Accounts;
import testsupport.Waits;

/**
 * Newspapers: the subscription page with the recommended papers and the areas, an area's papers,
 * the search for papers, subscribing and opening a paper; the stand-in server keeps the papers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NPSubscriptionActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Static singletons outlive a single test under Robolectric, so they are nulled first to
        // keep one test's database objects out of the next.
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        // The application is fetched before the cache directories and the login, since both of
        // those steps take it or its cache dir.
        app = RuntimeEnvironment.getApplication();
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        ContentData.clear();
        RssData.clear();
        // The 101 passed here is the same number the search test later gives getCollection when it
        // looks up the stored subscription.
        Accounts.logIn(app, "20230001", "secret", 101, 3);
        RssData.areas.put(1, "北京");
        RssData.areas.put(2, "上海");
        // np-1 and np-2 sit in area 1 and np-3 in area 2, and only np-1 is recommended. So the
        // banner should end up with exactly one item, and the first area should list np-1 and
        // np-2.
        paper("np-1", "北京日报", 1, true);
        paper("np-2", "北京晚报", 1, false);
        paper("np-3", "新民晚报", 2, false);
        // The service is created directly and its binder registered on the shadow application, so
        // a bindService for RssCloudService from any screen connects to this instance.
        RssCloudService service = Robolectric.buildService(RssCloudService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RssCloudService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // RssData and ContentData hold static tables, so they are emptied after each test as well
        // as before.
        ContentData.clear();
        RssData.clear();
    }

    /**
     * Appends one channel to RssData.channels; insertion order is the order the list assertions
     * below expect, e.g. area 1 gives np-1 then np-2.
     */
    private static void paper(String dxid, String name, int areaId, boolean recommended) {
        RssData.Channel channel = new RssData.Channel();
        channel.dxid = dxid;
        channel.name = name;
        channel.coverUrl = "";
        channel.areaId = areaId;
        channel.recommended = recommended;
        RssData.channels.add(channel);
    }

    /**
     * Every wait in this class goes through Waits.waitFor with the same 100 ms Duration.
     */
    private static void waitFor(BooleanSupplier condition) {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    /**
     * Maps channels to getAuthor, which holds the seeded dxid; e.g. the search result gives the
     * list np-2, np-3.
     */
    private static List<String> authors(List<RssChannelInfo> channels) {
        List<String> list = new ArrayList<String>();
        for (RssChannelInfo channel : channels) {
            list.add(channel.getAuthor());
        }
        return list;
    }

    /** The newspaper list screen for an intent another screen sent. */
    private static NPCommonListFragmentActivity.CommonListFragment openList(Intent sent) {
        // Checking the target class first makes a wrong intent fail with a clear message instead
        // of a ClassCastException on the fragment below.
        assertEquals(NPCommonListFragmentActivity.class.getName(), sent.getComponent().getClassName());
        NPCommonListFragmentActivity list = Robolectric.buildActivity(NPCommonListFragmentActivity.class, sent)
                .setup().get();
        // The cast relies on the list activity placing its CommonListFragment in
        // android.R.id.content.
        return (NPCommonListFragmentActivity.CommonListFragment) list.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    @Test
    public void theSubscriptionPageShowsRecommendedPapersAndAreasAndAnAreaListsItsPapers() {
        Intent intent = new Intent(app, NPSubscriptionActivity.class);
        RssCataInfo cata = new RssCataInfo();
        cata.setTitle("报纸");
        cata.setCount(2);
        cata.setCode("-2");
        // The category travels as the cata extra; the page is built only after it is attached,
        // because setup runs onCreate.
        intent.putExtra("cata", cata);
        NPSubscriptionActivity activity = Robolectric.buildActivity(NPSubscriptionActivity.class, intent)
                .setup().get();

        RssBannerFragment banner = (RssBannerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_np_banner);
        NPExpandableListFragmentActivity.ExpandableListFragment areas =
                (NPExpandableListFragmentActivity.ExpandableListFragment) activity.getSupportFragmentManager()
                        .findFragmentById(R.id.fl_np_area_list);
        // Banner and area list load separately, so the wait covers both before either is read; one
        // banner item means only the recommended paper came back.
        waitFor(() -> RssBannerFragment.getRssItems(banner).size() == 1 && areas.areas.size() == 2);
        assertEquals("np-1", ((RssChannelInfo) RssBannerFragment.getRssItems(banner).get(0)).getAuthor());
        List<String> names = new ArrayList<String>();
        for (NPAreaInfo area : areas.areas) {
            names.add(area.getAreaName());
        }
        assertEquals(List.of("北京", "上海"), names);

        // Expanding group 0, the first area, starts the list activity rather than expanding in
        // place; the shadow records that started intent.
        areas.onGroupExpand(0);
        NPCommonListFragmentActivity.CommonListFragment list = openList(
                shadowOf(activity).getNextStartedActivity());
        waitFor(() -> list.channels.size() == 2);
        assertEquals(List.of("np-1", "np-2"), authors(list.channels));
        // Both activities are finished so their bindings and pending work end with the test.
        activity.finish();
        list.getActivity().finish();
    }

    @Test
    public void aRecreatedSubscriptionPageKeepsOneBannerAndOneAreaList() {
        Intent intent = new Intent(app, NPSubscriptionActivity.class);
        ActivityController<NPSubscriptionActivity> first = Robolectric.buildActivity(NPSubscriptionActivity.class, intent)
                .setup();
        // As on a rotation: the page is rebuilt from the state it saved.
        Bundle saved = new Bundle();
        // Saving state and then running the lifecycle down to destroy copies what a rotation does
        // before the page is created again from the Bundle.
        first.saveInstanceState(saved).pause().stop().destroy();
        ActivityController<NPSubscriptionActivity> again = Robolectric.buildActivity(NPSubscriptionActivity.class, intent)
                .create(saved).start();
        // Two fragments means the restored banner and area list were not added a second time
        // during the new onCreate.
        assertEquals(2, again.get().getSupportFragmentManager().getFragments().size());
        again.get().finish();
    }

    @Test
    public void searchListsMatchingPapersAndAPaperCanBeSubscribedAndOpened() {
        Intent search = new Intent(app, ContentSearchActivity.class);
        // CHANNEL_NP makes the search screen look up papers; its result opens the same list
        // activity as an area does.
        search.putExtra("channel", ContentSearchActivity.CHANNEL_NP);
        ContentSearchActivity searchActivity = Robolectric.buildActivity(ContentSearchActivity.class, search)
                .setup().get();
        // The term matches the names of np-2 and np-3 but not np-1, so the list should hold
        // exactly those two.
        searchActivity.onResult("晚报");
        NPCommonListFragmentActivity.CommonListFragment list = openList(
                shadowOf(searchActivity).getNextStartedActivity());
        waitFor(() -> list.channels.size() == 2);
        assertEquals(List.of("np-2", "np-3"), authors(list.channels));
        // The subscribe click is made only once the list holds its service, so the button acts
        // through the bound RssCloudService.
        waitFor(() -> list.service != null);

        // The adapter builds row 0 directly, with no layout pass, and row 0 is np-2.
        View row = list.mAdapter.getView(0, null, list.getListView());
        assertEquals("北京晚报", ((android.widget.TextView) row.findViewById(
                R.id.item_content_center_video_middle_text_view_name)).getText().toString());
        row.findViewById(R.id.item_content_center_video_middle_subscribe_button).performClick();
        // The server side records the subscription per user, keyed by dxid with the type np; the
        // local collection then stores the paper's name as its cover.
        waitFor(() -> "np".equals(ContentData.of("20230001").get("np-2")));
        assertEquals("北京晚报", CollectionsDao.getInstance(app).getCollection("np-2", 101, "20230001").getCover());

        // Clicking the same row opens RssChannelContentActivity, which receives the paper's dxid
        // as the author of its channelInfo extra.
        list.onListItemClick(list.getListView(), row, 0, 0);
        Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(RssChannelContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("np-2", ((RssChannelInfo) opened.getParcelableExtra("channelInfo")).getAuthor());
        list.getActivity().finish();
    }
}
