/*
 * Runs the app from its launcher, DayiLogo, into MainActivity and drives the home fragment and the
 * side menu's MineFragment. The home fragment has a banner carousel, a paged channel grid and grid
 * editing. HomeData, ContentData and MessageData supply the server's banners, subscriptions and
 * messages. setUp resets the DAO singletons, grants permissions, and binds built LoginService and
 * RssCloudService instances so the app's bindService calls reach them. Each test seeds the server,
 * follows the launcher into MainActivity with start(), and waits for asynchronous loading before
 * reading fragment fields and the intents the shadows recorded.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.collections.db.UserSettingDao;
import app.home.HomeFragment;
import app.home2.MineFragment;
import app.login.UserPreferences;

import com.elnoren.bookshelf.BookShelf;
import com.gartetor.bookstore.ui.BookStoreActivity;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.ui.BestBeatifulLibActivity;
import com.gartetor.ui.MyAudios;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.MyVideos;
import com.gartetor.ui.OpenCourseActivity;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.ui.ShakeActivity;
import com.gartetor.ui.TittleVideoActivity;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.logic.RssCloudService;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.LoginService;
import com.gartetor.statistics.dao.StatisticInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.gartetor.ui.settings.SettingsActivity;
import com.gartetor.widget.ScrollPager;
import com.google.zxing.client.android.CaptureActivity2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ContentData;
import standin.HomeData;
import standin.MessageData;
import standin.StandIn;
import standin.LoginData;
import testsupport.Accounts;

/**
 * From the launcher to the home screen (banner carousel, channel grid) and its side menu (the
 * account page), with the stand-in server holding the school's banners, subscriptions and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMenuTest {

    /**
     * The username logIn registers; ContentData also keeps this user's subscriptions under it.
     */
    private static final String USER = "20230001";
    private Application app;
    /**
     * Binder of the RssCloudService built in setUp; tests call it directly to record actions and
     * start a sync.
     */
    private RssCloudService.LocalBinder cloud;

    @Before
    public void setUp() {
        // Database and DAO singletons are nulled so they are rebuilt against this test's
        // application.
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        UserSettingDao.instance = null;
        StandIn.start();
        HomeData.clear();
        ContentData.clear();
        MessageData.clear();
        app = RuntimeEnvironment.getApplication();
        // Phone state, storage and camera are granted up front so no screen waits on a permission
        // request; the camera grant lets the scan button start the capture screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        bind(app, LoginService.class, Robolectric.buildService(LoginService.class).create().get());
        RssCloudService service = Robolectric.buildService(RssCloudService.class).create().get();
        // The test keeps a binder of its own from onBind(null), so it can call the cloud service
        // directly as well as through the app.
        cloud = (RssCloudService.LocalBinder) service.onBind(null);
        bind(app, RssCloudService.class, service);
    }

    @After
    public void tearDown() {
        // Emptying the server data again keeps one test's banners, entries and messages out of the
        // next.
        HomeData.clear();
        ContentData.clear();
        MessageData.clear();
    }

    /**
     * Registers the service's binder with the shadow application, so a bindService for an intent
     * naming type connects to this instance instead of starting a service.
     */
    private static void bind(Application app, Class<?> type, Service service) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /** The launcher as the user starts it; returns the main screen it opens. */
    private MainActivity start() {
        // The launcher does not start MainActivity at once, so its next started activity is polled
        // for with waitFor instead of being read a single time.
        DayiLogo logo = Robolectric.buildActivity(DayiLogo.class).setup().get();
        // A one-element array lets the lambda store the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(logo).getNextStartedActivity()) != null, Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // MainActivity is built from the launcher's own intent, so any extras the launcher set
        // reach the screen.
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }

    /**
     * Registers a server account for USER at the resource school, then logs in with the resource
     * area, so preferences name a logged-in user before start() is called.
     */
    private void logIn() {
        LoginData.Account account = new LoginData.Account();
        account.schoolId = Integer.parseInt(app.getString(com.gartetor.R.string.school_id));
        account.userName = USER;
        account.password = "secret";
        account.displayName = "张三";
        account.uid = "u-1";
        LoginData.accounts.add(account);
        Accounts.logIn(app, USER, "secret", account.schoolId, Integer.parseInt(app.getString(com.gartetor.R.string.area_id)));
    }

    /**
     * Reads the grid as the author of each channel and keeps empty slots as null; the fixed grid
     * ends in one such null slot.
     */
    private static List<String> grid(HomeFragment home) {
        List<String> ids = new ArrayList<String>();
        for (RssChannelInfo channel : home.channels) {
            ids.add(channel == null ? null : channel.getAuthor());
        }
        return ids;
    }

    /**
     * The home screen is MainActivity's menuFragment field; the side menu's page is its fragment
     * field.
     */
    private static HomeFragment home(MainActivity main) {
        return main.menuFragment;
    }

    /**
     * Returns the class of the next started activity, or null when nothing was started; each call
     * consumes one intent from the shadow's queue.
     */
    private static String next(android.app.Activity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theHomeScreenShowsTheSchoolsBannersAndABannerOpensItsWebApp() {
        // There are three banners: two for the current school with norder 2 and 1, and one moved
        // to unitId -5, which is no school, so it must be left out.
        HomeData.Banner first = banner("b1", "新生入馆指南", "http://mc.m.mobilehub.example/guide", 2);
        banner("b2", "读书月", "http://mc.m.mobilehub.example/month", 1);
        banner("b3", "别校活动", "http://mc.m.mobilehub.example/other", 3).unitId = -5;
        MainActivity main = start();
        HomeFragment home = home(main);
        assertFalse("the home screen shows, not the menu", main.getSlidingMenu().isMenuShowing());

        // Only two views appear, and bannerList is ordered by norder ascending: 读书月 (1) comes
        // before 新生入馆指南 (2).
        waitFor(() -> home.bannerViews.size() == 2, Duration.ofMillis(100));
        List<String> titles = new ArrayList<String>();
        for (com.gartetor.document.BannerInfo info : home.bannerList) {
            titles.add(info.getTitle());
        }
        assertEquals(Arrays.asList("读书月", "新生入馆指南"), titles);
        assertEquals(View.VISIBLE, home.bannerIndicator.getVisibility());

        View guide = null;
        // Every picture is clicked, and the intents are matched to the first banner by URL, so the
        // test does not depend on the order of the views.
        for (View view : home.bannerViews) {
            View picture = view.findViewById(com.gartetor.R.id.img_tt_banner);
            picture.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            WebViewerParams params = intent.getParcelableExtra("webViewerParams");
            if (first.appUrl.equals(params.getUrl())) {
                guide = picture;
                assertEquals("新生入馆指南", params.getTitle());
                assertEquals(DaYiWebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
            }
        }
        // At least one picture must have opened the guide banner's URL, with its title, in the web
        // app viewer.
        assertNotNull(guide);
        main.finish();
    }

    @Test
    public void anotherSchoolsBannersReplaceTheCarouselsPictures() {
        banner("b1", "新生入馆指南", "http://mc.m.mobilehub.example/guide", 1);
        banner("b2", "读书月", "http://mc.m.mobilehub.example/month", 2);
        DayiLogo logo = Robolectric.buildActivity(DayiLogo.class).setup().get();
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(logo).getNextStartedActivity()) != null, Duration.ofMillis(100));
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        HomeFragment home = home(screen.get());
        waitFor(() -> home.bannerViews.size() == 2, Duration.ofMillis(100));

        // Another school id is made by adding 1 to the current one, and b3 is the only banner for
        // that school.
        int other = UserPreferences.getSchoolId(app) + 1;
        banner("b3", "别校活动", "http://mc.m.mobilehub.example/other", 1).unitId = other;
        // Logging in to the other school changes the school id in preferences; pausing and
        // resuming the screen then makes the home fragment load its banners again.
        Accounts.logIn(app, USER, "secret", other, UserPreferences.getAreaId(app));
        screen.pause().resume();
        // Both the data list and the views must shrink to one before the pager is counted.
        waitFor(() -> home.bannerList.size() == 1 && home.bannerViews.size() == 1, Duration.ofMillis(100));
        // only the new school's picture is left in the carousel
        assertEquals(1, home.bannerPager.getChildCount());
        screen.get().finish();
    }

    /**
     * Builds a banner for the school currently in preferences and adds it to the server's list;
     * callers change unitId afterwards to move it to another school.
     */
    private HomeData.Banner banner(String id, String title, String url, int order) {
        HomeData.Banner banner = new HomeData.Banner();
        banner.id = id;
        banner.title = title;
        banner.appUrl = url;
        banner.norder = order;
        banner.unitId = UserPreferences.getSchoolId(app);
        HomeData.banners.add(banner);
        return banner;
    }

    /** The url of the statistic sent to StatisticsService that names the function. */
    private String statisticUrl(String function) {
        // Drains the started-service queue until a StatisticInfo URL contains function, consuming
        // every intent it reads on the way. It returns "" when nothing matches, so the caller's
        // contains check fails instead of throwing.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            StatisticInfo info = sent.getParcelableExtra("StatisticInfo");
            if (info != null && info.getUrl().contains(function)) {
                return info.getUrl();
            }
        }
        return "";
    }

    /** The fixed entries of res/raw/fixed_channels.json, in their order. */
    private static final List<String> FIXED = Arrays.asList("校园餐饮", "摇一摇", "校园活动", "我的", "我的报纸",
            "我的视频", "我的音频", "公开课", "专题视频", "云盘");

    @Test
    public void theGridsFixedEntriesOpenTheirScreens() {
        MainActivity main = start();
        HomeFragment home = home(main);
        // With no entries of its own, the grid holds the FIXED entries plus one more slot, which
        // grid() reports as null.
        waitFor(() -> grid(home).size() == FIXED.size() + 1, Duration.ofMillis(100));
        List<String> expected = new ArrayList<String>(FIXED);
        expected.add(null);
        assertEquals(expected, grid(home));

        // There is one screen per grid slot: the ten fixed entries in FIXED order, then the extra
        // slot, which opens the content center.
        Class<?>[] screens = {BestBeatifulLibActivity.class, ShakeActivity.class, ResourceChannelActivity.class,
                BookShelf.class, MyNewspapers.class, MyVideos.class, MyAudios.class, OpenCourseActivity.class,
                TittleVideoActivity.class, CloudDiskActivity.class, ContentCenterResourceActivity.class};
        // Each click starts exactly one activity, and next() takes it off the queue before the
        // following click.
        for (int i = 0; i < screens.length; i++) {
            home.onItemClick(i);
            assertEquals(screens[i].getName(), next(main));
        }
        // each entry's statistic names the product the application set and the school the home screen stored
        assertTrue(statisticUrl("funName=openapp").contains("productId=29&unitid="
                + app.getString(com.gartetor.R.string.school_id) + "&"));
        // The content center button opens the same screen as the grid's last slot.
        main.findViewById(com.gartetor.R.id.btn_content_center).performClick();
        assertEquals(ContentCenterResourceActivity.class.getName(), next(main));
        main.findViewById(com.gartetor.R.id.btn_camera).performClick();
        // The scan button's work is posted to the main looper, so the looper is idled before the
        // capture screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaptureActivity2.class.getName(), next(main));
        main.finish();
    }

    /** A web app the guest added to the home grid, stored as the guest's collection. */
    private void appEntry(String name, int order) {
        // Author and cover both carry the name, level holds the school id and source the current
        // username; the collection lookups below filter on the school.
        RssCollectionsInfo info = new RssCollectionsInfo();
        info.setAuthor(name);
        info.setCover(name);
        info.setTitle("应用");
        info.setType(10);
        info.setOrder(order);
        info.setLevel(UserPreferences.getSchoolId(app));
        info.setSource(UserPreferences.getUsername(app));
        CollectionsDao.getInstance(app).save(info);
    }

    @Test
    public void theShelfsOnlineStoreEntryOpensTheStore() {
        MainActivity main = start();
        HomeFragment home = home(main);
        waitFor(() -> grid(home).size() == FIXED.size() + 1, Duration.ofMillis(100));
        // The 我的 entry, index 3 of FIXED, opens BookShelf, which is then built from that very
        // intent.
        home.onItemClick(FIXED.indexOf("我的"));
        BookShelf shelf = Robolectric.buildActivity(BookShelf.class, shadowOf(main).getNextStartedActivity()).setup().get();

        shelf.findViewById(com.gartetor.R.id.ivAddBook).performClick();
        // The add-book button opens a popup whose first row is the online store.
        assertEquals("在线书城", shelf.menuPopup.menuList.getAdapter().getItem(0));
        shelf.menuPopup.menuList.performItemClick(null, 0, 0);
        assertEquals(BookStoreActivity.class.getName(), next(shelf));
        shelf.finish();
        main.finish();
    }

    @Test
    public void editingTheGridReordersAndDeletesItsEntries() {
        start().finish(); // the first start sets the app up; a guest's entries
        appEntry("馆藏查询", 1);
        appEntry("新书通报", 2);
        appEntry("座位预约", 3);
        MainActivity main = start();
        HomeFragment home = home(main);
        // The three guest entries come before the fixed ones, in the order of their order values
        // 1, 2 and 3.
        waitFor(() -> grid(home).size() == 3 + FIXED.size() + 1, Duration.ofMillis(100));
        assertEquals(Arrays.asList("馆藏查询", "新书通报", "座位预约", FIXED.get(0)), grid(home).subList(0, 4));

        // onDragStart enters edit mode, which also stops the side menu from sliding.
        home.onDragStart();
        assertFalse("no sliding while editing", home.isSlidingAllowed());
        // In edit mode, a click on a channel deletes it: removing index 1 (新书通报) leaves 馆藏查询 and
        // 座位预约 in front.
        home.onChannelClick(home.channels.get(1), 1);
        assertEquals(Arrays.asList("馆藏查询", "座位预约", FIXED.get(0)), grid(home).subList(0, 3));
        // Moving item 0 to position 1 swaps the two remaining guest entries.
        home.channelAdapter.moveItem(0, 1);
        // A tap on the ISBN search bar outside the grid ends edit mode; sliding is allowed again,
        // and the edits are stored.
        main.findViewById(com.gartetor.R.id.rlSearchIsbn).performClick();
        assertTrue(home.isSlidingAllowed());
        assertEquals(Arrays.asList("座位预约", "馆藏查询", FIXED.get(0)), grid(home).subList(0, 3));
        List<String> stored = new ArrayList<String>();
        for (RssCollectionsInfo info : CollectionsDao.getInstance(app).getGuestCollections(UserPreferences.getSchoolId(app))) {
            stored.add(info.getAuthor());
        }
        // Storage holds the guest entries without the deleted one, in the edited order.
        assertEquals(Arrays.asList("座位预约", "馆藏查询"), stored);
        main.finish();
    }

    @Test
    public void theAccountHeaderOfAGuestOpensTheLoginScreen() {
        MainActivity main = start();
        // The avatar button opens the side menu, and its header is what a guest taps to log in.
        main.findViewById(com.gartetor.R.id.btn_user_avatar).performClick();
        main.fragment.headerLayout.performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // The intent is resolved through the package manager, so it may name an action rather than
        // a class; the test only requires that it reach DayiLoginActivity.
        assertEquals(DayiLoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        main.finish();
    }

    @Test
    public void aSubscriptionMadeThroughTheCloudServiceShowsInTheHomeGridUnderItsName() {
        ContentData.Entry entry = new ContentData.Entry();
        entry.id = "rss-1";
        entry.name = "人民日报";
        ContentData.entries.add(entry);
        logIn();
        MainActivity main = start();
        HomeFragment home = home(main);
        waitFor(() -> grid(home).size() == FIXED.size() + 1, Duration.ofMillis(100));

        // recordAction reports the subscription to the server; the test waits until the server
        // holds it under USER, so that startSync pulls it back.
        cloud.recordAction("人民日报", "rss-1", "rss", 5);
        waitFor(() -> ContentData.of(USER).containsKey("rss-1"), Duration.ofMillis(100));
        cloud.startSync();
        waitFor(() -> grid(home).contains("rss-1"), Duration.ofMillis(100));
        // After the sync, the slot's author is the entry id and its link is the entry's name.
        assertEquals("人民日报", home.channels.get(grid(home).indexOf("rss-1")).getLink());
        main.finish();
    }

    /** A web app bound in the content center (kept by the server) is in the home grid at the next start and opens its page. */
    @Test
    public void aWebAppBoundInTheContentCenterShowsInTheHomeGridAtTheNextStart() {
        ContentData.Entry entry = new ContentData.Entry();
        entry.id = "app-9";
        entry.name = "馆藏查询";
        entry.webApp = true;
        entry.url = "http://mc.m.mobilehub.example/apps/opac";
        ContentData.entries.add(entry);
        // The server already lists app-9 as bound by USER before the app starts.
        ContentData.of(USER).put("app-9", "app");
        logIn();
        MainActivity first = start(); // fetches the user's web apps and keeps them
        CollectionsDao collections = CollectionsDao.getInstance(app);
        // The first start is over once app-9 is stored under resource types 0 and 10 for this
        // school and user.
        waitFor(() -> collections.getCollectionsByResourceTypes(new int[]{0, 10}, UserPreferences.getSchoolId(app), USER)
                .stream().anyMatch(c -> "app-9".equals(c.getAuthor())), Duration.ofMillis(100));
        first.finish();
        // The second start builds the grid from what the first start stored.
        MainActivity main = start();
        HomeFragment home = home(main);
        waitFor(() -> grid(home).contains("app-9"), Duration.ofMillis(100));
        home.onItemClick(grid(home).indexOf("app-9"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DaYiWebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer receives the entry's URL through WebViewerParams.
        assertEquals(entry.url, ((WebViewerParams) intent.getParcelableExtra("webViewerParams")).getUrl());
        main.finish();
    }

    @Test
    public void theSideMenuShowsTheAccountAndItsEntriesOpenTheirScreens() {
        logIn();
        // One message with cataId 2 is put on the server, and the unread count in preferences must
        // reach 1.
        MessageData.Message message = new MessageData.Message();
        message.id = 1;
        message.cataId = 2;
        message.title = "还书提醒";
        message.sendTime = 1;
        MessageData.messages.add(message);
        MainActivity main = start();

        main.findViewById(com.gartetor.R.id.btn_user_avatar).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        MineFragment mine = main.fragment;
        waitFor(() -> UserPreferences.getMessageCenterUnreadCount(app) == 1, Duration.ofMillis(100));
        // The menu header shows the server account's display name for the logged-in user.
        assertEquals("张三", mine.nameView.getText().toString());
        ListView list = mine.listView;
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add((String) list.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("RSS收藏", "我的扫描", "学习历程", "借阅信息", "消息中心", "意见反馈"), entries);
        // Row 4 is 消息中心, and its badge shows the unread count as text.
        View messageRow = list.getAdapter().getView(4, null, list);
        assertEquals("1", ((TextView) messageRow.findViewById(com.gartetor.R.id.menuItemBadge)).getText().toString());

        Class<?>[] screens = {RssFavoriteActivity.class, ScannedRecordsActivity.class, LearningPortfolio.class,
                BorrowingInformationLoading.class, MessageCenterActivity.class, FeedbackActivity.class};
        // The rows open their screens in the order of the entries checked above.
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next(main));
        }
        // For a logged-in user, loginButton opens the settings screen rather than the login
        // screen.
        mine.loginButton.performClick();
        assertEquals(SettingsActivity.class.getName(), next(main));
        main.finish();
    }

    /**
     * Sends one synthetic event at (x, y), with down time and event time both set to now, through
     * the view's normal touch dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aTapOnTheGridOpensItsEntryButNotWhileAPageSlidesIn() {
        MainActivity main = start();
        HomeFragment home = home(main);
        waitFor(() -> grid(home).size() == FIXED.size() + 1, Duration.ofMillis(100));
        // Idling first lets the grid's layout and posted work run before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        ScrollPager pager = home.scrollPager;
        // A tap at (100, 100) on the first page lands on the slot the assertion expects to open
        // ResourceChannelActivity.
        touch(pager, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pager, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(ResourceChannelActivity.class.getName(), next(main));

        // a swipe slides the second page in; a tap before it has settled is no click
        touch(pager, MotionEvent.ACTION_DOWN, 250, 100);
        // The finger moves left from x 250 to 100 before lifting, a swipe to the next page.
        touch(pager, MotionEvent.ACTION_MOVE, 200, 100);
        touch(pager, MotionEvent.ACTION_MOVE, 100, 100);
        touch(pager, MotionEvent.ACTION_UP, 100, 100);
        // The pager now reports page 1.
        assertEquals(1, pager.getCurScreen());
        touch(pager, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pager, MotionEvent.ACTION_UP, 100, 100);
        // A tap right after the swipe starts no activity.
        assertNull(next(main));
        main.finish();
    }

    @Test
    public void draggingFromTheLitDotOntoTheNextTurnsTheGridsPage() {
        MainActivity main = start();
        HomeFragment home = home(main);
        waitFor(() -> grid(home).size() == FIXED.size() + 1, Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        View lit = home.pagerIndicators.getChildAt(0);
        View second = home.pagerIndicators.getChildAt(1);
        // The touches go to the horizontal centres of the first, lit dot and the second dot, both
        // at y 8.
        touch(home.pagerIndicators, MotionEvent.ACTION_DOWN, (lit.getLeft() + lit.getRight()) / 2f, 8);
        touch(home.pagerIndicators, MotionEvent.ACTION_MOVE, (second.getLeft() + second.getRight()) / 2f, 8);
        touch(home.pagerIndicators, MotionEvent.ACTION_UP, (second.getLeft() + second.getRight()) / 2f, 8);
        assertEquals(1, home.scrollPager.getCurScreen());
        main.finish();
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = start();
        // The first back only shows the press-again toast, and the screen stays open.
        main.onBackPressed();
        assertEquals(app.getString(com.gartetor.R.string.app_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back right after the first finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
