/*
 * Runs the video content center against MediaData and follows a series into SsvideoPlayerActivity
 * and PlayListDao. setUp resets the same singletons as the audio test, logs in, seeds two video
 * catalogues with three series, and gives episodes to s2 only. The main test walks through the
 * catalogue list, the series page, the player and an episode switch. It then checks the play
 * history after the player is destroyed and a subscription that MyVideos shows. The second test
 * opens the screen without a cata extra and tears it down.
 */
package com.gartetor.ui.contentcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.collections.db.UserSettingDao;
import app.video.db.AudioItem;
import app.video.db.PlayListDao;
import app.video.model.SeriesInfo;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.MyVideos;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.Config;

import standin.MediaData;
import standin.StandIn;
import testsupport.Accounts;
import testsupport.Waits;

/**
 * Browse and play video: the video catalogues, a catalogue's series, and a series sent to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContentCenterVideoActivityTest {

    private Application app;

    @Before
    public void setUp() {
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        UserSettingDao.instance = null;
        app = RuntimeEnvironment.getApplication();
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        MediaData.clear();
        Accounts.logIn(app, "20230001", "secret", 101, 3);
        // Video catalogues reuse the AudioCata type.
        MediaData.videoCatas.add(new MediaData.AudioCata("v1", "历史"));
        MediaData.videoCatas.add(new MediaData.AudioCata("v2", "文学"));
        MediaData.videoSeries.add(new MediaData.VideoSeries("s1", "v1", "明朝那些事", "王老师", ""));
        MediaData.videoSeries.add(new MediaData.VideoSeries("s2", "v1", "大唐盛世", "李老师", ""));
        MediaData.videoSeries.add(new MediaData.VideoSeries("s3", "v2", "红楼梦讲读", "张老师", ""));
        // Only s2 has episodes, and s2 is the series the test sends to the player.
        MediaData.videoEpisodes.put("s2", Arrays.asList(
                new MediaData.Episode("s2e1", 1, "http://m.mobilehub.example/video/s2-1.mp4"),
                new MediaData.Episode("s2e2", 2, "http://m.mobilehub.example/video/s2-2.mp4"),
                new MediaData.Episode("s2e3", 3, "http://m.mobilehub.example/video/s2-3.mp4")));
    }

    private static void waitFor(BooleanSupplier condition) {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    @Test
    public void listsCataloguesThenSeriesAndSendsTheTappedSeriesToThePlayer() {
        // As MyVideos' add button sends it.
        Intent intent = new Intent(app, ContentCenterVideoActivity.class);
        RssCataInfo cata = new RssCataInfo();
        cata.setTitle("视频");
        cata.setCount(3);
        cata.setCode("-3");
        intent.putExtra("cata", cata);
        ContentCenterVideoActivity screen = Robolectric.buildActivity(ContentCenterVideoActivity.class, intent).setup().get();
        // cataInfos holds both catalogues once they have loaded, and index 1 is the second one
        // seeded.
        waitFor(() -> screen.cataInfos.size() == 2);
        assertEquals("文学", screen.cataInfos.get(1).getTitle());

        // Tapping catalogue 0 (v1) loads its two series, s1 and s2, into channels.
        screen.cataListView.performItemClick(null, 0, 0);
        waitFor(() -> screen.channels != null && screen.channels.size() == 2);
        List<String> ids = new ArrayList<String>();
        for (RssChannelInfo channel : screen.channels) {
            ids.add(channel.getAuthor());
        }
        assertEquals(Arrays.asList("s1", "s2"), ids);

        // The series page is the second entry of pageViews, and its holder is kept as that view's
        // tag.
        ContentCenterVideoActivity.PageHolder page = (ContentCenterVideoActivity.PageHolder)
                screen.pageViews.get(1).getTag();
        // Position 1 is s2, which the player intent carries as a SeriesInfo under the SeriesInfo
        // key.
        page.listView.performItemClick(null, 1, 1);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SsvideoPlayerActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("s2", ((SeriesInfo) sent.getSerializableExtra("SeriesInfo")).getAuthor());

        // The player lists the series' episodes and plays the first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://m.mobilehub.example/video/s2-1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // ShadowMediaPlayer only prepares URLs whose media info is registered, here a 60000 ms
        // duration with no preparation delay. That registration is why getVideoLength can become
        // non-zero.
        ActivityController<SsvideoPlayerActivity> player = Robolectric.buildActivity(SsvideoPlayerActivity.class, sent).setup();
        // A non-zero length shows that the first episode has been prepared.
        waitFor(() -> player.get().player.getVideoLength() != 0);
        assertEquals(3, player.get().episodePanel.getAdapter().getCount());
        assertEquals("http://m.mobilehub.example/video/s2-1.mp4", player.get().item.getAddress());

        // Episode 3 is tapped: it plays under the series' name, which the play history keeps.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://m.mobilehub.example/video/s2-3.mp4"),
                new ShadowMediaPlayer.MediaInfo(45000, 0));
        // Index 2 is the third episode, and its tvNum view is the part that gets clicked.
        player.get().episodePanel.getAdapter().getView(2, null, player.get().episodePanel)
                .findViewById(com.elnoren.video.R.id.tvNum).performClick();
        // 45000 is the duration registered for episode 3, so reaching it shows the switch took
        // effect.
        waitFor(() -> player.get().player.getVideoLength() == 45000);
        assertEquals("http://m.mobilehub.example/video/s2-3.mp4", player.get().item.getAddress());
        assertEquals("大唐盛世", ((TextView) player.get().findViewById(com.elnoren.video.R.id.tvTitle)).getText().toString());
        // The history is read only after the player has been paused, stopped and destroyed. It
        // then names the series, with current play 3.
        player.pause().stop().destroy();
        AudioItem played = PlayListDao.getInstance(app).findBySeriesId("s2");
        assertEquals("大唐盛世", played.getVideoName());
        assertEquals(3, (int) played.getCurrentPlay());

        // Subscribe to the first series; My videos shows it.
        android.view.View row = page.listView.getAdapter().getView(0, null, page.listView);
        // Row 0 is s1, and clicking its detail view subscribes to it.
        row.findViewById(com.gartetor.R.id.detail).performClick();
        MyVideos videos = Robolectric.buildActivity(MyVideos.class, new Intent(app, MyVideos.class)).setup().get();
        // The loop skips null entries in channelList while it looks for s1.
        waitFor(() -> {
            for (RssChannelInfo channel : videos.channelList) {
                if (channel != null && "s1".equals(channel.getAuthor())) {
                    return true;
                }
            }
            return false;
        });
        screen.finish();
        videos.finish();
    }

    @Test
    public void theScreenOpenedWithoutACatalogueClosesWithoutACrash() {
        // As Android does, unbinding a connection that was never bound throws.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // As WebAppViewerFragment opens it, with no "cata".
        ActivityController<ContentCenterVideoActivity> screen = Robolectric.buildActivity(
                ContentCenterVideoActivity.class, new Intent(app, ContentCenterVideoActivity.class)).setup();
        // finish and the full pause, stop and destroy run with no cata extra and with throwing
        // unbind enabled, so the test passes only if none of them throws.
        screen.get().finish();
        screen.pause().stop().destroy();
    }
}
