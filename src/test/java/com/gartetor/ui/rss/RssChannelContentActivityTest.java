/*
 * Exercises the RSS screens against a server started by StandIn whose RssData holds 25 items of
 * channel rss-tech, with user 20230001 logged in. The channel screen lists items a page at a time
 * and opens one in a view pager whose current fragment is either a NewRssArticleFragment or an
 * RssArticleFragment; tests reach its article through pagerAdapter.currentFragment. Other tests
 * cover favourites, a shared-link screen, the cloud sync that stores subscriptions, and the
 * offline download queue, where articles and pictures are stored and later shown with no network.
 * Tests mostly wait by advancing the main looper while background threads work, and DAO singletons
 * are cleared first so each test opens fresh databases.
 */
package com.gartetor.ui.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.cache.CachePaths;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.FavoriteStore;
import app.collections.db.RssDatabaseManager;
import app.collections.db.SiteNewsDao;
import app.collections.db.UserSettingDao;
import app.login.UserPreferences;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.RssDownloadService;
import com.gartetor.ui.settings.RssDownloadActivity;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;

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
 * Reading an RSS channel: its items page by page, an article in the pager with font size and
 * favourite, the favourites list and its reader; the stand-in server keeps the articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RssChannelContentActivityTest {

    /**
     * The user id used for login and for every per-user store the tests read.
     */
    private static final String USER = "20230001";
    private Application app;
    /**
     * Binder of the RssCloudService built in setUp; tests call startSync on it directly to run the
     * subscription sync.
     */
    private RssCloudService.LocalBinder cloud;

    @Before
    public void setUp() {
        // Clearing the DAO singletons and the per-site and per-user instance maps forces fresh
        // databases for this test's application.
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        UserSettingDao.instance = null;
        FavoriteStore.instances = null;
        SiteNewsDao.instanceMap = null;
        app = RuntimeEnvironment.getApplication();
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        RssData.clear();
        Accounts.logIn(app, USER, "secret", 101, 3);
        // Adds items tech-1 to tech-25 in order, so list index i holds tech-(i+1). The day part,
        // 10 + i % 20, wraps: items 5 and 25 both get 15.
        for (int i = 1; i <= 25; i++) {
            RssData.Item item = new RssData.Item();
            item.id = "tech-" + i;
            item.channel = "rss-tech";
            item.title = "科技新闻" + i;
            item.description = "摘要" + i;
            item.body = "<html><body><p>正文" + i + "</p></body></html>";
            item.pubDate = "2023-05-" + (10 + i % 20);
            RssData.items.add(item);
        }
        // Its binder is registered below, so bindService for RssCloudService from any screen
        // returns this instance.
        RssCloudService service = Robolectric.buildService(RssCloudService.class).create().get();
        cloud = (RssCloudService.LocalBinder) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RssCloudService.class),
                new ComponentName(app, RssCloudService.class), cloud);
    }

    @After
    public void tearDown() {
        RssData.clear();
    }

    /**
     * A 30×40 bitmap encoded as PNG, served as an article picture in the offline test.
     */
    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(30, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The short form passes a 100 ms duration on to Waits.waitFor.
     */
    private static void waitFor(BooleanSupplier condition) {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    /**
     * Polls for up to millis of wall-clock time. Each round advances the main looper by 100 ms,
     * checks the condition, then sleeps 10 ms so background threads can run. For example, 90000
     * allows about 90 seconds of real time before the test fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * These tests compare item titles, which are read through getContent.
     */
    private static List<String> titles(List<RssChannelItemInfo> items) {
        List<String> list = new ArrayList<String>();
        for (RssChannelItemInfo item : items) {
            list.add(item.getContent());
        }
        return list;
    }

    private RssChannelContentActivity openChannel() {
        // A count of 1 opens the channel as subscribed.
        return openChannel(1);
    }

    /** The channel screen as the content center opens it; count 0 for a channel not subscribed. */
    private RssChannelContentActivity openChannel(int count) {
        // The channel id rss-tech goes in the author field and the shown name in the link field;
        // the first test checks that the title bar shows the link.
        RssChannelInfo channel = new RssChannelInfo();
        channel.setAuthor("rss-tech");
        channel.setLink("科技频道");
        channel.setStatus(5);
        channel.setCount(count);
        Intent intent = new Intent(app, RssChannelContentActivity.class);
        intent.putExtra("channelInfo", channel);
        return Robolectric.buildActivity(RssChannelContentActivity.class, intent).setup().get();
    }

    /** The article the pager shows, from whichever article page the item gets. */
    private static com.gartetor.document.RssNewsDetailInfo offlineDetail(RssChannelContentActivity activity) {
        Object page = activity.pagerAdapter.currentFragment;
        if (page instanceof RssArticleFragment) {
            return ((RssArticleFragment) page).newsDetail;
        }
        // Null when the current page is neither kind of fragment, or when the pager has no current
        // fragment yet.
        return page instanceof NewRssArticleFragment ? ((NewRssArticleFragment) page).newsDetail : null;
    }

    /** Scrolls the list to its last row, as the user does to see more. */
    private static void scrollToEnd(RssChannelContentActivity activity) {
        // Reports first visible 0, with visible and total counts both equal to the adapter count
        // plus 2, so the last row counts as visible; with 20 items this passes 0, 22, 22.
        int total = activity.adapter.getCount() + 2;
        activity.onScroll(activity.listView, 0, total, total);
    }

    @Test
    public void aChannelListsItsItemsPageByPageWithoutRepeats() {
        RssChannelContentActivity activity = openChannel();
        // The first page holds 20 of the 25 items.
        waitFor(() -> activity.adapter.getCount() == 20);
        assertEquals("科技频道", activity.titleText.getText().toString());
        assertEquals("科技新闻1", activity.channelItemList.get(0).getContent());

        scrollToEnd(activity);
        // The second page adds the remaining 5; item 21 lands at index 20, right after the first
        // page.
        waitFor(() -> activity.adapter.getCount() == 25);
        List<String> shown = titles(activity.channelItemList);
        assertEquals("科技新闻21", shown.get(20));
        // 25 distinct titles means no item of the first page was added twice.
        assertEquals(25, new java.util.HashSet<String>(shown).size());
        // The article pager covers every listed item, not just the first page.
        assertEquals(25, activity.pagerAdapter.getCount());

        // The second page was the last: a further scroll loads nothing more.
        scrollToEnd(activity);
        // Gives a load that should not happen half a second to show up before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(25, activity.adapter.getCount());
        assertTrue(activity.noMoreData);
        activity.finish();
    }

    @Test
    public void anItemOpensInTheArticlePagerWithFontSizeAndFavourite() {
        RssChannelContentActivity activity = openChannel();
        waitFor(() -> activity.adapter.getCount() == 20);

        // Row 2 is the third item, tech-3, whose body holds 正文3.
        View row = activity.adapter.getView(2, null, activity.listView);
        row.findViewById(R.id.llMore).performClick();
        // showingDetail turns true on the click itself, before the article loads.
        assertTrue(activity.showingDetail);
        waitFor(() -> activity.pagerAdapter.currentFragment instanceof NewRssArticleFragment
                && ((NewRssArticleFragment) activity.pagerAdapter.currentFragment).newsDetail != null);
        NewRssArticleFragment article = (NewRssArticleFragment) activity.pagerAdapter.currentFragment;
        // The pager opens at the clicked row's position.
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(article.newsDetail.getDigest().contains("正文3"));

        // A larger font is stored for the user.
        article.getView().findViewById(R.id.ibtn_font_size).performClick();
        // One press of the font button stores font level 3 in the user's settings.
        assertEquals(3, UserSettingDao.getInstance(app).getUserSetting(USER).getFontLevel());

        // The favourite is stored and listed on the favourites screen, which opens it in the reader.
        article.getView().findViewById(R.id.ibtn_favorite).performClick();
        FavoriteStore favorites = FavoriteStore.getInstance(app, USER);
        // The favourite is saved under the item id tech-3.
        waitFor(() -> favorites.isFavorite("tech-3"));

        RssFavoriteActivity list = Robolectric.buildActivity(RssFavoriteActivity.class,
                new Intent(app, RssFavoriteActivity.class)).setup().get();
        // The favourites screen lists the one stored favourite, under the item's title.
        waitFor(() -> list.favorites.size() == 1);
        assertEquals("科技新闻3", list.favorites.get(0).getContent());
        list.favoriteAdapter.getView(0, null, list.listView).findViewById(R.id.llMore).performClick();
        // A tap on the row starts RssChannelContentReadActivity; the test launches that intent
        // itself below.
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(RssChannelContentReadActivity.class.getName(), sent.getComponent().getClassName());

        RssChannelContentReadActivity reader = Robolectric.buildActivity(RssChannelContentReadActivity.class, sent)
                .setup().get();
        waitFor(() -> reader.items.size() == 1);
        // The reader's item keeps the article id in its pubDate field.
        assertEquals("tech-3", reader.items.get(0).getPubDate());
        // The favourite opens from the stored copy.
        waitFor(() -> reader.pagerAdapter.currentFragment instanceof RssArticleFragment
                && ((RssArticleFragment) reader.pagerAdapter.currentFragment).loadingView.getVisibility() == View.GONE);
        // An RssArticleFragment whose loading view is gone has shown the stored article.
        RssArticleFragment stored = (RssArticleFragment) reader.pagerAdapter.currentFragment;
        assertTrue(stored.newsDetail.getDigest().contains("正文3"));
        activity.finish();
        list.finish();
        reader.finish();
    }

    @Test
    public void theFavouritesListLoadsAPageAtATimeWithoutRepeats() {
        // 25 favourites are saved in order, fav-1 to fav-25.
        FavoriteStore store = FavoriteStore.getInstance(app, USER);
        for (int i = 1; i <= 25; i++) {
            com.gartetor.document.RssFavoriteInfo favorite = new com.gartetor.document.RssFavoriteInfo();
            favorite.setNewsId("fav-" + i);
            favorite.setSiteId("fav-" + i);
            favorite.setTitle("收藏" + i);
            store.save(favorite);
        }
        RssFavoriteActivity list = Robolectric.buildActivity(RssFavoriteActivity.class,
                new Intent(app, RssFavoriteActivity.class)).setup().get();
        waitFor(() -> list.favorites.size() == 20);
        // The list shows the most recently saved first: 收藏25 comes first and, once both pages are
        // loaded, 收藏1 comes last.
        assertEquals("收藏25", list.favorites.get(0).getContent());

        // First visible 0 with visible and total counts of 20 puts the last of the 20 rows in
        // view, which loads the next page.
        list.onScroll(list.listView, 0, 20, 20);
        waitFor(() -> list.favorites.size() == 25);
        // An extra half second lets any repeated load show up before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> shown = titles(list.favorites);
        assertEquals(25, shown.size());
        assertEquals(25, new java.util.HashSet<String>(shown).size());
        assertEquals("收藏1", shown.get(24));
        list.finish();
    }

    @Test
    public void aSharedArticleLinkOpensTheArticleAndOffersToSubscribe() throws Exception {
        // The intent the deep-link handler sends for a shared RSS article.
        Intent intent = new Intent(app, ShareCallBackRssActivity.class);
        // The extras the shared-link screen reads: article id, type 5, channel uuid, catalogue id
        // and source.
        intent.putExtra("id", "tech-7");
        intent.putExtra("type", 5);
        intent.putExtra("chnlUuid", "rss-tech");
        intent.putExtra("cataId", "cata-1");
        intent.putExtra("source", "wechat");
        ShareCallBackRssActivity activity = Robolectric.buildActivity(ShareCallBackRssActivity.class, intent)
                .setup().get();
        // The screen puts the article fragment directly into its content view, so it is found by
        // that container id.
        NewRssArticleFragment article = (NewRssArticleFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        waitFor(() -> article.newsDetail != null);
        assertEquals("科技新闻7", article.newsDetail.getContent());
        assertTrue(article.newsDetail.getDigest().contains("正文7"));

        // The article page's subscribe button calls the app's bridge.
        Object bridge = shadowOf(article.webView).getJavascriptInterface("androidjsbridge");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postNotification", String.class, String.class);
        // getMethod returns only a public method; setAccessible lets invoke go through even if the
        // bridge's class itself is not public.
        post.setAccessible(true);
        // The payload is JSON written with single quotes, naming the channel, its display name and
        // the catalogue.
        post.invoke(bridge, "CLIENT_ADD_SUBSCRIPTION",
                "{'siteUUID':'rss-tech','siteName':'科技频道','siteLogoURL':'','scribeType':1,'cataid':'cata-1'}");
        CollectionsDao collections = CollectionsDao.getInstance(app);
        // The subscription is stored for the user's school, and the article page then marks itself
        // subscribed.
        waitFor(() -> collections.hasCollection("rss-tech", UserPreferences.getSchoolId(app), USER));
        waitFor(() -> article.subscribed);
        activity.finish();
    }

    @Test
    public void subscriptionsPickedForOfflineDownloadOpenWithNoNetwork() {
        ContentData.clear();
        // A content entry giving rss-tech the name 科技频道, which is the name the synced subscription
        // is stored under.
        ContentData.Entry entry = new ContentData.Entry();
        entry.id = "rss-tech";
        entry.name = "科技频道";
        ContentData.entries.add(entry);
        // A second channel, rss-life, with one item, so the queue has two subscriptions to
        // download.
        RssData.Item life = new RssData.Item();
        life.id = "life-1";
        life.channel = "rss-life";
        life.title = "生活新闻1";
        life.body = "<html><body><p>生活正文1</p></body></html>";
        RssData.items.add(life);
        // Index 4 is tech-5; its body now contains a picture, and the next line serves bytes for
        // that file name.
        RssData.items.get(4).body = "<html><body><p>正文5</p><img src=\"http://mc.m.mobilehub.example/rss/images/tech-5.png\" /></body></html>";
        RssData.images.put("tech-5.png", png());

        // A subscription the user holds on the server; the cloud sync (as the home screen starts it)
        // stores it under the name the server gives.
        ContentData.of(USER).put("rss-tech", "rss");
        ContentData.of(USER).put("rss-life", "rss");
        // startSync runs the cloud sync that fetches the user's subscriptions and stores them; the
        // wait below covers both channels.
        cloud.startSync();
        CollectionsDao collections = CollectionsDao.getInstance(app);
        waitFor(() -> collections.hasCollection("rss-tech", UserPreferences.getSchoolId(app), USER)
                && collections.hasCollection("rss-life", UserPreferences.getSchoolId(app), USER));

        // Built here with its binder registered, so the settings and progress screens bind to this
        // instance and the test can read its queue.
        RssDownloadService service =
                Robolectric.buildService(RssDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RssDownloadService.class),
                new ComponentName(app, RssDownloadService.class), service.onBind(null));

        // On Wi-Fi only, picking it for offline reading queues it but holds off the mobile network.
        RssDownloadSettingsActivity settings = Robolectric.buildActivity(RssDownloadSettingsActivity.class,
                new Intent(app, RssDownloadSettingsActivity.class)).setup().get();
        // Runs the settings screen's pending main-thread work so its list is filled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, settings.collections.size());
        // The two channels are not assumed to be stored in a fixed order, so the index of rss-tech
        // is looked up.
        int tech = "rss-tech".equals(settings.collections.get(0).getAuthor()) ? 0 : 1;
        assertEquals("科技频道", ((android.widget.TextView) settings.listView.getAdapter().getView(tech, null, settings.listView)
                .findViewById(R.id.tv_tag_title)).getText().toString());
        settings.downloadSwitch.setChecked(true);
        assertEquals(1, UserSettingDao.getInstance(app).getUserSetting(USER).getWifiOnly());
        // Clicking both rows picks both channels for offline reading: the tech entry's read count
        // becomes 1 and the service queue holds 2 entries.
        settings.listView.performItemClick(null, 0, 0);
        settings.listView.performItemClick(null, 1, 1);
        assertEquals(1, settings.collections.get(tech).getReadCount());
        assertEquals(2, service.downloadList.size());
        // With Wi-Fi only on, the queue holds both entries but its task manager is not running,
        // and the latest toast is the Wi-Fi-only notice.
        assertEquals(app.getString(R.string.current_wifi_only), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!service.taskManager.isRunning());

        // Allowed on any network, the queue downloads the channel's articles, with progress on the
        // download screen.
        settings.downloadSwitch.setChecked(false);
        // Turning Wi-Fi only off lets the queue run, and the progress screen shows its counter and
        // list.
        RssDownloadActivity progress = Robolectric.buildActivity(RssDownloadActivity.class,
                new Intent(app, RssDownloadActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((android.widget.TextView) progress.findViewById(R.id.download_counts)).getText().toString());
        android.widget.ListView downloads = (android.widget.ListView) progress.findViewById(R.id.download_list);
        assertEquals("科技频道", ((android.widget.TextView) downloads.getAdapter().getView(tech, null, downloads)
                .findViewById(R.id.collection_title)).getText().toString());
        SiteNewsDao sites = SiteNewsDao.getInstance(app, "rss-tech");
        SiteNewsDao lifeSite = SiteNewsDao.getInstance(app, "rss-life");
        // Waits up to 90 seconds until tech-20, the last item of the channel's first page, and
        // life-1 both have stored article bodies.
        waitFor(() -> sites.queryById("tech-20") != null && sites.queryById("tech-20").getArticle() != null
                && lifeSite.queryById("life-1") != null && lifeSite.queryById("life-1").getArticle() != null, 90000);
        assertTrue(lifeSite.queryById("life-1").getArticle().contains("生活正文1"));
        assertTrue(sites.queryById("tech-5").getArticle().contains("正文5"));
        // The local file path the app derives from the picture's URL; the download must write the
        // picture there.
        String picture = CachePaths.getDerivedImagePath("http://mc.m.mobilehub.example/rss/images/tech-5.png");
        waitFor(() -> new File(picture).exists(), 30000);

        // With no network (and nothing left on the server) the channel lists the stored articles
        // and opens them with their pictures.
        RssData.clear();
        // With RssData cleared and no active network, anything shown after this point comes from
        // what was stored.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RssChannelContentActivity offline = openChannel(1);
        // With no network, the channel still fills its first page of 20 from the stored articles.
        waitFor(() -> offline.adapter.getCount() == 20);
        // Looked up by title, since the stored order is not assumed to match the server's.
        int position = titles(offline.channelItemList).indexOf("科技新闻5");
        offline.adapter.getView(position, null, offline.listView).findViewById(R.id.llMore).performClick();
        waitFor(() -> offlineDetail(offline) != null);
        assertTrue(offlineDetail(offline).getDigest().contains("正文5"));
        waitFor(() -> offline.pagerAdapter.currentFragment instanceof RssArticleFragment);
        RssArticleFragment page = (RssArticleFragment) offline.pagerAdapter.currentFragment;
        waitFor(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);
        // The article HTML loaded into the WebView points at the stored picture file rather than
        // the picture's web address.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("file://" + picture));
        settings.finish();
        progress.finish();
        offline.finish();
    }

    @Test
    public void theSelectAllSwitchPicksAndClearsEverySubscriptionForOfflineReading() {
        ContentData.clear();
        ContentData.of(USER).put("rss-tech", "rss");
        ContentData.of(USER).put("rss-life", "rss");
        // Syncs the two subscriptions without any content entries or download service.
        cloud.startSync();
        CollectionsDao collections = CollectionsDao.getInstance(app);
        int school = UserPreferences.getSchoolId(app);
        waitFor(() -> collections.hasCollection("rss-tech", school, USER)
                && collections.hasCollection("rss-life", school, USER));

        RssDownloadSettingsActivity settings = Robolectric.buildActivity(RssDownloadSettingsActivity.class,
                new Intent(app, RssDownloadSettingsActivity.class)).setup().get();
        String summary = app.getString(R.string.data_collections_auto_summary);
        // The summary ends with the number picked over the total: 0 of 2 before any pick.
        assertEquals(summary + "0/2", settings.summaryText.getText().toString());
        // One click picks every subscription, giving 2/2 and two offline collections.
        settings.selectAllSwitch.performClick();
        assertEquals(summary + "2/2", settings.summaryText.getText().toString());
        assertEquals(2, collections.getOfflineCollections(school, USER).size());
        settings.selectAllSwitch.performClick();
        assertEquals(summary + "0/2", settings.summaryText.getText().toString());
        // With nothing picked, the DAO returns null rather than an empty list.
        assertNull(collections.getOfflineCollections(school, USER));
        settings.finish();
    }
}
