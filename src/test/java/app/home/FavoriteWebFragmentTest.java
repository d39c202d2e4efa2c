/*
 * Logs a school user in, keeps one favourite page, and walks the app from the logo screen to that
 * page. The route goes through the side menu, the favourites list and the reader screen holding
 * FavoriteWebFragment. The toolbar's share dialog carries the page's address and title. The
 * favourite button takes the page out of SessionManager's bookmarks and puts it back, and the page
 * then reopens with the same address and title. LoginService and RssCloudService are bound to
 * instances built here, so the screens reach them.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import app.collections.db.FavoriteStore;
import app.collections.db.RssDatabaseManager;
import app.login.UserPreferences;
import app.session.SessionManager;
import app.share.model.ShareBean;

import com.belvoro.DaYiLib.DayiLogo;
import com.belvoro.DaYiLib.MainActivity;
import com.gartetor.R;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.LoginService;
import com.gartetor.ui.rss.RssChannelContentReadActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;
import testsupport.Accounts;

/**
 * A favourite page (count 101) opens from the side menu's favourites in FavoriteWebFragment, whose
 * toolbar shares the page and takes it out of and back into the favourites, kept so that it opens
 * again as the same page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteWebFragmentTest {

    /**
     * The account that is logged in and owns the saved favourite.
     */
    static final String USER = "20230001";
    static final String URL = "http://news.library.example/article/81.html";
    static final String TITLE = "图书馆延长开放时间";

    Application app;

    @Before
    public void setUp() {
        // Clearing the static singletons gives each test fresh stores.
        RssDatabaseManager.instance = null;
        FavoriteStore.instances = null;
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        bind(LoginService.class, Robolectric.buildService(LoginService.class).create().get());
        bind(RssCloudService.class, Robolectric.buildService(RssCloudService.class).create().get());
        // The school and area ids come from the app's string resources, parsed as ints.
        Accounts.logIn(app, USER, "secret", Integer.parseInt(app.getString(R.string.school_id)),
                Integer.parseInt(app.getString(R.string.area_id)));
        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
        // A page the user kept earlier, as FavoriteWebFragment keeps one.
        RssFavoriteInfo page = new RssFavoriteInfo();
        // The id is the absolute hash code of the title, the same id later checked in
        // SessionManager.
        page.setId(String.valueOf(Math.abs(TITLE.hashCode())));
        page.setUrl(URL);
        page.setTitle(TITLE);
        page.setPageCount(101);
        FavoriteStore.getInstance(app, USER).save(page);
    }

    /**
     * Registers the service's binder for an intent of that class, so a bindService call with such
     * an intent gets this instance.
     */
    void bind(Class<?> type, Service service) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /** Opens the favourite page from the favourites list of the given screen's side menu. */
    static ActivityController<RssChannelContentReadActivity> openFavourite(MainActivity main) {
        // The avatar button opens the side menu, where row 0 leads to RssFavoriteActivity. That
        // screen is built by hand, and once its single favourite has loaded, the llMore of row 0
        // sends the intent that builds the reader.
        main.findViewById(R.id.btn_user_avatar).performClick();
        main.fragment.listView.performItemClick(null, 0, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(RssFavoriteActivity.class.getName(), sent.getComponent().getClassName());
        RssFavoriteActivity list = Robolectric.buildActivity(RssFavoriteActivity.class, sent).setup().get();
        waitFor(() -> list.favorites.size() == 1);
        list.favoriteAdapter.getView(0, null, list.listView).findViewById(R.id.llMore).performClick();
        sent = shadowOf(list).getNextStartedActivity();
        list.finish();
        return Robolectric.buildActivity(RssChannelContentReadActivity.class, sent).setup();
    }

    @Test
    public void aFavouritePageIsSharedAndFavouritedAgainFromItsToolbar() {
        DayiLogo logo = Robolectric.buildActivity(DayiLogo.class).setup().get();
        Intent[] next = new Intent[1];
        // The logo screen does not start the next one at once, so its intent is polled for. The
        // one-slot array lets the lambda hand the intent out.
        waitFor(() -> (next[0] = shadowOf(logo).getNextStartedActivity()) != null, Duration.ofMillis(100));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();

        ActivityController<RssChannelContentReadActivity> reader = openFavourite(main.get());
        waitFor(() -> reader.get().pagerAdapter.currentFragment instanceof FavoriteWebFragment);
        FavoriteWebFragment page = (FavoriteWebFragment) reader.get().pagerAdapter.currentFragment;
        WebView webView = page.webClient.getWebView();
        // The fragment loads the saved address.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The page finishes loading and the toolbar shows.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, page.rootView.findViewById(R.id.mainToolbar).getVisibility());
        assertTrue(page.isFavorite);

        page.rootView.findViewById(R.id.btnShare).performClick();
        assertTrue(page.shareDialog.isShowing());
        // The share bean takes the page address as its URL and the title as its subject.
        ShareBean bean = page.shareDialog.provider.getShareBean();
        assertEquals(URL, bean.getShareUrl());
        assertEquals(TITLE, bean.getSubject());
        page.shareDialog.dismiss();

        String id = String.valueOf(Math.abs(TITLE.hashCode()));
        // Each click flips the favourite. SessionManager is checked by the title-hash id, first
        // removed, then back.
        page.rootView.findViewById(R.id.btnFavorite).performClick();
        waitFor(() -> !SessionManager.getInstance().isBookmarked(id));
        assertFalse(page.isFavorite);
        page.rootView.findViewById(R.id.btnFavorite).performClick();
        waitFor(() -> SessionManager.getInstance().isBookmarked(id));
        reader.pause().stop().destroy();

        // Kept again as the page it is, it opens again from the favourites.
        ActivityController<RssChannelContentReadActivity> again = openFavourite(main.get());
        waitFor(() -> again.get().pagerAdapter.currentFragment instanceof FavoriteWebFragment);
        FavoriteWebFragment reopened = (FavoriteWebFragment) again.get().pagerAdapter.currentFragment;
        assertEquals(URL, shadowOf(reopened.webClient.getWebView()).getLastLoadedUrl());
        assertEquals(TITLE, reopened.viewerParams.getTitle());
        again.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
