/*
 * Robolectric tests of the journal, thesis and book search screens. Each test seeds articles or
 * books into the shared ScholarData lists and opens an activity with a searchKeyWord extra. It
 * then uses idleUntil to wait until the activity's results list reaches an expected size, and
 * asserts on rows, hitCount and the query from buildUrl. Spinner changes, the more button, the
 * captcha dialog and the filter screen's result each trigger a new load, so every change is
 * followed by another wait before anything is asserted.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;
import app.login.UserPreferences;
import app.session.UrlConfig;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchFilterActivity;
import com.gartetor.scholarship.ui.SearchJournalActivity;
import com.gartetor.scholarship.ui.SearchResultsActivity;
import com.gartetor.scholarship.ui.SearchThesisActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScholarData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarArticleSearchTest {

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        // One host is given per channel before any activity is built, so the addresses that
        // buildUrl returns below are made from these hosts.
        UrlConfig.configure("m.portal.example", "book.m.portal.example", "eng.m.portal.example",
                "jour.m.portal.example", "newspaper.m.portal.example", "qw.m.portal.example", "mc.m.portal.example");
    }

    /**
     * Appends one article to the shared list. The foreign and thesis flags decide which search
     * returns it: foreign articles only after the language spinner is switched, theses only on the
     * thesis screen.
     */
    static void article(String title, String author, String journal, int year, boolean foreign, boolean thesis) {
        ScholarData.Article article = new ScholarData.Article();
        article.title = title;
        article.author = author;
        article.journal = journal;
        article.year = year;
        article.foreign = foreign;
        article.thesis = thesis;
        ScholarData.articles.add(article);
    }

    /**
     * Each result row is a map whose resultInfo entry holds the SearchResultInfo; this reads the
     * title at the given position.
     */
    static String title(List<Map<String, Object>> results, int position) {
        return ((SearchResultInfo) results.get(position).get("resultInfo")).getTitle();
    }

    @Test
    public void journalArticlesAreFilteredByFieldAndLanguage() throws InterruptedException {
        article("细胞生物学进展", "王明", "生命科学", 2018, false, false);
        article("生物信息学", "李华", "细胞杂志", 2020, false, false);
        article("细胞 imaging", "Smith", "Cell", 2019, true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJournalActivity.class);
        intent.putExtra("searchKeyWord", "细胞");
        SearchJournalActivity activity = Robolectric.buildActivity(SearchJournalActivity.class, intent).setup().get();
        // All three titles contain the keyword, but the foreign article is left out under the
        // default language, so two rows load and hitCount is 2.
        idleUntil(() -> activity.results.size() == 2);
        assertEquals(2, activity.hitCount);
        View row = activity.adapter.getView(0, null, activity.resultList);
        // The author line joins the first article's author, a tab, its year with a suffix and its
        // journal.
        assertEquals("王明\t2018年 - 生命科学", ((TextView) row.findViewById(R.id.tvAuthor)).getText().toString());

        // Only the second article has the keyword in its journal, so field index 3 leaves one row,
        // and the URL carries Field=3.
        activity.fieldSpinner.setSelection(3);
        idleUntil(() -> activity.results.size() == 1);
        assertTrue(activity.buildUrl(1).contains("&Field=3&"));
        assertEquals("生物信息学", title(activity.results, 0));

        activity.languageSpinner.setSelection(1);
        // The title is part of the wait because the count is already 1 before the switch; waiting
        // on size alone would pass on stale results.
        idleUntil(() -> activity.results.size() == 1 && title(activity.results, 0).equals("细胞 imaging"));
        // Switching language moves the query to the foreign-journal path and sets fieldIndex back
        // to 0.
        assertTrue(activity.buildUrl(1).contains("/searchFJour?"));
        assertEquals(0, activity.fieldIndex);
        activity.finish();
    }

    @Test
    public void thesesComePageByPage() throws InterruptedException {
        // Eleven theses and one journal article share the keyword. Only the theses count, so
        // hitCount is 11 while the first page holds 10.
        for (int i = 1; i <= 11; i++) {
            article("材料学论文" + i, "作者" + i, null, 2000 + i, false, true);
        }
        article("材料期刊文章", "某人", "材料", 2010, false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchThesisActivity.class);
        intent.putExtra("searchKeyWord", "材料");
        SearchThesisActivity activity = Robolectric.buildActivity(SearchThesisActivity.class, intent).setup().get();
        idleUntil(() -> activity.results.size() == 10);
        assertEquals(11, activity.hitCount);
        // The second page brings the eleventh thesis, at position 10, and the button is hidden
        // because no hits are left.
        activity.moreButton.performClick();
        idleUntil(() -> activity.results.size() == 11);
        assertEquals("材料学论文11", title(activity.results, 10));
        assertEquals(View.GONE, activity.moreButton.getVisibility());
        activity.finish();
    }

    /** A thesis is requested from its row by e-mail with the captcha. */
    @Test
    public void aThesisIsRequestedByEmail() throws InterruptedException {
        article("材料学论文", "作者", null, 2001, false, true);
        // The dxid is what the delivery record is checked against, and the captcha is the code the
        // dialog must match.
        ScholarData.articles.get(0).dxid = "t1";
        ScholarData.captcha = "7m3k";
        UserPreferences.setEmail(RuntimeEnvironment.getApplication(), "reader@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchThesisActivity.class);
        intent.putExtra("searchKeyWord", "材料");
        SearchThesisActivity activity = Robolectric.buildActivity(SearchThesisActivity.class, intent).setup().get();
        idleUntil(() -> activity.results.size() == 1);
        // Clicking a thesis row opens the captcha dialog instead of starting another screen.
        activity.resultList.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etVerifyCode)).setText("7m3k");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "文献已发送到您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
        // The recorded delivery carries both the thesis dxid and the keyword of the search it came
        // from.
        assertEquals("t1", ScholarData.deliveries.get(0).dxid);
        assertEquals("材料", ScholarData.deliveries.get(0).keyword);
        activity.finish();
    }

    @Test
    public void theFilterScreenNarrowsTheResults() throws InterruptedException {
        // Each entry is dxid, title, year and a foreign flag. All three titles contain the
        // keyword, but only the two non-foreign books appear first.
        String[][] books = {{"c1", "线性代数", "1999", "0"}, {"c2", "代数学引论", "2015", "0"}, {"f1", "代数", "2001", "1"}};
        for (String[] b : books) {
            ScholarData.Book book = new ScholarData.Book();
            book.dxid = b[0];
            book.title = b[1];
            book.author = "作者";
            book.subject = "数学";
            book.year = Integer.parseInt(b[2]);
            book.foreign = b[3].equals("1");
            ScholarData.books.add(book);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class);
        intent.putExtra("searchKeyWord", "代数");
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        idleUntil(() -> activity.results.size() == 2);

        activity.findViewById(R.id.btnFilter).performClick();
        // Robolectric only records the started intent, so the filter screen is built by hand from
        // that same intent.
        Intent filterIntent = shadowOf(activity).getNextStartedActivity();
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, filterIntent).setup().get();
        filter.languageSpinner.setSelection(1);
        // Each spinner change is followed by idling the main looper so that the queued work runs
        // before the next step; afterwards the field spinner must show All Fields.
        shadowOf(Looper.getMainLooper()).idle();
        filter.typeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All Fields", filter.fieldSpinner.getSelectedItem());
        filter.findViewById(R.id.btnOk).performClick();
        // The filter returns its choices as extras; language index 1 is the one selected above.
        Intent chosen = shadowOf(filter).getResultIntent();
        assertEquals(1, chosen.getIntExtra("languageIndex", 0));

        // Delivering the result by hand triggers the new search. It uses the foreign-book path
        // with Sort=1 and leaves only the foreign book.
        shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_OK, chosen);
        idleUntil(() -> activity.results.size() == 1);
        assertTrue(activity.buildUrl(1).contains("/searchFBook?"));
        assertTrue(activity.buildUrl(1).contains("&Sort=1"));
        assertEquals("代数", title(activity.results, 0));
        activity.finish();
    }
}
