/*
 * Checks searching journals by name and switching from domestic to foreign results. setUp seeds
 * four journals through journal(), only one of them flagged foreign. Each search is started by an
 * intent extra and awaited through the activity's resultList. That list holds one map per row,
 * whose categoryInfo key holds a JourCategoryInfo. Clicking a row starts
 * JourOneCategoryInfoActivity with that info as the jourCateInfo parcelable.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.widget.TextView;

import app.base.BaseApplication;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;
import com.gartetor.scholarship.ui.SearchJouNameActivity;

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
public class ScholarJournalNameTest {

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        journal("m1", "数学学报", false);
        journal("m2", "应用数学学报", false);
        journal("m3", "Annals of Mathematics", true);
        journal("m4", "物理学报", false);
    }

    /**
     * Every journal gets the same unit, ISSN and period, so only magid, name and the foreign flag
     * tell them apart.
     */
    static void journal(String magid, String name, boolean foreign) {
        ScholarData.Journal journal = new ScholarData.Journal();
        journal.magid = magid;
        journal.name = name;
        journal.unit = "中国数学会";
        journal.issn = "0583-1431";
        journal.period = "双月刊";
        journal.foreign = foreign;
        ScholarData.journals.add(journal);
    }

    @Test
    public void journalsAreFoundByNameAndOneOpensItsInfo() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJouNameActivity.class);
        intent.putExtra("searchKeyWord", "数学");
        SearchJouNameActivity activity = Robolectric.buildActivity(SearchJouNameActivity.class, intent).setup().get();
        // The keyword occurs in two seeded names, both domestic, and the count label must show the
        // resource string formatted with that same 2.
        idleUntil(() -> activity.resultList.size() == 2);
        assertEquals("数学学报", ((JourCategoryInfo) activity.resultList.get(0).get("categoryInfo")).getName());
        assertEquals(activity.getString(R.string.search_result_count, 2),
                ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());

        // Position 1 is the second result, so the started intent must carry that journal's info.
        activity.listView.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(JourOneCategoryInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("应用数学学报", ((JourCategoryInfo) opened.getParcelableExtra("jourCateInfo")).getName());
        activity.finish();
    }

    @Test
    public void theLanguageLabelSwitchesToForeignJournals() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchJouNameActivity.class);
        intent.putExtra("searchKeyWord", "Math");
        SearchJouNameActivity activity = Robolectric.buildActivity(SearchJouNameActivity.class, intent).setup().get();
        // With no rows coming back, a visible count layout is the sign that the search finished;
        // the keyword matches only the foreign journal.
        idleUntil(() -> activity.countLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, activity.resultList.size());
        // Clicking the language label reruns the search over foreign journals, which yields the
        // single row.
        activity.languageView.performClick();
        idleUntil(() -> activity.resultList.size() == 1);
        assertEquals("Annals of Mathematics", ((JourCategoryInfo) activity.resultList.get(0).get("categoryInfo")).getName());
        activity.finish();
    }
}
