/*
 * Drives AudioPlayerActivity3 under Robolectric against a three-episode series that setUp
 * registers in MediaData, with every episode URL given a known length in ShadowMediaPlayer. setUp
 * also sets the pause and resume broadcast actions, creates AudioPlayerService and hands its
 * binder to the shadow application, so the activity's bind receives that same instance. openSeries
 * launches the activity with an AudioInfo whose author names the series, then waits until the
 * playlist adapter holds all three rows. Each test then works through the binder kept in
 * activity.player to check the current item, playback, wrap-around navigation, broadcasts and the
 * result returned on finish.
 */
package com.elnoren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.bookimport.AudioInfo;
import app.video.model.PlayerActions;

import com.elnoren.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.MediaData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class AudioPlayerActivity3Test {

    /**
     * Episode i's URL is BASE + i + ".mp3" (for example 2 gives ".../audio/2.mp3"), and the same
     * string is built for MediaData and ShadowMediaPlayer so the media info lookup matches the
     * address the player is given.
     */
    static final String BASE = "http://m.audio-library.example/audio/";

    /**
     * Created fresh in every setUp; the pause test reads its player directly through
     * AudioPlayerService.getPlayer instead of going through the activity.
     */
    AudioPlayerService service;

    @Before
    public void setUp() {
        StandIn.start();
        // Cleared so that each test sees only the three episodes added below and not those of an
        // earlier test.
        MediaData.clear();
        for (int i = 1; i <= 3; i++) {
            // Episode i gets id "d" + i and episode number i, so "d2" carries number 2; the row
            // label and the result extra are checked against these numbers.
            MediaData.addEpisode("series1", new MediaData.Episode("d" + i, i, BASE + i + ".mp3"));
            // MediaInfo(60000, 0) gives each URL a 60000 ms duration and no preparation delay, so
            // the shadow player can prepare every episode at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // As the application does at start.
        PlayerActions.ACTION_PAUSE = "test.audioservice.pause";
        // Both actions are set before the service is built, so anything that reads them while the
        // service is created already sees these values; the pause test broadcasts these same
        // fields.
        PlayerActions.ACTION_RESUME = "test.audioservice.play";
        // The service's own binder is registered for its ComponentName, so the activity's
        // bindService is connected to this instance rather than to a new service.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class),
                service.onBind(null));
    }

    /**
     * setup() takes the activity through create, start and resume; the episode list arrives later,
     * so the method returns only after the adapter reports at least the three episodes registered
     * in setUp.
     */
    AudioPlayerActivity3 openSeries() throws Exception {
        // As AudioContentFragment opens a channel of the catalogue.
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAuthor("series1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity3.class);
        intent.putExtra("audioInfo", audioInfo);
        AudioPlayerActivity3 activity = Robolectric.buildActivity(AudioPlayerActivity3.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvPlaylist);
        idleUntil(() -> list.getAdapter().getCount() >= 3);
        return activity;
    }

    /** A finger's quick vertical stroke on the view: down, a move halfway, up. */
    static void fling(View view, float fromY, float toY) {
        // All three events share the down time t and sit 10 ms apart at x = 100; with fromY 500
        // and toY 750 the move lands at 625.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void flingingThePlaylistDownAndUpKeepsThePlayerOpen() throws Exception {
        AudioPlayerActivity3 activity = openSeries();
        ListView list = (ListView) activity.findViewById(R.id.lvPlaylist);

        // On the free space under the episodes, which the rows do not take.
        float free = list.getChildAt(list.getChildCount() - 1).getBottom() + 10;
        // A 250 px stroke down and then one back up, both starting in the empty area below the
        // last row, so they hit the list itself and not an episode row.
        fling(list, free, free + 250);
        fling(list, free + 250, free);

        // The activity must not have started finishing because of either stroke, and the list must
        // still hold all three episodes.
        assertFalse(activity.isFinishing());
        assertEquals(3, list.getAdapter().getCount());
        activity.finish();
    }

    @Test
    public void opensASeriesListsItsEpisodesAndPlaysTheFirst() throws Exception {
        AudioPlayerActivity3 activity = openSeries();
        ListView list = (ListView) activity.findViewById(R.id.lvPlaylist);

        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second episode, registered with number 2, so its tvNum label is
        // expected to be "第2集".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("第2集", ((TextView) row.findViewById(R.id.tvNum)).getText().toString());
        AudioPlayerService.PlayerBinder player = activity.player;
        // The playing uuid is the author string that openSeries put in the AudioInfo.
        assertEquals("series1", player.getPlayingUuid());
        assertEquals("d1", player.getPlaylist().getCurrentItem().getDxid());
        // Playback starts asynchronously after the bind, so the test waits for isPlaying before
        // asserting it.
        idleUntil(player::isPlaying);
        assertTrue(player.isPlaying());
    }

    @Test
    public void nextAndPreviousFollowTheListAndWrapAtItsEnds() throws Exception {
        AudioPlayerActivity3 activity = openSeries();
        Playlist playlist = activity.player.getPlaylist();

        // Starting on d1, Previous wraps to the last item d3; Next from d3 wraps back to d1, and a
        // second Next moves on to d2.
        activity.findViewById(R.id.btnPrevious).performClick();
        assertEquals("d3", playlist.getCurrentItem().getDxid());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("d1", playlist.getCurrentItem().getDxid());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("d2", playlist.getCurrentItem().getDxid());
    }

    @Test
    public void pauseAndResumeBroadcastsReachThePlayer() throws Exception {
        AudioPlayerActivity3 activity = openSeries();
        AudioPlayerService.PlayerBinder player = activity.player;
        idleUntil(player::isPlaying);

        // Each broadcast is followed by an idle of the main looper, so the receiver has run before
        // the state is asserted.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PlayerActions.ACTION_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayerService.getPlayer(service).isPaused());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PlayerActions.ACTION_RESUME));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void leavingReturnsTheEpisodeReached() throws Exception {
        AudioPlayerActivity3 activity = openSeries();
        // A single Next moves from d1 to d2, whose episode number is 2, and that number is the one
        // expected in the result.
        activity.findViewById(R.id.btnNext).performClick();

        activity.finish();

        // finish() leaves RESULT_OK with the series uuid and the episode number reached; the
        // episode is that number, not the list position.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("series1", data.getStringExtra("uuid"));
        assertEquals(2, data.getIntExtra("episode", 0));
    }
}
