package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.widget.ListView;

import app.bookimport.AudioInfo;

import com.elnoren.video.player.AudioPlayerActivity3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.MediaData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class AudioSearchResultActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        MediaData.clear();
        MediaData.audioSeries.add(new MediaData.AudioSeries("a1", "c1", "三国演义评书", "单田芳播讲"));
        MediaData.audioSeries.add(new MediaData.AudioSeries("a2", "c1", "西游记", "少儿版"));
        MediaData.audioSeries.add(new MediaData.AudioSeries("a3", "c2", "三国志", "原文朗读"));
    }

    @Test
    public void listsTheAudiosFoundAndPlaysTheOneTapped() throws Exception {
        // As ContentSearchActivity sends a search of the audio channel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSearchResultActivity.class);
        intent.putExtra("keyWord", "三国");
        AudioSearchResultActivity activity = Robolectric.buildActivity(AudioSearchResultActivity.class, intent).setup().get();

        ListView list = (ListView) activity.contentFragment.getView().findViewById(com.gartetor.R.id.lvAudioChannels);
        // Results arrive from a background load, so the test idles until the adapter holds at
        // least the three expected rows before it counts them.
        idleUntil(() -> list.getAdapter().getCount() >= 3);
        // Two results and the footer row.
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is series a1 and position 1 is a3, the two titles that contain the keyword;
        // the footer row follows them.
        android.view.View row = list.getAdapter().getView(1, null, list);

        list.performItemClick(row, 1, 1);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity3.class.getName(), sent.getComponent().getClassName());
        // The player receives an AudioInfo whose author holds the series id, so "a3" shows that
        // the tapped row was sent and not the first one.
        assertEquals("a3", ((AudioInfo) sent.getSerializableExtra("audioInfo")).getAuthor());
        activity.finish();
    }
}
