/*
 * Checks that a course opened from the catalogue fetches its episode list from a URL and plays the
 * first entry. setUp registers course 101 with two items in MediaData; the test passes a
 * videoListUrl formatted from ApiUrls.videoVoUrl with that id, together with a SeriesInfo with the
 * same id. It waits until the player reports the first episode's length, then checks the episode
 * panel, the current item and the length. It then takes the activity through pause, stop and
 * destroy, and expects the play history to name the first episode's title.
 */
package com.elnoren.video.player;

import static org.junit.Assert.assertEquals;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.os.Bundle;

import app.ApiUrls;
import app.video.db.AudioItem;
import app.video.db.PlayRecordDao;
import app.video.model.PlayRecord;
import app.video.model.SeriesInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.MediaData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class SsvideoPlayerEpisodesTest {

    @Before
    public void setUp() {
        StandIn.start();
        MediaData.clear();
        // Id 101 is the key of courseItems below and is also the seriesId and the number formatted
        // into videoListUrl in the test, so all three must agree.
        MediaData.courses.add(new MediaData.Course(101, "11", "高等数学", "张老师", "", true));
        MediaData.courseItems.put(101, Arrays.asList(
                new MediaData.CourseItem("e1", "第一讲 极限", "http://mc.m.mobilehub.example/video/101-1.mp4"),
                new MediaData.CourseItem("e2", "第二讲 导数", "http://mc.m.mobilehub.example/video/101-2.mp4")));
    }

    @Test
    public void aCourseOpenedFromTheCatalogueListsItsEpisodesAndPlaysTheFirst() throws Exception {
        // Only the first episode's URL gets media info (60000 ms), since only the first is
        // expected to be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mc.m.mobilehub.example/video/101-1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // As RecommendDetailFragment opens a recommended course.
        SeriesInfo series = new SeriesInfo();
        series.setSeriesId("101");
        series.setSeriesName("高等数学");
        Bundle args = new Bundle();
        args.putSerializable("SeriesInfo", series);
        args.putInt("videoType", 1);
        args.putBoolean("canTraceAfter", true);
        args.putInt("moduleId", 1);
        args.putString("from", "opencource");
        // String.format fills videoVoUrl with 101, so the activity asks for the two items
        // registered under that key.
        args.putString("videoListUrl", String.format(ApiUrls.videoVoUrl, 101));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsvideoPlayerActivity.class).putExtras(args);

        ActivityController<SsvideoPlayerActivity> controller = Robolectric.buildActivity(SsvideoPlayerActivity.class, intent).setup();
        SsvideoPlayerActivity activity = controller.get();
        // Waits for a nonzero length, which is reached only after the fetched list has been loaded
        // and its first address prepared.
        idleUntil(() -> activity.player.getVideoLength() != 0);

        // The panel lists both fetched items in their order, so position 1 is the second lecture.
        assertEquals(2, activity.episodePanel.getAdapter().getCount());
        assertEquals("第二讲 导数", ((AudioItem) activity.episodePanel.getAdapter().getItem(1)).getTitle());
        assertEquals("http://mc.m.mobilehub.example/video/101-1.mp4", activity.item.getAddress());
        assertEquals(60000, activity.player.getVideoLength());

        // The play history names the episode played.
        controller.pause().stop().destroy();
        PlayRecord record = PlayRecordDao.getInstance(activity).findRecentPlays(10, 1).get(0);
        assertEquals("第一讲 极限", record.getTitle());
    }
}
