package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ApiUrls;
import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.cache.CachePaths;
import app.library.gallery.SearchResultFragment;
import app.login.UserPreferences;
import app.util.ApiResponseParser;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.school.LoginService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GalleryData;
import standin.StandIn;
import testsupport.Accounts;
import testsupport.Waits;

/**
 * The photo contest's viewer (vote), search, rules and winners, with the posters kept by the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BestBeautifulLibImageActivityTest {

    private Application app;
    /**
     * Held so tests can put lists straight into the service, as the newest grid does before it
     * opens the viewer.
     */
    private BestBeautifulLibImageService.ServiceBinder images;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        GalleryData.clear();
        Accounts.logIn(app, "u1", "secret", 101, 3);
        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
        poster(7, "晨光里的阅览室", "北方大学", "李华", 4, 100);
        poster(8, "雪后的图书馆", "南方学院", "王芳", 9, 200);
        BestBeautifulLibImageService service = Robolectric.buildService(BestBeautifulLibImageService.class).create().get();
        images = (BestBeautifulLibImageService.ServiceBinder) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BestBeautifulLibImageService.class),
                new ComponentName(app, BestBeautifulLibImageService.class), images);
        LoginService login = Robolectric.setupService(LoginService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LoginService.class),
                new ComponentName(app, LoginService.class), login.onBind(new Intent(app, LoginService.class)));
    }

    @After
    public void tearDown() {
        GalleryData.clear();
    }

    /**
     * Builds and stores a poster whose derived fields follow its id: id 7 gives number "007" and
     * phone "13800000007". Every poster starts owned by u1 with an empty image. Callers change
     * owner or image on the returned object, which is the same instance kept in GalleryData.
     */
    static GalleryData.Poster poster(int id, String content, String school, String name, int votes, long time) {
        GalleryData.Poster p = new GalleryData.Poster();
        p.id = id;
        p.number = "00" + id;
        p.content = content;
        p.schoolName = school;
        p.displayName = name;
        p.phone = "1380000000" + id;
        p.goodSize = votes;
        p.insertTime = time;
        p.image = "";
        p.owner = "u1";
        GalleryData.posters.add(p);
        return p;
    }

    /**
     * Package-private together with poster(), so BestBeatifulLibActivityTest reuses both.
     */
    static void waitFor(BooleanSupplier condition) {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    /**
     * findViewById returns the first match under root, so callers pass the shown page's root or
     * the decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The grid's list as NewestLibsFragment hands it to the image service. */
    private void newestInService() {
        List<Map<String, BestLibsInfo>> list = new ArrayList<Map<String, BestLibsInfo>>();
        ApiResponseParser.parseBestLibs(String.format(ApiUrls.newPostersUrl, 1, 15), list);
        // Stored under "newest", the key the viewer looks up from its "from" extra.
        images.putItems("newest", list);
    }

    private BestBeautifulLibImageActivity openViewer(int position) {
        Intent intent = new Intent(app, BestBeautifulLibImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("from", "newest");
        BestBeautifulLibImageActivity viewer = Robolectric.buildActivity(BestBeautifulLibImageActivity.class, intent)
                .setup().get();
        // The viewer builds its page asynchronously; waiting for like_count makes sure a page
        // exists before callers query it.
        waitFor(() -> viewer.findViewById(R.id.like_count) != null);
        return viewer;
    }

    @Test
    public void theViewerShowsTheTappedPosterAndAVoteRaisesItsCount() {
        newestInService();
        BestBeautifulLibImageActivity viewer = openViewer(1);
        // getRootView gives the page that holds the like count, so later lookups find that page's
        // views.
        View page = viewer.findViewById(R.id.like_count).getRootView();
        // Position 1 of the newest list [8, 7] is poster 7, so the index reads 2/2 and the count
        // shows its 4 votes.
        assertEquals("2/2", text(page, R.id.page_index));
        assertEquals("4", text(page, R.id.like_count));
        assertEquals("来自：北方大学   李华", text(page, R.id.source));

        page.findViewById(R.id.like_button).performClick();
        // The vote goes to the server in the background; both the page count and GalleryData move
        // from 4 to 5.
        waitFor(() -> "5".equals(text(page, R.id.like_count)));
        assertEquals(5, GalleryData.poster(7).goodSize);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        viewer.finish();
    }

    @Test
    public void theViewerSavesTheShownImageAndOpensTheShareSheet() throws Exception {
        // The image field is a template for the viewer to fill in; the bitmap written below sits
        // at the cache path of the "big" address, so the viewer can load it from the cache.
        GalleryData.poster(7).image = "http://mc.m.mobilehub.example/posters/7_{type}.jpg";
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(CachePaths.getPrefixedImagePath(
                "http://mc.m.mobilehub.example/posters/7_big.jpg", "big"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Marks external storage as mounted, so saving to the photo directory is possible.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newestInService();
        BestBeautifulLibImageActivity viewer = openViewer(1);
        View page = viewer.findViewById(R.id.like_count).getRootView();
        // Waiting for the share button to become visible places the save after the page has shown
        // its image.
        waitFor(() -> page.findViewById(R.id.share_button).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.save_button).performClick();
        // The saved name joins the school, the display name and the number "007" from poster(),
        // inside the beautiful_library_photo directory.
        File saved = new File(AppDirectoryCache.getInstance().getDirectory("beautiful_library_photo"),
                "北方大学_李华_007.jpg");
        assertTrue(saved.exists());
        assertEquals("图片已成功保存为" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.share_button).performClick();
        // Share opens a popup window instead of starting an activity.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        viewer.finish();
    }

    @Test
    public void aSecondVoteForTheSamePosterIsRefused() {
        newestInService();
        BestBeautifulLibImageActivity viewer = openViewer(1);
        View page = viewer.findViewById(R.id.like_count).getRootView();
        page.findViewById(R.id.like_button).performClick();
        waitFor(() -> "5".equals(text(page, R.id.like_count)));

        // The server refuses a second vote by u1 for poster 7, the toast carries its refusal, and
        // the count stays at 5 on both the page and the server.
        page.findViewById(R.id.like_button).performClick();
        waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", text(page, R.id.like_count));
        assertEquals(5, GalleryData.poster(7).goodSize);
        viewer.finish();
    }

    @Test
    public void searchListsThePostersMatchingTheKeyword() {
        Intent intent = new Intent(app, BestBeatifulLibSearchActivity.class);
        intent.putExtra("channel", 7);
        BestBeatifulLibSearchActivity search = Robolectric.buildActivity(BestBeatifulLibSearchActivity.class, intent)
                .setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("雪后");
        search.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> search.searchFragment != null && SearchResultFragment.getResults(search.searchFragment) != null
                && SearchResultFragment.getResults(search.searchFragment).size() > 0);
        List<Map<String, BestLibsInfo>> found = SearchResultFragment.getResults(search.searchFragment);
        assertEquals(1, found.size());
        assertEquals(8, found.get(0).get("bestLibsInfo").getId());
        search.finish();
    }

    @Test
    public void theRulesScreenShowsTheActivityDescription() {
        // The rules screen shows startTime in its time text and endTime in its status text; the
        // test waits for the content layout to become visible before it reads them.
        GalleryData.des = "<p>拍下你心中最美的图书馆</p>";
        GalleryData.reward = "一等奖一名";
        GalleryData.startTime = "2026-03-01";
        GalleryData.endTime = "2026-04-30";
        BestBeautifulLibsAbout about = Robolectric.buildActivity(BestBeautifulLibsAbout.class,
                new Intent(app, BestBeautifulLibsAbout.class)).setup().get();
        waitFor(() -> BestBeautifulLibsAbout.getContentLayout(about).getVisibility() == View.VISIBLE);
        assertEquals("2026-03-01", BestBeautifulLibsAbout.getTimeText(about).getText().toString());
        assertEquals("2026-04-30", BestBeautifulLibsAbout.getStatusText(about).getText().toString());
        about.finish();
    }

    @Test
    public void theWinnersScreenListsTheAwardedPosters() {
        GalleryData.Reward first = new GalleryData.Reward();
        first.name = "一等奖";
        // The reward refers to poster 8 by id, so the winners text must carry that poster's
        // school, its name and the phone poster() derived, 13800000008.
        first.posterIds.add(8);
        GalleryData.rewards.add(first);
        BestBeautifulLibWinningActivity winners = Robolectric.buildActivity(BestBeautifulLibWinningActivity.class,
                new Intent(app, BestBeautifulLibWinningActivity.class)).setup().get();
        waitFor(() -> winners.findViewById(R.id.winning_content_layout).getVisibility() == View.VISIBLE);
        String shown = text(winners.getWindow().getDecorView(), R.id.winning_info_txt);
        assertTrue(shown, shown.contains("一等奖") && shown.contains("南方学院") && shown.contains("王芳"));
        assertTrue(shown, shown.contains("13800000008"));
        winners.finish();
    }
}
