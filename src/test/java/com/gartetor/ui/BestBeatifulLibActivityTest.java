/*
 * Opens BestBeatifulLibActivity with two posters held by the server that StandIn starts, with u1
 * logged in, and drives the screen's four tab fragments through its pager fragment. The tabs load
 * on other threads, so each test uses a helper from BestBeautifulLibImageActivityTest to wait
 * until a list or view reaches the expected state. The upload and login services are built here
 * and their binders registered, so the screen's bindService calls reach them. GalleryData is
 * shared static state: it is cleared before and after each test, and tests read it back to check
 * what the server stored.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.library.gallery.ImageUploadFragment;
import app.library.gallery.MyImagesFragment;
import app.library.gallery.NewestLibsFragment;
import app.library.gallery.RankingFragment;
import app.login.UserPreferences;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.school.LoginService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GalleryData;
import standin.StandIn;
import testsupport.Accounts;

/**
 * The photo contest's four tabs (newest, ranking, upload, mine), as HomeFragment opens the screen,
 * with the posters kept by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BestBeatifulLibActivityTest {

    private Application app;
    /**
     * Set only when a test opens the screen; tearDown uses it to take the activity through pause,
     * stop and destroy.
     */
    private ActivityController<BestBeatifulLibActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the app's cache directories at a folder under the test application's external
        // cache dir before anything writes there.
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        // Removes posters left by an earlier test, so each test starts with exactly posters 7 and
        // 8.
        GalleryData.clear();
        Accounts.logIn(app, "u1", "secret", 101, 3);
        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
        BestBeautifulLibImageActivityTest.poster(7, "晨光里的阅览室", "北方大学", "李华", 4, 100);
        // Poster 8 is given to u2, so of the two only poster 7 belongs to the logged-in u1; Mine
        // later lists just 7, and the upload-limit test counts 7 as already used.
        BestBeautifulLibImageActivityTest.poster(8, "雪后的图书馆", "南方学院", "王芳", 9, 200).owner = "u2";
        // The service is created by Robolectric rather than started by the screen; its binder is
        // registered below, so the screen's bindService call for this intent receives it.
        BestBeautifulLibImageService service = Robolectric.buildService(BestBeautifulLibImageService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BestBeautifulLibImageService.class),
                new ComponentName(app, BestBeautifulLibImageService.class), service.onBind(null));
        // setupService creates and starts LoginService, and its binder is registered in the same
        // way.
        LoginService login = Robolectric.setupService(LoginService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LoginService.class),
                new ComponentName(app, LoginService.class), login.onBind(new Intent(app, LoginService.class)));
    }

    @After
    public void tearDown() {
        // The screen's load threads stop with it, so none posts into the next test's lists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cleared again after the screen is torn down, so posters added by this test are gone
        // before the next one starts.
        GalleryData.clear();
    }

    private BestBeatifulLibActivity open() {
        // setup runs create, start and resume, so the first tab has begun loading before open
        // returns.
        controller = Robolectric.buildActivity(BestBeatifulLibActivity.class,
                new Intent(app, BestBeatifulLibActivity.class)).setup();
        return controller.get();
    }

    /**
     * Each list row is a map whose "bestLibsInfo" entry holds the poster; a row without that key
     * would throw NullPointerException here.
     */
    private static List<Integer> ids(List<Map<String, BestLibsInfo>> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Map<String, BestLibsInfo> item : list) {
            ids.add(item.get("bestLibsInfo").getId());
        }
        return ids;
    }

    @Test
    public void newestListsPostersLatestFirstRefreshesOnPullAndATapOpensTheViewer() {
        BestBeatifulLibActivity screen = open();
        NewestLibsFragment newest = screen.pagerFragment.firstTab;
        // The wait checks that the list exists as well as that it holds both posters, since it
        // starts out null.
        BestBeautifulLibImageActivityTest.waitFor(() -> newest.libList != null && newest.libList.size() == 2);
        assertEquals(java.util.Arrays.asList(8, 7), ids(newest.libList));

        // Added on the server only; the list shows it only after the pull-to-refresh call below.
        BestBeautifulLibImageActivityTest.poster(9, "夜读", "东方大学", "赵敏", 0, 300);
        newest.onRefresh();
        BestBeautifulLibImageActivityTest.waitFor(() -> newest.libList.size() == 3);
        assertEquals(java.util.Arrays.asList(9, 8, 7), ids(newest.libList));

        // Position 1 in the refreshed list 9, 8, 7 is poster 8; the intent carries the position
        // and the tab it came from, not the poster id.
        newest.gridView.performItemClick(null, 1, 1);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(BestBeautifulLibImageActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("position", -1));
        assertEquals("newest", sent.getStringExtra("from"));
    }

    @Test
    public void theRankingPagesThroughThePostersByVotes() {
        BestBeatifulLibActivity screen = open();
        // Selecting page 1 creates the ranking tab; its list is read through a static accessor, so
        // the wait also allows for the list still being null.
        screen.pagerFragment.selectPage(1);
        RankingFragment ranking = screen.pagerFragment.secondTab;
        BestBeautifulLibImageActivityTest.waitFor(() -> RankingFragment.getLibraryList() != null
                && RankingFragment.getLibraryList().size() == 2);
        assertEquals(java.util.Arrays.asList(8, 7), ids(RankingFragment.getLibraryList()));
        // With two posters, the indicator reads "1/2", page one of two.
        assertEquals("1/2", RankingFragment.getPageIndicator(ranking).getText().toString());

        // Moving the ranking's own pager to index 1 should change the indicator to "2/2".
        RankingFragment.getViewPager(ranking).setCurrentItem(1);
        BestBeautifulLibImageActivityTest.waitFor(() -> "2/2".equals(RankingFragment.getPageIndicator(ranking).getText().toString()));
    }

    /**
     * Fills the upload form. The content box always gets 窗边的书架, and the three arguments go to
     * mTitleText, mNameText and mHandSendText in that order. Returns the tab so a test can read
     * its state.
     */
    private ImageUploadFragment uploadTab(BestBeatifulLibActivity screen, String title, String name, String phone) {
        screen.pagerFragment.selectPage(2);
        // The third tab and its view exist only after the pager creates them, so the fields below
        // are not touched before then.
        BestBeautifulLibImageActivityTest.waitFor(() -> screen.pagerFragment.thirdTab != null
                && screen.pagerFragment.thirdTab.getView() != null);
        ImageUploadFragment upload = screen.pagerFragment.thirdTab;
        upload.mContentText.setText("窗边的书架");
        upload.mTitleText.setText(title);
        upload.mNameText.setText(name);
        upload.mHandSendText.setText(phone);
        return upload;
    }

    @Test
    public void anUploadStoresTheFormAndTheNewPosterShowsUnderMine() {
        BestBeatifulLibActivity screen = open();
        // Here "张三" goes to mTitleText and "北方大学" to mNameText, whose hints the next lines check.
        ImageUploadFragment upload = uploadTab(screen, "张三", "北方大学", "13912345678");
        // each box is labelled with what is kept from it
        assertEquals("姓名", upload.mTitleText.getHint().toString());
        assertEquals("学校", upload.mNameText.getHint().toString());
        // review_view sends the upload; the new poster becomes the third entry, index 2.
        screen.findViewById(R.id.review_view).performClick();
        BestBeautifulLibImageActivityTest.waitFor(() -> GalleryData.posters.size() == 3);
        GalleryData.Poster added = GalleryData.posters.get(2);
        assertEquals("窗边的书架", added.content);
        assertEquals("张三", added.displayName);
        assertEquals("北方大学", added.department);
        assertEquals("13912345678", added.phone);
        // the form is kept for the next time, each field in its own preference
        assertEquals("张三", UserPreferences.getName(app));
        assertEquals("北方大学", UserPreferences.getSchool(app));
        // The phone is kept as a long, so the digits 13912345678 read back as 13912345678L.
        assertEquals(13912345678L, UserPreferences.getPhone(app));

        // The test waits for the tab's uploadFailed flag, then presses retry before checking Mine.
        // Mine must then list the new poster and 7, with u2's poster 8 left out.
        BestBeautifulLibImageActivityTest.waitFor(() -> upload.uploadFailed);
        upload.retryButton.performClick();
        MyImagesFragment mine = screen.pagerFragment.fourthTab;
        BestBeautifulLibImageActivityTest.waitFor(() -> MyImagesFragment.getItems(mine).size() == 2);
        // containsAll ignores order, so only the presence of the two ids is checked.
        assertTrue(ids(MyImagesFragment.getItems(mine)).containsAll(java.util.Arrays.asList(added.id, 7)));
    }

    @Test
    public void aPhoneTypedWithSignsGoesWithTheUploadButIsNotKept() {
        BestBeatifulLibActivity screen = open();
        uploadTab(screen, "张三", "北方大学", "+86 139-1234-5678");
        // Read before the upload, so the check after it shows that the kept phone did not change.
        long keptPhone = UserPreferences.getPhone(app);
        screen.findViewById(R.id.review_view).performClick();
        BestBeautifulLibImageActivityTest.waitFor(() -> GalleryData.posters.size() == 3);
        // The server receives the phone exactly as typed, signs and spaces included, while the
        // name is still kept.
        assertEquals("+86 139-1234-5678", GalleryData.posters.get(2).phone);
        assertEquals("张三", UserPreferences.getName(app));
        assertEquals(keptPhone, UserPreferences.getPhone(app));
    }

    @Test
    public void anUploadWithAMissingFieldIsRefused() {
        BestBeatifulLibActivity screen = open();
        // An empty phone leaves one field blank, which the tab refuses with a toast before sending
        // anything.
        uploadTab(screen, "张三", "北方大学", "");
        screen.findViewById(R.id.review_view).performClick();
        assertEquals(app.getString(R.string.upload_empty_error), ShadowToast.getTextOfLatestToast());
        // The condition holds at once; the call is there for whatever the helper runs before
        // checking, after which the server must still hold only the two posters.
        BestBeautifulLibImageActivityTest.waitFor(() -> true);
        assertEquals(2, GalleryData.posters.size());
    }

    @Test
    public void anUploadIsRefusedWhenTheServerAllowsNoMore() {
        // With a limit of 1 and poster 7 already owned by u1, any further upload by u1 goes over
        // the limit.
        GalleryData.maxPostersPerUser = 1;
        BestBeatifulLibActivity screen = open();
        ImageUploadFragment upload = uploadTab(screen, "张三", "北方大学", "13912345678");
        screen.findViewById(R.id.review_view).performClick();
        BestBeautifulLibImageActivityTest.waitFor(() -> upload.failView.getVisibility() == android.view.View.VISIBLE);
        // The server's refusal text is shown in the fail view.
        assertEquals("每人最多上传1张", upload.failText.getText().toString());
        assertEquals(2, GalleryData.posters.size());
    }

    @Test
    public void mineListsMyPostersAndDeletesOne() {
        BestBeatifulLibActivity screen = open();
        screen.pagerFragment.selectPage(3);
        // Mine is created when page 3 is selected; it lists only u1's posters, so its count
        // settles at 1.
        BestBeautifulLibImageActivityTest.waitFor(() -> screen.pagerFragment.fourthTab != null
                && MyImagesFragment.getItems(screen.pagerFragment.fourthTab).size() == 1);
        MyImagesFragment mine = screen.pagerFragment.fourthTab;
        assertEquals(java.util.Arrays.asList(7), ids(MyImagesFragment.getItems(mine)));

        // The adapter builds a fresh row for position 0, and that row's select icon opens the
        // confirmation dialog.
        mine.listView.getAdapter().getView(0, null, mine.listView).findViewById(R.id.iv_lib_photo_select).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes poster 7 on the server, while u2's poster 8 stays.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BestBeautifulLibImageActivityTest.waitFor(() -> MyImagesFragment.getItems(mine).isEmpty());
        assertEquals(null, GalleryData.poster(7));
        assertTrue(GalleryData.poster(8) != null);
    }
}
