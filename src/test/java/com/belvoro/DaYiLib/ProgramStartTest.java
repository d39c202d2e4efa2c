/*
 * Runs the app's start under Robolectric. setUp hands the app ready binders for two services, and
 * each test then drives the launcher or the share-link screen and checks which screens they start.
 * launch() builds the launcher with an optional intent, idles until it finishes and returns its
 * started intents in the order they were started; screens() turns such a list into class names.
 * openShared() chains three steps: the share screen, the package manager's lookup of the link that
 * screen emits, and a main screen built with that link. It returns what the main screen started.
 * Tests seed static data such as AppFlags, standin maps and accounts before launching.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppFlags;
import app.db.ShelfDao;
import app.home.HomeFragment;
import app.login.UserPreferences;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.gartetor.logic.RssCloudService;
import com.gartetor.push.PushNotificationActivity;
import com.gartetor.school.LoginService;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.NewhandNavigationActivity;

import roboguice.RoboGuice;

import standin.StandIn;
import testsupport.Accounts;

/**
 * The program's start, as a user starts it: the manifest's Application (DayiApplication), the launcher
 * (DayiLogo) and the main screen it opens. Run alone it prints what the home screen shows:
 * {@code mvn -B test -Dtest=ProgramStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Before
    public void setUp() {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any screen is built, so every launch in these tests
        // runs with them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric hands a bound service's binder only where it is told which one
        bind(app, LoginService.class, Robolectric.buildService(LoginService.class).create().get());
        bind(app, RssCloudService.class, Robolectric.buildService(RssCloudService.class).create().get());
    }

    /**
     * Registers an explicit intent for the service class together with the binder that the given,
     * already created service returns from its own onBind for that intent, so the app's bind for
     * that class receives this binder.
     */
    private static void bind(Application app, Class<?> type, Service service) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    @Test
    public void theLauncherOpensTheMainScreenWithTheHomeScreen() throws Exception {
        // This class names no Application in @Config, so the manifest's one is in use and the
        // launch below runs the app's own start-up.
        assertEquals(DayiApplication.class, RuntimeEnvironment.getApplication().getClass());
        List<Intent> opened = launch(null);
        // An empty list means the launcher started nothing; main is then null and the assertion
        // below fails with its message rather than an index error.
        Intent main = opened.isEmpty() ? null : opened.get(0);
        assertNotNull("the launcher opens the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // setup() takes the screen through create, start, resume and visible; idling the main
        // looper afterwards runs posted work so the views are filled before their texts are read.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<String>();
        // The walk starts at the decor view and skips hidden views, so the printed list is what
        // the window shows; nothing is asserted about it.
        collectTexts(home.getWindow().getDecorView(), shown);
        System.out.println("Home screen shows: " + shown);
        home.finish();
    }

    /** Starts the launcher with the given intent and returns what it opened, in order, once it has closed. */
    private static List<Intent> launch(Intent intent) {
        // A null intent gives the launcher Robolectric's default start intent; idleUntil keeps
        // running queued work until the launcher is finishing.
        DayiLogo logo = Robolectric.buildActivity(DayiLogo.class, intent).setup().get();
        idleUntil(logo::isFinishing);
        List<Intent> opened = new ArrayList<Intent>();
        // getNextStartedActivity removes and returns the most recent start first, so inserting
        // each at index 0 rebuilds the start order: a start of MainActivity, then the guide, comes
        // out as [MainActivity, guide]. The loop ends at null, leaving the shadow's list empty.
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            opened.add(0, next);
        }
        return opened;
    }

    /**
     * Every intent must name an explicit component; otherwise getComponent() is null and this
     * throws.
     */
    private static List<String> screens(List<Intent> intents) {
        List<String> names = new ArrayList<String>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void theFirstStartPutsTheBundledSampleBookOnTheShelf() throws Exception {
        launch(null);
        // The DAO comes from the application's RoboGuice injector, so the test reads the shelf
        // store the app itself is wired to.
        ShelfDao shelf = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ShelfDao.class);
        // The sample's entry appears only after the start's work has run, so the check is polled
        // with idleUntil rather than made once right after launch.
        idleUntil(() -> shelf.isExist("99000384"));
        Book sample = shelf.get("99000384", SqliteShelfDao.BOOK_INFO_MAPPER);
        assertNotNull("the sample book is on the shelf", sample);
        // a pdzx book's metadata needs the native parser, so its file name is its title
        assertEquals("99000384.pdzx", sample.title);
        assertEquals(5, sample.bookType);
    }

    @Test
    public void theGuideShowsAtTheFirstStartOnlyAndItsLastPageClosesIt() throws Exception {
        // DayiApplication turns the guide off; MainApplication's own settings have it on
        AppFlags.loggedOut = true;
        List<Intent> first;
        List<Intent> second;
        // The finally block puts the flag back even when a launch throws, so the next test starts
        // with it false.
        try {
            first = launch(null);
            second = launch(null);
        } finally {
            AppFlags.loggedOut = false;
        }
        // The first launch opens the main screen and then the guide; the second, in the same test,
        // opens only the main screen, so the first start's record persists from one launch to the
        // next.
        assertEquals(Arrays.asList(MainActivity.class.getName(), NewhandNavigationActivity.class.getName()),
                screens(first));
        assertEquals(Collections.singletonList(MainActivity.class.getName()), screens(second));

        NewhandNavigationActivity guide = Robolectric.buildActivity(NewhandNavigationActivity.class).setup().get();
        ViewPager pager = guide.findViewById(com.gartetor.R.id.newhand_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of three pages; false skips the scroll animation, and idling lets
        // the pager lay out that page before its buttons are collected.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<Button> buttons = new ArrayList<Button>();
        // The pager also keeps the neighbouring page alive, so finding exactly one button means
        // only the last page carries one, and clicking it must finish the guide.
        collectButtons(pager, buttons);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void linksOpenTheScreensTheyName() throws Exception {
        // The number after the scheme ends up in the CaptureIsbn extra of the first intent the
        // launcher starts.
        Intent isbn = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("goethe://9787040396638"))).get(0);
        assertEquals("9787040396638", isbn.getStringExtra("CaptureIsbn"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, isbn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment fragment = home.menuFragment;
        // the search waits for the login the school asks for
        assertEquals(CaptureISBNLoading.class.getName(), fragment.pendingLaunch.intent.getComponent().getClassName());
        // The number from the link is carried unchanged into the held intent.
        assertEquals("9787040396638", fragment.pendingLaunch.intent.getStringExtra("CaptureIsbn"));

        List<Intent> login = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mobilelib://m.library.example/login?username=20230001&password=secret")));
        // A login link leads to two starts, the main screen and then LoginActivity, and the link's
        // username query value travels as the username extra.
        assertEquals(Arrays.asList(MainActivity.class.getName(), LoginActivity.class.getName()), screens(login));
        assertEquals("20230001", login.get(1).getStringExtra("username"));

        // A push start is recognised by the isFromPush extra alone, with no action or data; title
        // and message travel as extras.
        List<Intent> push = launch(new Intent().putExtra("isFromPush", true).putExtra("title", "通知")
                .putExtra("message", "新书到馆"));
        assertEquals(PushNotificationActivity.class.getName(), push.get(1).getComponent().getClassName());
        assertEquals("新书到馆", push.get(1).getStringExtra("message"));
        home.finish();
    }

    /** A shared link opened from outside: the link screen resolves it and the app handles the share scheme. */
    private static Intent openShared(String id) {
        // The share screen gets a view link whose id query value matches a key the tests put into
        // standin.WebAppData.sharedParams.
        com.gartetor.OpenShareActivity share = Robolectric.buildActivity(com.gartetor.OpenShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.example/s?id=" + id))).setup().get();
        idleUntil(share::isFinishing);
        Intent view = shadowOf(share).getNextStartedActivity();
        // The lookup finds the activity whose manifest filter accepts the emitted link; if none
        // does, resolveActivity returns null and the assertion names the link.
        android.content.pm.ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0);
        assertNotNull("the app handles " + view.getData(), handler);
        // The resolved package and class are written into the intent, so the main screen receives
        // it as an explicit intent to the handler.
        view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // This is the most recent start the main screen made during setup, or null when it started
        // none; the kind-less link test relies on that null.
        Intent opened = shadowOf(main).getNextStartedActivity();
        main.finish();
        return opened;
    }

    @Test
    public void aSharedArticleAndASharedPageOpenInTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A signed-in user in school mode is set up first, so both links are handled for a
        // logged-in school user.
        Accounts.logIn(app, "20230001", "secret", 101, 3);
        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
        // Each entry maps a share id to the query the share screen gets back. shareMediaType=1
        // leads to ShareCallBackRssActivity, with siteID arriving as chnlUuid and id as id.
        // shareMediaType=6 leads to NewsPaperWebViewer, with dxNumber arriving as dxid.
        standin.WebAppData.sharedParams.put("a1", "shareMediaType=1&siteID=rss-tech&cataId=c-1&id=tech-7&source=wx");
        standin.WebAppData.sharedParams.put("p1", "shareMediaType=6&dxNumber=np-1&d=2023-05-10&languageType=0&source=");

        Intent article = openShared("a1");
        assertEquals(com.gartetor.ui.rss.ShareCallBackRssActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("tech-7", article.getStringExtra("id"));
        assertEquals("rss-tech", article.getStringExtra("chnlUuid"));

        Intent page = openShared("p1");
        assertEquals(com.gartetor.scholarship.ui.NewsPaperWebViewer.class.getName(), page.getComponent().getClassName());
        assertEquals("np-1", page.getStringExtra("dxid"));
    }

    @Test
    public void aSharedLinkWithoutItsKindOpensOnlyTheApp() throws Exception {
        // Without shareMediaType the main screen starts nothing, so openShared returns null.
        standin.WebAppData.sharedParams.put("x1", "id=tech-7&source=wx");
        org.junit.Assert.assertNull(openShared("x1"));
    }

    @Test
    public void aSharedNewspaperPageOpensAndShowsItsPage() throws Exception {
        // The item's id and channel are the ones the shared link names below, np-1-3 in channel
        // np-1, so the article screen can load it.
        standin.RssData.Item item = new standin.RssData.Item();
        item.id = "np-1-3";
        item.channel = "np-1";
        item.title = "头版新闻";
        item.body = "<html><body><p>头版正文</p></body></html>";
        standin.RssData.items.add(item);
        standin.WebAppData.sharedParams.put("n1", "shareMediaType=4&dxid=np-1&id=np-1-3&source=");

        Intent news = openShared("n1");
        com.gartetor.ui.rss.ShareCallBackRssActivity screen = Robolectric
                .buildActivity(com.gartetor.ui.rss.ShareCallBackRssActivity.class, news).setup().get();
        // The article fragment is looked up in android.R.id.content of the screen built from the
        // shared intent.
        com.gartetor.ui.rss.NewRssArticleFragment article = (com.gartetor.ui.rss.NewRssArticleFragment)
                screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The detail is filled after setup returns, so the test waits for newsDetail; the item's
        // title comes back as its content and the body's paragraph text appears in its digest.
        testsupport.Waits.waitFor(() -> article.newsDetail != null);
        assertEquals("头版新闻", article.newsDetail.getContent());
        assertTrue(article.newsDetail.getDigest().contains("头版正文"));
        screen.finish();
    }

    /**
     * Depth-first walk that adds every Button whatever its visibility; children of a ViewGroup are
     * visited in index order.
     */
    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first walk that drops any view that isn't VISIBLE together with its subtree, and adds
     * non-empty TextView texts, Buttons included since Button extends TextView.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
