/*
 * Checks that the resource search screen passes its keyword on to the result screen of the chosen
 * tab: the video tab opens SearchVideoActivity over courses seeded in MediaData, and the chapter
 * tab opens SearchChapterActivity over chapters seeded in ScholarData. Each test picks a tab,
 * types a keyword and presses search, then builds the started intent into the result activity and
 * waits for its list to fill before checking rows and counts.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;
import app.video.model.SeriesInfo;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchChapterActivity;
import com.gartetor.scholarship.ui.SearchResourceActivity;
import com.gartetor.scholarship.ui.SearchVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.MediaData;
import standin.ScholarData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarResourceSearchTest {

    /**
     * MediaData is cleared and reseeded with three courses before each test; two of the names
     * contain 线性代数, so that keyword finds exactly two.
     */
    @Before
    public void setUp() {
        StandIn.start();
        MediaData.clear();
        video(1, "线性代数第一讲", "李四");
        video(2, "线性代数第二讲", "李四");
        video(3, "概率论导引", "王五");
    }

    /**
     * Only id, name and lecturer vary here; the other constructor arguments stay empty or false
     * for every course.
     */
    static void video(int id, String name, String lecturer) {
        MediaData.courses.add(new MediaData.Course(id, "", name, lecturer, "", false));
    }

    @Test
    public void theVideoTabSearchesVideosAndShowsTheirTotal() throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchResourceActivity.class);
        SearchResourceActivity search = Robolectric.buildActivity(SearchResourceActivity.class, start).setup().get();
        // The tab has to be chosen before search is pressed, because the tab decides which
        // activity the started intent names.
        search.findViewById(R.id.llVideo).performClick();
        ((EditText) search.findViewById(R.id.etKeyword)).setText("线性代数");
        search.findViewById(R.id.btnSearch).performClick();

        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), opened.getComponent().getClassName());
        SearchVideoActivity videos = Robolectric.buildActivity(SearchVideoActivity.class, opened).setup().get();
        // The list and the total are filled separately, so the wait checks both before the count
        // label is read.
        idleUntil(() -> videos.videos.size() == 2 && videos.totalCount == 2);
        assertEquals("线性代数第一讲", ((SeriesInfo) videos.videos.get(0).get("videoInfo")).getSeriesName());
        assertEquals("共找到2个视频", ((TextView) videos.findViewById(R.id.tvCount)).getText().toString());
        videos.finish();
        search.finish();
    }

    /** The chapter tab searches the books' full text: a chapter shows its book and page. */
    @Test
    public void theChapterTabFindsChaptersWithTheirBookAndPage() throws InterruptedException {
        // setUp here does not clear ScholarData, so this test clears it itself before seeding a
        // book and a chapter.
        ScholarData.clear();
        // The chapter's dxid 1001 points at this book, and the book's title is what the row shows
        // next to the chapter's page.
        ScholarBookDetailTest.book("1001", "高等数学", null, false);
        ScholarData.Chapter chapter = new ScholarData.Chapter();
        chapter.dxid = "1001";
        chapter.title = "第三章 微分中值定理";
        chapter.content = "罗尔定理与拉格朗日中值定理";
        chapter.page = 12;
        ScholarData.chapters.add(chapter);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchResourceActivity.class);
        SearchResourceActivity search = Robolectric.buildActivity(SearchResourceActivity.class, start).setup().get();
        search.findViewById(R.id.llChapter).performClick();
        ((EditText) search.findViewById(R.id.etKeyword)).setText("中值定理");
        search.findViewById(R.id.btnSearch).performClick();

        SearchChapterActivity chapters = Robolectric.buildActivity(SearchChapterActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        idleUntil(() -> chapters.results.size() == 1);
        View row = chapters.adapter.getView(0, null, chapters.resultList);
        assertEquals("第三章 微分中值定理", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The author line joins book title and page, e.g. 高等数学 with page 12 gives 高等数学 -第12页.
        assertEquals("高等数学 -第12页", ((TextView) row.findViewById(R.id.tvAuthor)).getText().toString());
        chapters.finish();
        search.finish();
    }
}
