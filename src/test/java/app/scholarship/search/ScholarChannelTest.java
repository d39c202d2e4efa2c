/*
 * Robolectric tests of the resource channel screen, a tabbed list of books, journals, newspapers,
 * videos, chapters and theses. Clicking a child of selectBar changes selectedType and reloads:
 * resourceList for the item tabs, videoList with its own adapter for videos, and searchList with
 * searchAdapter after a keyword search. Row clicks, more, category and the delivery dialog each
 * start or show the screen that fits the current tab. setUp first gives AppDirectoryCache its
 * folders and then configures the channel hosts, so later tabs and screens can build paths and
 * URLs.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;
import static testsupport.Waits.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.login.UserPreferences;
import app.session.UrlConfig;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.CategoryActivity;
import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.NPCalendarActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.gartetor.scholarship.ui.NewspaperOneCategoryInfoActivity;
import com.gartetor.scholarship.ui.OneCategoryInfoAcitvity;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.scholarship.ui.SearchJouNameActivity;
import com.gartetor.scholarship.ui.SearchResourceActivity;
import com.gartetor.scholarship.ui.SearchResultsActivity;
import com.gartetor.scholarship.ui.SearchThesisActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaData;
import standin.ScholarData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarChannelTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's folders, as MainApplication sets them
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        ScholarData.clear();
        // All URLs checked below, such as the newspaper viewer's, are built from these hosts.
        UrlConfig.configure("m.portal.example", "book.m.portal.example", "eng.m.portal.example",
                "jour.m.portal.example", "newspaper.m.portal.example", "qw.m.portal.example", "mc.m.portal.example");
    }

    /**
     * Every item tab stores a BookInfo under hotBook in each row map, so this reads book, journal
     * and paper names alike.
     */
    static String name(ResourceChannelActivity activity, int position) {
        return ((BookInfo) activity.resourceList.get(position).get("hotBook")).getBookName();
    }

    /**
     * Builds the row view at a position through the adapter and reads one TextView from it.
     */
    static String rowText(ResourceChannelActivity activity, int position, int id) {
        View row = activity.resourceAdapter.getView(position, null, activity.listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabLoadsTheListOfItsType() throws InterruptedException {
        for (int i = 1; i <= 2; i++) {
            ScholarData.Book book = new ScholarData.Book();
            book.dxid = "b" + i;
            book.title = "图书" + i;
            book.author = "作者" + i;
            book.subject = "";
            // The ISBN is what the book row shows in place of a year.
            book.isbn = "978-7-000-0000" + i;
            ScholarData.books.add(book);
        }
        // Twelve journals, so the journal tab's second page of ten holds only the last two.
        for (int i = 1; i <= 12; i++) {
            ScholarData.Journal journal = new ScholarData.Journal();
            journal.magid = "m" + i;
            journal.name = "期刊" + i;
            journal.issn = "1000-" + i;
            journal.period = "月刊";
            ScholarData.journals.add(journal);
        }
        ScholarData.Paper paper = new ScholarData.Paper();
        paper.npid = "np1";
        paper.name = "光明日报";
        paper.issn = "1002-1";
        paper.period = "日报";
        ScholarData.papers.add(paper);

        MediaData.clear();
        // Two courses are added, but the video tab lists only the first; the two differ in their
        // last constructor argument.
        MediaData.courses.add(new MediaData.Course(1, "c1", "高数讲座", "张老师", "", true));
        MediaData.courses.add(new MediaData.Course(2, "c1", "线代讲座", "李老师", "", false));

        ResourceChannelActivity activity = Robolectric.buildActivity(ResourceChannelActivity.class).setup().get();
        // The book tab is selected at start, so both books load without any click.
        idleUntil(() -> activity.resourceList.size() == 2);
        assertEquals("图书2", name(activity, 1));
        assertEquals("ISBN：978-7-000-00002", rowText(activity, 1, R.id.tvYear));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_JOURNAL).performClick();
        // the guide asks for its second page of ten
        idleUntil(() -> activity.resourceList.size() == 2 && name(activity, 0).equals("期刊11"));
        // Journal rows put the ISSN in tvAuthor, while book rows use tvYear.
        assertEquals(ResourceChannelActivity.TYPE_JOURNAL, activity.selectedType);
        assertEquals("ISSN：1000-12", rowText(activity, 1, R.id.tvAuthor));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_NEWSPAPER).performClick();
        idleUntil(() -> activity.resourceList.size() == 1);
        assertEquals("光明日报", name(activity, 0));
        // A paper row shows its publication period in tvYear.
        assertEquals("出版周期：日报", rowText(activity, 0, R.id.tvYear));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_VIDEO).performClick();
        // The video tab fills videoList and swaps the list to videoAdapter, leaving resourceList
        // out of it.
        idleUntil(() -> activity.videoList.size() == 1);
        assertSame(activity.videoAdapter, activity.listView.getAdapter());
        View video = activity.videoAdapter.getView(0, null, activity.listView);
        assertEquals("高数讲座", ((TextView) video.findViewById(R.id.tvSearchRstTitle)).getText().toString());

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_CHAPTER).performClick();
        // Nothing is seeded for chapters, so after one idle the list is empty and the loading view
        // is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.resourceList.size());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        activity.finish();
    }

    /**
     * Builds the channel screen and switches to the given tab, idling once so the click's queued
     * work runs. Loads may still be pending, so callers wait on the list themselves.
     */
    static ResourceChannelActivity openTab(int type) throws InterruptedException {
        ResourceChannelActivity activity = Robolectric.buildActivity(ResourceChannelActivity.class).setup().get();
        activity.selectBar.getChildAt(type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A row opens its book's detail, its journal's years or its paper's issues (and from there the calendar). */
    @Test
    public void aRowOpensItsBookJournalOrPaper() throws InterruptedException {
        // Reuses the detail test's helper to seed the downloadable book 1001.
        ScholarBookDetailTest.book("1001", "高等数学", "9787040396638", true);
        ScholarData.Paper paper = new ScholarData.Paper();
        paper.npid = "np1";
        paper.name = "光明日报";
        paper.period = "日报";
        ScholarData.papers.add(paper);
        // One dated issue of paper np1; the paper's issue screen loads it into its issue field.
        ScholarData.Issue issue = new ScholarData.Issue();
        issue.npid = "np1";
        issue.paper = "光明日报";
        issue.dxid = "i1";
        issue.title = "第1版";
        issue.year = 2024;
        issue.month = 5;
        issue.day = 4;
        ScholarData.issues.add(issue);

        ResourceChannelActivity activity = openTab(ResourceChannelActivity.TYPE_BOOK);
        idleUntil(() -> activity.resourceList.size() == 1);
        activity.listView.performItemClick(null, 0, 0);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> "高等数学".equals(ScholarBookDetailTest.text(detail, R.id.tvTitle)));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_NEWSPAPER).performClick();
        idleUntil(() -> activity.resourceList.size() == 1 && "光明日报".equals(name(activity, 0)));
        // A paper row opens the issue screen, not a detail screen.
        activity.listView.performItemClick(null, 0, 0);
        NewspaperOneCategoryInfoActivity papers = Robolectric.buildActivity(NewspaperOneCategoryInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> papers.issue != null);
        assertEquals("光明日报", ScholarBookDetailTest.text(papers, R.id.tvTitle));
        // From the issue screen, the calendar button starts NPCalendarActivity.
        papers.findViewById(R.id.btnCalendar).performClick();
        assertEquals(NPCalendarActivity.class.getName(), shadowOf(papers).getNextStartedActivity().getComponent().getClassName());
        papers.finish();
        detail.finish();
        activity.finish();
    }

    /** The journal tab's row opens the journal; "more" opens the journal names, the book results or the type's search. */
    @Test
    public void moreOpensTheSearchScreenOfTheTab() throws InterruptedException {
        ScholarData.Journal journal = new ScholarData.Journal();
        journal.magid = "m1";
        journal.name = "数学学报";
        journal.period = "月刊";
        // The same journal object is added eleven times. The tab asks for the second page of ten,
        // so exactly one row loads.
        for (int i = 0; i < 11; i++) {
            ScholarData.journals.add(journal);
        }
        ResourceChannelActivity activity = openTab(ResourceChannelActivity.TYPE_JOURNAL);
        idleUntil(() -> activity.resourceList.size() == 1);
        activity.listView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(JourOneCategoryInfoActivity.class.getName(), opened.getComponent().getClassName());

        ((EditText) activity.findViewById(R.id.etKeyword)).setText("数学");
        activity.findViewById(R.id.btnMore).performClick();
        assertEquals(SearchJouNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_BOOK).performClick();
        activity.findViewById(R.id.btnMore).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("数学", opened.getStringExtra("searchKeyWord"));
        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_CHAPTER).performClick();
        activity.findViewById(R.id.btnMore).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResourceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("searchType", -1));
        activity.finish();
    }

    /** The keyword searches the tab's type here; "delivery" sends those results by e-mail with the captcha. */
    @Test
    public void theKeywordSearchesTheTypeAndItsResultsGoByEmail() throws InterruptedException {
        // Two books, but only the first title contains the keyword, so the search list holds one
        // row.
        ScholarBookDetailTest.book("1001", "高等数学", "9787040396638", true);
        ScholarBookDetailTest.book("1002", "大学物理", "9787040396639", true);
        ScholarData.captcha = "7m3k";
        UserPreferences.setEmail(RuntimeEnvironment.getApplication(), "reader@example.com");
        ResourceChannelActivity activity = openTab(ResourceChannelActivity.TYPE_BOOK);
        ((EditText) activity.findViewById(R.id.etKeyword)).setText("数学");
        // A keyword search fills searchList and puts searchAdapter on the list view in place of
        // the tab's own list.
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> activity.searchList.size() == 1);
        assertSame(activity.searchAdapter, activity.listView.getAdapter());
        View row = activity.searchAdapter.getView(0, null, activity.listView);
        assertEquals("高等数学", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        // A wrong code shows the captcha-error toast and records nothing. The same dialog object
        // is then filled with the right code and sent again, and the delivery keeps the keyword.
        activity.findViewById(R.id.btnTransfer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etVerifyCode)).setText("xxxx");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ScholarData.deliveries.isEmpty());
        ((EditText) dialog.findViewById(R.id.etVerifyCode)).setText("7m3k");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "文献已发送到您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数学", ScholarData.deliveries.get(0).keyword);
        activity.finish();
    }

    /** "Category" on the journal tab opens the journal categories; on the book tab the book ones, whose leaf lists its books. */
    @Test
    public void theBookAndJournalTabsOpenTheirCategories() throws InterruptedException {
        // One top-level category in each tree, and one book filed under the maths category.
        ScholarCategoryTest.category("j1", null, "医学", true);
        ScholarCategoryTest.category("1", null, "数学", false);
        ScholarCategoryTest.book("b1", "线性代数", "1");
        ResourceChannelActivity activity = openTab(ResourceChannelActivity.TYPE_JOURNAL);
        activity.findViewById(R.id.btnCategory).performClick();
        CategoryActivity journals = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> journals.categories.size() == 1);
        assertEquals("医学", journals.categories.get(0).getName());

        // The newspaper tab hides the category button.
        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_NEWSPAPER).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btnCategory).getVisibility());
        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_BOOK).performClick();
        activity.findViewById(R.id.btnCategory).performClick();
        CategoryActivity books = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> books.categories.size() == 1);
        // The maths category has no children, so the click starts the book list straight away.
        books.listView.performItemClick(null, 0, 0);
        idleUntil(() -> shadowOf(books).peekNextStartedActivity() != null);
        OneCategoryInfoAcitvity list = Robolectric.buildActivity(OneCategoryInfoAcitvity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        idleUntil(() -> list.results.size() == 1);
        list.listView.performItemClick(null, 0, 0);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> "线性代数".equals(ScholarBookDetailTest.text(detail, R.id.tvTitle)));
        detail.finish();
        list.finish();
        books.finish();
        journals.finish();
        activity.finish();
    }

    /** A found article opens its detail, a found issue its page, a found thesis its e-mail request. */
    @Test
    public void aFoundArticleIssueOrThesisOpensItsDetail() throws InterruptedException {
        // The article's journal name is what the journal detail screen shows once it has loaded.
        ScholarData.Article article = new ScholarData.Article();
        article.dxid = "A1";
        article.title = "有限群的表示";
        article.author = "张三";
        article.journal = "数学学报";
        ScholarData.articles.add(article);
        // The issue's second argument shows up as the dxNumber in the viewer URL checked below.
        ScholarNewspaperTest.issue("np1", "t1", 2020, 1, 1);
        ResourceChannelActivity activity = openTab(ResourceChannelActivity.TYPE_JOURNAL);
        ((EditText) activity.findViewById(R.id.etKeyword)).setText("有限群");
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> activity.searchList.size() == 1);
        activity.listView.performItemClick(null, 0, 0);
        JournalDetailActivity detail = Robolectric.buildActivity(JournalDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> "数学学报".equals(ScholarBookDetailTest.text(detail, R.id.tvJournal)));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_NEWSPAPER).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etKeyword)).setText("头版");
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> activity.searchList.size() == 1);
        // A found issue opens the newspaper viewer, whose web view loads the newspaper host with
        // that dxNumber.
        activity.listView.performItemClick(null, 0, 0);
        NewsPaperWebViewer viewer = Robolectric.buildActivity(NewsPaperWebViewer.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("http://newspaper.m.portal.example/npview?dxNumber=t1",
                shadowOf(viewer.webClient.getWebView()).getLastLoadedUrl());

        // The thesis is the second article, so its dxid is set through index 1.
        ScholarArticleSearchTest.article("材料学论文", "作者", null, 2001, false, true);
        ScholarData.articles.get(1).dxid = "t9";
        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_THESIS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etKeyword)).setText("材料");
        activity.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> activity.searchList.size() == 1);
        activity.listView.performItemClick(null, 0, 0);
        // A found thesis starts SearchThesisActivity with that thesis, which shows its request
        // dialog at once.
        SearchThesisActivity theses = Robolectric.buildActivity(SearchThesisActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("t9", theses.thesisInfo.getDxid());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        theses.finish();
        detail.finish();
        viewer.finish();
        activity.finish();
    }
}
