/*
 * Exercises OpenCourseActivity under Robolectric with course data served from StandIn's MediaData:
 * two categories and three courses, two of them flagged true. The tests cover the recommendation
 * pager, the category grid, a rotation with nothing to recommend, the search round trip through
 * OpenCourseSearchActivity, and the history tab filled by a real SsvideoPlayerActivity playback.
 * Loading is asynchronous, so each test idles the main looper through idleUntil until the fields
 * it reads are set, and only then asserts. The video DAOs hold static instances, so setUp and
 * tearDown null them to keep the tests from sharing a database.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.course.download.RecommendListFragment;
import app.video.db.AudioItem;
import app.video.db.PlayListDao;
import app.video.db.PlayRecordDao;
import app.video.model.SeriesInfo;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.document.OpenCourseRecommendInfo;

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

import standin.MediaData;
import standin.StandIn;

/**
 * Robolectric builds BaseApplication as the application for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = app.base.BaseApplication.class)
public class OpenCourseActivityTest {

    @Before
    public void setUp() {
        // Only these two are cleared before each test; tearDown clears all five afterwards.
        PlayRecordDao.instance = null;
        PlayListDao.instance = null;
        StandIn.start();
        MediaData.clear();
        // The courses below refer to category ids 11 and 12; the category grid is expected to list
        // both after an extra first entry.
        MediaData.courseCatas.add(new MediaData.AudioCata("11", "数学"));
        MediaData.courseCatas.add(new MediaData.AudioCata("12", "历史"));
        // Courses 101 and 102 pass true and are the two the pager is expected to show, while 103
        // passes false and is reached here only by the search test.
        MediaData.courses.add(new MediaData.Course(101, "11", "高等数学", "张老师", "", true));
        MediaData.courses.add(new MediaData.Course(102, "12", "中国通史", "李老师", "", true));
        MediaData.courses.add(new MediaData.Course(103, "11", "线性代数", "王老师", "", false));
    }

    /** The DAOs keep their database in a static; the next test gets its own. */
    @After
    public void tearDown() {
        app.video.db.VideoDao.instance = null;
        app.video.db.DownloadDao.instance = null;
        app.video.db.SeriesDao.instance = null;
        app.video.db.PlayRecordDao.instance = null;
        app.video.db.PlayListDao.instance = null;
    }

    @Test
    public void showsTheRecommendedCoursesAndTheCategories() throws Exception {
        OpenCourseActivity activity = Robolectric.buildActivity(OpenCourseActivity.class).setup().get();
        // The pager is built only after loading, so both loaded and pagerAdapter are waited for
        // before the child fragments are read.
        idleUntil(() -> activity.loaded && activity.fragment.pagerAdapter != null);
        // The recommendation view is taken as the first child fragment of the fragment tagged
        // TAG_FRAGMENT.
        android.support.v4.app.Fragment recommend = activity.getSupportFragmentManager()
                .findFragmentByTag(OpenCourseActivity.OpenCourseFragment.TAG_FRAGMENT).getChildFragmentManager()
                .getFragments().get(0);
        app.image.fragment.PagerFragment pager = (app.image.fragment.PagerFragment) recommend;
        // The recommendation list fills later than the activity itself, hence a second wait on its
        // item count.
        idleUntil(() -> pager.adapter.getCount() == 2);

        assertEquals(2, pager.adapter.getCount());
        assertEquals("高等数学", ((OpenCourseRecommendInfo) pager.adapter.items.get(0)).getTitle());
        assertEquals("中国通史", ((OpenCourseRecommendInfo) pager.adapter.items.get(1)).getTitle());

        // Clicking the category header shows the grid; entry 0 is an extra first item, so the two
        // categories sit at indices 1 and 2 of a count of 3.
        activity.findViewById(R.id.rl_course_category).performClick();
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(3, activity.categoryAdapter.getCount());
        assertEquals("数学", ((NamedInfo) activity.categoryAdapter.getItem(1)).getName());
        assertEquals("历史", ((NamedInfo) activity.categoryAdapter.getItem(2)).getName());
        activity.finish();
    }

    @Test
    public void anEmptyRecommendationSurvivesARotation() throws Exception {
        // With no courses the recommendation list comes back empty, and the screen must still
        // survive a recreate.
        MediaData.courses.clear();
        ActivityController<OpenCourseActivity> controller = Robolectric.buildActivity(OpenCourseActivity.class).setup();
        OpenCourseActivity first = controller.get();
        idleUntil(() -> first.loaded && first.fragment.pagerAdapter != null);

        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        controller.recreate();

        // Passing only shows that the new instance was created without a crash; its contents are
        // not checked.
        assertTrue(controller.get() != first);
        controller.get().finish();
    }

    @Test
    public void searchListsTheCoursesFound() throws Exception {
        OpenCourseActivity activity = Robolectric.buildActivity(OpenCourseActivity.class).setup().get();
        // Search results land in the pager's page fragment, so the test waits until that fragment
        // exists and its first load has finished.
        idleUntil(() -> activity.fragment.pagerAdapter != null && activity.fragment.pagerAdapter.getPageFragment() != null);
        RecommendListFragment list = activity.fragment.pagerAdapter.getPageFragment();
        idleUntil(() -> !list.loading);

        activity.searchButton.performClick();
        // The search button is expected to start OpenCourseSearchActivity for a result rather than
        // search in place.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OpenCourseSearchActivity.class.getName(), sent.getComponent().getClassName());
        // Returns a keyword as the search screen would; of the three courses only 线性代数 contains
        // 代数, so exactly one row is expected.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("keyWord", "代数"));
        idleUntil(() -> !list.loading && list.adapter.getCount() > 0);

        assertEquals(1, list.adapter.getCount());
        assertEquals("线性代数", ((OpenCourseRecommendInfo) list.adapter.getItem(0)).getTitle());
        activity.finish();
    }

    @Test
    public void theHistoryTabShowsTheCoursesPlayed() throws Exception {
        // An episode of an open course is played, as RecommendDetailFragment and CourseListFragment open it.
        String address = "http://mc.m.mobilehub.example/video/101-3.mp4";
        // Registers media with a 120000 ms duration and no preparation delay at this address, so
        // the shadow player can prepare it without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(120000, 0));
        SeriesInfo series = new SeriesInfo();
        series.setSeriesId("101");
        series.setSeriesName("高等数学");
        AudioItem episode = new AudioItem();
        episode.setAddress(address);
        episode.setVideoFileName("极限");
        // Episode 3 is what the history row's subtitle is expected to begin with, as 第3讲.
        episode.setCurrentPlay(3);
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", 1);
        // The series id 101 matches the first course, and its name is the title expected on the
        // history row.
        bundle.putSerializable("SeriesInfo", series);
        bundle.putSerializable("playListBean", episode);
        Intent play = new Intent(RuntimeEnvironment.getApplication(), SsvideoPlayerActivity.class).putExtras(bundle);
        ActivityController<SsvideoPlayerActivity> player = Robolectric.buildActivity(SsvideoPlayerActivity.class, play).setup();
        // The player is paused, stopped and destroyed before the course screen opens, so the play
        // record is expected to exist by then.
        player.pause().stop().destroy();

        OpenCourseActivity activity = Robolectric.buildActivity(OpenCourseActivity.class).setup().get();
        idleUntil(() -> activity.fragment.pagerAdapter != null);
        // Page 3 is the history tab, whose list is read from the pager's detail fragment.
        activity.fragment.selectPage(3);
        idleUntil(() -> activity.fragment.pagerAdapter.getDetailFragment() != null
                && activity.fragment.pagerAdapter.getDetailFragment().getView() != null
                && ((ListView) activity.fragment.pagerAdapter.getDetailFragment().getView()
                        .findViewById(R.id.lvCourseList)).getAdapter().getCount() > 0);

        ListView history = (ListView) activity.fragment.pagerAdapter.getDetailFragment().getView().findViewById(R.id.lvCourseList);
        // One playback gives exactly one history row.
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("高等数学", ((TextView) row.findViewById(R.id.tvCourseTitleGridItem)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvCourseSubtitleGridItem)).getText().toString().startsWith("第3讲"));
        activity.finish();
    }
}
