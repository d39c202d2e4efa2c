/*
 * Opens SsvideoPlayerActivity with the extras an open-course list uses for a single episode, and
 * checks that playing it writes one entry to the play history. The episode's address is given a
 * 90000 ms length in ShadowMediaPlayer, and the test waits until the player reports a length,
 * which shows the video was prepared. Only after controller.pause() does it read PlayRecordDao, so
 * the record must already exist by the pause. The entry must carry the series id from the
 * SeriesInfo extra and episode 1, and the length must be the registered one.
 */
package com.elnoren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.os.Bundle;

import app.video.db.AudioItem;
import app.video.db.PlayRecordDao;
import app.video.model.PlayRecord;
import app.video.model.SeriesInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class SsvideoPlayerActivityTest {

    @Test
    public void playingAnEpisodeRecordsItInThePlayHistory() throws Exception {
        String address = "http://m.mobilehub.example/video/c1-2.mp4";
        // The registered length 90000 is the value checked on the player at the end; without
        // registered info the player would never report a length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // As CourseListFragment opens an episode of an open course.
        SeriesInfo series = new SeriesInfo();
        series.setSeriesId("c1");
        series.setSeriesName("高等数学");
        AudioItem episode = new AudioItem();
        episode.setAddress(address);
        episode.setCurrentPlay(2);
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 0);
        bundle.putBoolean("canTraceAfter", true);
        bundle.putInt("moduleId", 1);
        bundle.putString("from", "opencource");
        bundle.putSerializable("SeriesInfo", series);
        bundle.putSerializable("playListBean", episode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsvideoPlayerActivity.class);
        intent.putExtras(bundle);

        ActivityController<SsvideoPlayerActivity> controller = Robolectric.buildActivity(SsvideoPlayerActivity.class, intent).setup();
        SsvideoPlayerActivity activity = controller.get();
        // The video length stays 0 until the media is prepared, so waiting for a nonzero value
        // makes sure playback has begun before the activity is paused.
        idleUntil(() -> activity.player.getVideoLength() != 0);
        controller.pause();

        // The history is read only after the pause, and exactly one entry must exist for this
        // single episode.
        List<PlayRecord> history = PlayRecordDao.getInstance(activity).findRecentPlays(10, 1);
        assertEquals(1, history.size());
        assertEquals("c1", history.get(0).getSeriesId());
        assertEquals(1, history.get(0).getVideoEpisode());
        assertTrue(activity.player.getVideoLength() == 90000);
        activity.finish();
    }
}
