/*
 * Saves five play records, each with its series in the play list, and reads them back a page at a
 * time, newest first. A short sleep between saves gives each record a later time than the one
 * before, and the ordering depends on that.
 */
package app.video.db;

import static org.junit.Assert.assertEquals;

import app.video.model.PlayRecord;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class PlayRecordDaoTest {

    @Test
    public void recentPlaysComeOnePageAtATimeNewestFirst() throws Exception {
        PlayListDao playList = new PlayListDao(RuntimeEnvironment.getApplication());
        PlayRecordDao records = new PlayRecordDao(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 5; i++) {
            AudioItem series = new AudioItem();
            series.setSeriesId("s" + i);
            series.setVideoName("课程" + i);
            series.setCurrentPlay(1);
            series.setModuleId(1);
            playList.insert(series);
            PlayRecord record = new PlayRecord();
            record.setSeriesId("s" + i);
            record.setVideoEpisode(0);
            record.setPlayLength(100 * i);
            records.save(record);
            // Two milliseconds between saves keeps the save times distinct, so the newest-first
            // order is fixed.
            Thread.sleep(2);
        }

        // The first argument is the page size and the second a 1-based page. Newest first, page 1
        // is s5, s4 and page 2 is s3, s2.
        List<PlayRecord> page2 = records.findRecentPlays(2, 2);

        assertEquals(2, page2.size());
        assertEquals("s3", page2.get(0).getSeriesId());
        assertEquals("s2", page2.get(1).getSeriesId());
        // Page 3 of size 2 holds only the oldest record, s1.
        assertEquals(1, records.findRecentPlays(2, 3).size());
    }
}
