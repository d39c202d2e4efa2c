/*
 * A Robolectric test of TittleVideoActivity, which lists the MediaData micro videos and starts the
 * player for a tapped row. Of the two videos, the one with count 3400 is shown first, ahead of the
 * one with 1200. The count is shown with a grouping comma as "3,400". Tapping that row's teacher
 * image starts SsvideoPlayerActivity with an AudioItem whose address is that video's URL.
 */
package app.obribex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.R;
import app.video.db.AudioItem;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.ui.TittleVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.MediaData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class ObriBexHostFragmentTest {

    @Test
    public void theListShowsTheMostScannedMicroVideosAndPlaysOne() throws Exception {
        StandIn.start();
        MediaData.clear();
        MediaData.microVideos.add(new MediaData.MicroVideo("v1", "细胞分裂", null, "http://mc.m.mobilehub.example/v/1.mp4", 5, 1200));
        MediaData.microVideos.add(new MediaData.MicroVideo("v2", "勾股定理", null, "http://mc.m.mobilehub.example/v/2.mp4", 9, 3400));
        // As the home grid's subject-video entry starts it.
        ActivityController<TittleVideoActivity> controller = Robolectric.buildActivity(TittleVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TittleVideoActivity.class)).setup();
        TittleVideoActivity activity = controller.get();

        // The wait lasts until the list view exists and holds both rows, since the videos arrive
        // after setup.
        idleUntil(() -> {
            ListView shown = (ListView) activity.findViewById(R.id.listView);
            return shown != null && shown.getCount() >= 2;
        });
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        // The row is built from the adapter directly, so its texts can be read without a layout
        // pass.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("勾股定理", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        assertEquals("3,400", ((TextView) row.findViewById(R.id.video_play_count)).getText().toString());

        // The click goes to teacher_image, the view inside the row that starts the player.
        row.findViewById(R.id.teacher_image).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SsvideoPlayerActivity.class.getName(), sent.getComponent().getClassName());
        AudioItem episode = (AudioItem) sent.getSerializableExtra("playListBean");
        assertEquals("http://mc.m.mobilehub.example/v/2.mp4", episode.getAddress());
        // Takes the activity through pause, stop and destroy so the test ends with it finished.
        controller.pause().stop().destroy();
    }
}
