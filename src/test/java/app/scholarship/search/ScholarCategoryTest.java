/*
 * Robolectric tests of the category browser. CategoryActivity shows the book tree or the journal
 * tree, depending on its journal extra. A category with children reloads the same activity one
 * level down, and a leaf starts a list screen: books for the book tree, journals for the journal
 * tree. From there the test follows a book into its detail and a journal into its years. The
 * categories, books and journals are seeded into ScholarData before the activity opens.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.widget.TextView;

import app.base.BaseApplication;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.CategoryActivity;
import com.gartetor.scholarship.ui.JourOneCategoryActivity;
import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;
import com.gartetor.scholarship.ui.OneCategoryInfoAcitvity;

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
public class ScholarCategoryTest {

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        // a guest: the addresses the app starts with (no area chosen, so no configure())
    }

    /**
     * A null parent makes the category top level; the journal flag puts it in the journal tree
     * rather than the book tree.
     */
    static void category(String id, String parent, String name, boolean journal) {
        ScholarData.Category category = new ScholarData.Category();
        category.id = id;
        category.parent = parent;
        category.name = name;
        category.journal = journal;
        ScholarData.categories.add(category);
    }

    /**
     * The category argument is the id of the leaf the book is listed under.
     */
    static void book(String dxid, String title, String category) {
        ScholarData.Book book = new ScholarData.Book();
        book.dxid = dxid;
        book.title = title;
        book.author = "作者";
        book.subject = "数学";
        book.year = 2010;
        book.category = category;
        ScholarData.books.add(book);
    }

    static CategoryActivity openCategories(boolean journal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        // The boolean journal extra selects which tree is loaded.
        intent.putExtra("journal", journal);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void subCategoriesOpenAndALeafListsItsBooks() throws InterruptedException {
        category("1", null, "数学", false);
        category("11", "1", "代数", false);
        category("12", "1", "几何", false);
        category("j1", null, "医学", true);
        book("b1", "线性代数", "11");
        book("b2", "抽象代数", "11");
        book("b3", "解析几何", "12");
        CategoryActivity activity = openCategories(false);
        // The only top-level book category is the maths category; the journal category is left
        // out.
        idleUntil(() -> activity.categories.size() == 1);
        assertEquals("数学", activity.categories.get(0).getName());

        // onItemClick is called directly. A category with children replaces the list with those
        // children and shows the parent's name as the title.
        activity.onItemClick(activity.listView, null, 0, 0);
        idleUntil(() -> activity.categories.size() == 2);
        assertEquals("代数", activity.categories.get(0).getName());
        assertEquals("数学", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // The algebra category has no children, so the click starts the book list.
        // peekNextStartedActivity waits without consuming the intent, which getNextStartedActivity
        // then takes.
        activity.onItemClick(activity.listView, null, 0, 0);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneCategoryInfoAcitvity.class.getName(), opened.getComponent().getClassName());
        OneCategoryInfoAcitvity books = Robolectric.buildActivity(OneCategoryInfoAcitvity.class, opened).setup().get();
        // Both books filed under category 11 load, in the order they were seeded, so position 1 is
        // the second one.
        idleUntil(() -> books.results.size() == 2);
        assertEquals("抽象代数", ((SearchResultInfo) books.results.get(1).get("resultInfo")).getTitle());
        books.listView.performItemClick(null, 1, 0);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        idleUntil(() -> "抽象代数".equals(ScholarBookDetailTest.text(detail, R.id.tvTitle)));

        // goBack climbs one level, which restores the single top-level category.
        CategoryActivity.goBack(activity);
        idleUntil(() -> activity.categories.size() == 1);
        assertEquals("数学", activity.categories.get(0).getName());
        detail.finish();
        books.finish();
        activity.finish();
    }

    @Test
    public void aJournalCategoryListsItsJournals() throws InterruptedException {
        category("j1", null, "医学", true);
        category("1", null, "数学", false);
        // Twelve journals in category j1, each with the years 2011 and 2012; with ten per page
        // this needs the more button.
        for (int i = 0; i < 12; i++) {
            ScholarData.Journal journal = new ScholarData.Journal();
            journal.magid = "m" + i;
            journal.name = "医学杂志" + i;
            journal.unit = "医学会";
            journal.issn = "1000-000" + i;
            journal.period = "月刊";
            journal.category = "j1";
            journal.years.add(2011);
            journal.years.add(2012);
            ScholarData.journals.add(journal);
        }
        CategoryActivity activity = openCategories(true);
        idleUntil(() -> activity.categories.size() == 1);
        activity.onItemClick(activity.listView, null, 0, 0);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The leaf click hands the category to the journal list as a CateInfo whose id is j1.
        assertEquals("j1", ((CateInfo) opened.getParcelableExtra("cateInfo")).id);

        JourOneCategoryActivity journals = Robolectric.buildActivity(JourOneCategoryActivity.class, opened).setup().get();
        // The first page holds ten journals, and more adds the remaining two.
        idleUntil(() -> journals.journals.size() == 10);
        journals.moreButton.performClick();
        idleUntil(() -> journals.journals.size() == 12);
        assertEquals(12, journals.journals.size());

        // Position 11 is the last journal. Its ISSN is the prefix followed by 11, giving the value
        // checked below.
        journals.onItemClick(journals.listView, null, 11, 0);
        Intent info = shadowOf(journals).getNextStartedActivity();
        assertEquals("医学杂志11", ((JourCategoryInfo) info.getParcelableExtra("jourCateInfo")).getName());
        JourOneCategoryInfoActivity screen = Robolectric.buildActivity(JourOneCategoryInfoActivity.class, info).setup().get();
        // The years screen loads both seeded years in order, so 2012 is at index 1.
        idleUntil(() -> screen.years.size() == 2);
        assertEquals("1000-00011", ((TextView) screen.findViewById(R.id.tvIssn)).getText().toString());
        assertEquals(Integer.valueOf(2012), screen.years.get(1));
        screen.finish();
        journals.finish();
        activity.finish();
    }
}
