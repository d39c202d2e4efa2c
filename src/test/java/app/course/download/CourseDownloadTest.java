/*
 * Drives course episode downloads end to end against BookFileData, which serves the bytes of "v1"
 * over HTTP. It can break a transfer off at cutAt and records each Range header in ranges. setUp
 * resets the DAO singletons, fills 30000 seeded bytes, binds FileDownloadService and stores series
 * "101". The tests then pause and resume a download from the course list, start one from the
 * player and replay it from the file, and resume from a stored thread position. The assertions
 * show download status 2 as paused and 0 as finished.
 */
package app.course.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.ApiUrls;

import app.video.db.DownloadDao;
import app.video.db.PlayListDao;
import app.video.db.PlayRecordDao;
import app.video.db.SeriesDao;
import app.video.db.VideoDao;
import app.video.db.VideoInfo;
import app.video.model.SeriesInfo;

import com.elnoren.video.download.FileDownloadService;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;
import com.gartetor.ui.OpenCourseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import org.junit.After;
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

import standin.BookFileData;
import standin.MediaData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class CourseDownloadTest {

    Application app;
    FileDownloadService service;
    /**
     * Filled from Random(7) in setUp, so every run serves the same 30000 bytes and the downloaded
     * files can be compared byte for byte.
     */
    byte[] content = new byte[30000];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instances makes each DAO open its database again for this test's
        // application.
        VideoDao.instance = null;
        DownloadDao.instance = null;
        SeriesDao.instance = null;
        StandIn.start();
        BookFileData.clear();
        BookFileData.ranges.clear();
        // -1 means no break-off, so a transfer runs to the end unless a test sets cutAt.
        BookFileData.cutAt = -1;
        new Random(7).nextBytes(content);
        BookFileData.books.put("v1", new BookFileData.Book("v1", "极限", "张老师", content));
        service = Robolectric.buildService(FileDownloadService.class).create().get();
        // Any bind to FileDownloadService receives this service's own binder, so the screens and
        // the test share one service and its download state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.class),
                service.onBind(null));
        SeriesInfo series = new SeriesInfo();
        series.setSeriesId("101");
        series.setSeriesName("高等数学");
        // The series row supplies the group title that the download list shows, checked later as
        // 高等数学.
        SeriesDao.getInstance(app).insert(series);
    }

    /** The DAOs keep their database in a static; the next test gets its own. */
    @After
    public void tearDown() {
        VideoDao.instance = null;
        DownloadDao.instance = null;
        SeriesDao.instance = null;
        PlayRecordDao.instance = null;
        PlayListDao.instance = null;
    }

    /**
     * Stores episode "v1" of series "101" with the given download status. Its URL points at
     * BookFileData and its file lies under course/ in the files directory.
     */
    VideoInfo episode(int status) {
        VideoInfo video = new VideoInfo();
        video.setVideoId("v1");
        video.setVideoName("第1讲 极限");
        video.setVideoUrl("http://" + BookFileData.HOST + "/books/v1.pdz");
        video.setLocalPath(new File(app.getFilesDir(), "course/v1.mp4").getPath());
        video.setSeriesId("101");
        video.setDownloadStatus(status);
        video.setType(1);
        VideoDao.getInstance(app).insert(video);
        return video;
    }

    /**
     * Searches the child fragments of the course screen for the pager page; returns null until it
     * has been added.
     */
    static CoursePagerFragment downloads(OpenCourseActivity activity) {
        for (android.support.v4.app.Fragment page : activity.fragment.getChildFragmentManager().getFragments()) {
            if (page instanceof CoursePagerFragment) {
                return (CoursePagerFragment) page;
            }
        }
        return null;
    }

    /** Opens the open course screen on its download tab, and gives the list of the download state (1 done, 0 not). */
    CourseListFragment openDownloads(OpenCourseActivity activity, int downloadState) throws Exception {
        // Waits for the pager, switches to the download tab, then waits until both lists exist and
        // the second holds its download service.
        idleUntil(() -> activity.fragment.pagerAdapter != null);
        activity.fragment.tabView.findViewById(R.id.rb_course_download).performClick();
        idleUntil(() -> downloads(activity) != null && downloads(activity).items.size() == 2
                && downloads(activity).items.get(1).service != null);
        for (CourseListFragment list : downloads(activity).items) {
            // Returns the first list with the asked state; if none matches, the loop ends in an
            // AssertionError.
            if (list.getDownloadState() == downloadState) {
                return list;
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void aDownloadIsPausedResumedAndDeleted() throws Exception {
        // The server breaks off after 10000 bytes.
        BookFileData.cutAt = 10000;
        // Stored with status 1, the episode appears on the list of state 0 once the screen opens.
        episode(1);
        OpenCourseActivity activity = Robolectric.buildActivity(OpenCourseActivity.class).setup().get();
        CourseListFragment pending = openDownloads(activity, 0);
        // The transfer stops at the 10000-byte cut, so the row is no longer downloading but not
        // finished either.
        idleUntil(() -> !pending.service.isDownloading("v1"));
        CourseListFragment.CourseItemView row = pending.groups.get("101").items.get("v1");
        assertEquals("高等数学", pending.groups.get("101").titleView.getText().toString());

        // Clicking the state icon of the stopped row pauses it: status 2 both in the database and
        // on the row.
        row.stateIcon.performClick();
        assertEquals(2, VideoDao.getInstance(app).findByVideoId("v1").getDownloadStatus().intValue());
        assertEquals(2, row.getState());

        // With the cut removed, the second click resumes. The request is bytes=10000-, so the
        // first 10000 bytes on disk are kept and the remaining 20000 appended, making the full
        // 30000.
        BookFileData.cutAt = -1;
        row.stateIcon.performClick();
        idleUntil(() -> VideoDao.getInstance(app).findByVideoId("v1").getDownloadStatus() == 0);

        assertEquals(0, VideoDao.getInstance(app).findByVideoId("v1").getDownloadStatus().intValue());
        assertEquals("bytes=10000-", BookFileData.ranges.get(BookFileData.ranges.size() - 1));
        File file = new File(VideoDao.getInstance(app).findByVideoId("v1").getLocalPath());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        // The finished episode is now on the downloaded list; managing it deletes it with its file.
        CourseListFragment done = downloads(activity).items.get(0);
        // Manage mode, tick the row, then press the selected-count button. The database row, the
        // file and the now-empty group are all removed.
        activity.manageButton.performClick();
        done.groups.get("101").items.get("v1").checkBox.performClick();
        activity.selectedCountButton.performClick();

        assertNull(VideoDao.getInstance(app).findByVideoId("v1"));
        assertFalse(file.exists());
        assertTrue(done.groups.isEmpty());
        activity.finish();
    }

    @Test
    public void anEpisodeCheckedInThePlayerDownloadsToTheEndAndPlaysFromTheFile() throws Exception {
        // The player keys the episode by its address, so VideoDao finds it by this URL and not by
        // "v1".
        String address = "http://" + BookFileData.HOST + "/books/v1.pdz";
        MediaData.clear();
        // MediaData offers course 101 with a single item, the one episode the player's download
        // panel lists.
        MediaData.courses.add(new MediaData.Course(101, "11", "高等数学", "张老师", "", true));
        MediaData.courseItems.put(101, Collections.singletonList(new MediaData.CourseItem("e1", "第1讲 极限", address)));
        // As RecommendDetailFragment opens a course.
        SeriesInfo series = new SeriesInfo();
        series.setSeriesId("101");
        series.setSeriesName("高等数学");
        Intent intent = new Intent(app, SsvideoPlayerActivity.class).putExtra("SeriesInfo", series)
                .putExtra("moduleId", 1).putExtra("videoListUrl", String.format(ApiUrls.videoVoUrl, 101));
        ActivityController<SsvideoPlayerActivity> player = Robolectric.buildActivity(SsvideoPlayerActivity.class, intent).setup();
        SsvideoPlayerActivity screen = player.get();
        idleUntil(() -> screen.downloadPanel.getAdapter() != null);

        // Choosing position 0 and pressing download starts the transfer. The wait ends once the
        // record exists with status 0.
        screen.downloadPanel.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btnDownload).performClick();
        idleUntil(() -> VideoDao.getInstance(app).exists(address)
                && VideoDao.getInstance(app).findByVideoId(address).getDownloadStatus() == 0);
        File file = new File(VideoDao.getInstance(app).findByVideoId(address).getLocalPath());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        player.pause().stop().destroy();

        // The downloaded list plays it from the file.
        ActivityController<OpenCourseActivity> courses = Robolectric.buildActivity(OpenCourseActivity.class).setup();
        OpenCourseActivity activity = courses.get();
        CourseListFragment done = openDownloads(activity, 1);
        idleUntil(() -> done.groups.containsKey("101"));
        // Clicking the downloaded row sends an intent for the player. Robolectric only records
        // started activities, so the player is built from that intent by hand.
        done.groups.get("101").items.get(address).itemView.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // ShadowMediaPlayer needs media info for the file path before it can prepare it: 60000 ms
        // long with no preparation delay. A length of 60000 therefore shows the player opened the
        // local file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<SsvideoPlayerActivity> replay = Robolectric.buildActivity(SsvideoPlayerActivity.class, sent).setup();
        idleUntil(() -> replay.get().player.getVideoLength() != 0);
        assertEquals(60000, replay.get().player.getVideoLength());
        replay.pause().stop().destroy();
        courses.pause().stop().destroy();
    }

    @Test
    public void aResumedDownloadContinuesFromTheStoredPosition() throws Exception {
        // A paused episode whose first 12000 bytes are already on disk. Thread 0 is saved at
        // position 12000 against a total of 30000.
        VideoInfo video = episode(2);
        File file = new File(video.getLocalPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content, 0, 12000);
        }
        DownloadDao.getInstance(app).saveThreads("v1", Collections.singletonMap(0, 12000), content.length);
        // refreshView is left empty so the holder only tracks state, with no views behind it.
        app.video.holder.DownloadItemHolder listener = new app.video.holder.DownloadItemHolder("101", "v1") {
            @Override
            public void refreshView() {
            }
        };

        // The holder starts at state 1 and the wait ends when the download moves it to 0.
        listener.setState(1);
        service.binder.startDownload(video, listener);
        idleUntil(() -> listener.getState() == 0);

        // A single request, starting at byte 12000, shows the stored position drives the resume.
        // The file ends complete, and the total position reaches 30000.
        assertEquals(Collections.singletonList("bytes=12000-"), BookFileData.ranges);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertEquals(content.length, DownloadDao.getInstance(app).getTotalPos("v1"));
    }
}
