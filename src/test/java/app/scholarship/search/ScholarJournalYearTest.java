/*
 * Walks from a journal's page to its years, then to a year's issues, then to one issue's articles.
 * setUp seeds journal m1 with years 2018 and 2019 and four articles tagged by year and by qihao.
 * Each activity is built from the intent the previous one started. JourOneCategoryInfoActivity
 * lists years, JourYearActivity lists issues and holds issue lists in a pager, and
 * LoadingJournalActivity lists article titles.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.widget.ListView;

import app.base.BaseApplication;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;
import com.gartetor.scholarship.ui.JourYearActivity;
import com.gartetor.scholarship.ui.LoadingJournalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ScholarData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarJournalYearTest {

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        ScholarData.Journal journal = new ScholarData.Journal();
        journal.magid = "m1";
        journal.name = "数学学报";
        // Years go in ascending order, and position 1 in the year list must lead to 2019, the only
        // year with articles in both issue 1 and issue 2.
        journal.years.add(2018);
        journal.years.add(2019);
        ScholarData.journals.add(journal);
        article("A1", "群的表示", 2019, "1");
        article("A2", "环的理想", 2019, "2");
        article("A3", "域的扩张", 2019, "2");
        // A4 shares issue 2 with A2 and A3 but belongs to 2018, so it must not appear among that
        // issue's 2019 titles.
        article("A4", "旧文", 2018, "2");
    }

    /**
     * All articles share magid m1 and the journal name, so year and qihao alone decide where each
     * one shows.
     */
    static void article(String dxid, String title, int year, String qihao) {
        ScholarData.Article article = new ScholarData.Article();
        article.dxid = dxid;
        article.title = title;
        article.author = "张三";
        article.journal = "数学学报";
        article.year = year;
        article.magid = "m1";
        article.qihao = qihao;
        ScholarData.articles.add(article);
    }

    @Test
    public void aYearOfAJournalListsItsIssuesAndAnIssueItsArticles() throws InterruptedException {
        // The info is filled directly and passed under jourCateInfo, the same extra key the name
        // search puts on the intent that opens this screen.
        JourCategoryInfo info = new JourCategoryInfo();
        info.magid = "m1";
        info.name = "数学学报";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JourOneCategoryInfoActivity.class);
        start.putExtra("jourCateInfo", info);
        JourOneCategoryInfoActivity journal = Robolectric.buildActivity(JourOneCategoryInfoActivity.class, start).setup().get();
        idleUntil(() -> journal.years.size() == 2);
        ListView years = (ListView) journal.findViewById(R.id.lvContent);
        years.performItemClick(null, 1, 1);

        Intent opened = shadowOf(journal).getNextStartedActivity();
        JourYearActivity year = Robolectric.buildActivity(JourYearActivity.class, opened).setup().get();
        // The two catalogs come from the distinct qihao values of the 2019 articles, 1 and 2.
        idleUntil(() -> year.catalogs.size() == 2);
        assertEquals("第1期", year.catalogs.get(0).getName());
        assertEquals("第2期", year.catalogs.get(1).getName());

        // The pager adapter's views are read directly; the view at index 1 is cast to the ListView
        // of issues, and clicking its position 1 opens issue 2.
        ListView issues = (ListView) ((ViewPagerAdapter) year.viewPager.getAdapter()).views.get(1);
        issues.performItemClick(null, 1, 1);
        Intent issue = shadowOf(year).getNextStartedActivity();
        LoadingJournalActivity contents = Robolectric.buildActivity(LoadingJournalActivity.class, issue).setup().get();
        // Titles arrive in seeding order, A2 then A3, while A4 is left out because of its year.
        idleUntil(() -> contents.titles.size() == 2);
        assertEquals("环的理想", contents.titles.get(0));
        assertEquals("域的扩张", contents.titles.get(1));
        contents.finish();
        year.finish();
        journal.finish();
    }
}
