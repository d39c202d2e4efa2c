/*
 * Exercises the audio content center against MediaData. setUp resets the collection database
 * singletons, points AppDirectoryCache at a cache folder, restarts StandIn, logs a user in, and
 * seeds two catalogues with three series. The first test opens the screen with the catalogue that
 * MyAudios sends, switches catalogue through the side menu, and subscribes to a series. It then
 * opens MyAudios to find that series. The second test binds a created LoginService so that the
 * upload button can start FileUploadActivity. Lists are not filled when setup() returns, so each
 * check polls.
 */
package com.gartetor.ui.contentcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.collections.db.UserSettingDao;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.school.LoginService;
import com.gartetor.ui.MyAudios;
import com.gartetor.upload.FileUploadActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.MediaData;
import standin.StandIn;
import testsupport.Accounts;
import testsupport.Waits;

/**
 * Browse and subscribe audio: catalogues and their series from the server, a subscription kept
 * on the device and shown in My audios.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContentCenterAudioActivityTest {

    /**
     * USER is the account that setUp logs in with.
     */
    private static final String USER = "20230001";
    private Application app;

    @Before
    public void setUp() {
        // These singletons are reset before logging in, so each test opens its own databases
        // instead of ones left over from an earlier test.
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        UserSettingDao.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Directories are initialised before any activity is built, in a dayi folder under the
        // app's external cache dir.
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        MediaData.clear();
        Accounts.logIn(app, USER, "secret", 101, 3);
        MediaData.audioCatas.add(new MediaData.AudioCata("c1", "评书"));
        MediaData.audioCatas.add(new MediaData.AudioCata("c2", "儿童故事"));
        // Series a1 and a2 belong to c1 and a3 belongs to c2, so the first catalogue lists two
        // series and the second lists one.
        MediaData.audioSeries.add(new MediaData.AudioSeries("a1", "c1", "三国演义", "单田芳播讲"));
        MediaData.audioSeries.add(new MediaData.AudioSeries("a2", "c1", "隋唐演义", "田连元播讲"));
        MediaData.audioSeries.add(new MediaData.AudioSeries("a3", "c2", "小猪佩奇", "少儿版"));
    }

    /**
     * This wraps Waits.waitFor with a fixed 100 ms Duration, so every wait in the class uses the
     * same value.
     */
    private static void waitFor(BooleanSupplier condition) {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    /**
     * Each channel maps to getAuthor, which here holds the seeded series id (a1, a2, a3). Null
     * channels map to null, so a list with gaps can still be compared.
     */
    private static List<String> ids(List<RssChannelInfo> channels) {
        List<String> ids = new ArrayList<String>();
        for (RssChannelInfo channel : channels) {
            ids.add(channel == null ? null : channel.getAuthor());
        }
        return ids;
    }

    @Test
    public void listsCataloguesAndSeriesAndASubscriptionShowsInMyAudios() {
        // As MyAudios' add button sends it.
        Intent intent = new Intent(app, ContentCenterAudioActivity.class);
        RssCataInfo cata = new RssCataInfo();
        cata.setTitle("有声读物");
        cata.setCount(4);
        cata.setCode("-4");
        intent.putExtra("cata", cata);
        ContentCenterAudioActivity screen = Robolectric.buildActivity(ContentCenterAudioActivity.class, intent).setup().get();
        AudioContentFragment content = screen.contentFragment;
        // The wait covers both the two catalogue entries in the menu and the first catalogue's two
        // series, with loading false so the list has settled.
        waitFor(() -> screen.cateMenu.getContainer().getChildCount() == 2 && content.channels.size() == 2 && !content.loading);
        assertEquals(Arrays.asList("a1", "a2"), ids(content.channels));

        // The second catalogue; the menu is drawn first, as on screen.
        screen.cateMenu.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
        // Child 1 is the second catalogue, c2, whose only series is a3.
        screen.cateMenu.getContainer().getChildAt(1).performClick();
        waitFor(() -> ids(content.channels).equals(Arrays.asList("a3")) && !content.loading);

        // Subscribe to the series in the row, which shows its name.
        ListView list = content.listView;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小猪佩奇", ((TextView) row.findViewById(com.gartetor.R.id.name)).getText().toString());
        // Clicking the row's detail view subscribes to the series. The only check on this is
        // MyAudios listing a3 afterwards.
        row.findViewById(com.gartetor.R.id.detail).performClick();

        MyAudios audios = Robolectric.buildActivity(MyAudios.class, new Intent(app, MyAudios.class)).setup().get();
        // MyAudios fills channelList after setup, so the wait polls it until a3 appears.
        waitFor(() -> ids(audios.channelList).contains("a3"));
        View tile = audios.adapter.getView(0, null, audios.gridView);
        assertEquals("小猪佩奇", ((TextView) tile.findViewById(com.gartetor.R.id.tv_title)).getText().toString());
        screen.finish();
        audios.finish();
    }

    @Test
    public void theUploadEntryOpensTheAudioUploadForALoggedInReader() {
        // The service is created directly and its binder registered for LoginService intents, so
        // the screen's bindService connects to this instance.
        LoginService login = Robolectric.buildService(LoginService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LoginService.class),
                new ComponentName(app, LoginService.class), login.onBind(new Intent(app, LoginService.class)));
        ContentCenterAudioActivity screen = Robolectric.buildActivity(ContentCenterAudioActivity.class,
                new Intent(app, ContentCenterAudioActivity.class)).setup().get();
        // Idling the main looper delivers the service connection before the upload button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        screen.uploadButton.performClick();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileUploadActivity.class.getName(), sent.getComponent().getClassName());
        // The -1 default makes a missing uploadType extra fail the comparison.
        assertEquals(UploadFileInfo.TYPE_AUDIO, sent.getIntExtra("uploadType", -1));
        screen.finish();
    }
}
