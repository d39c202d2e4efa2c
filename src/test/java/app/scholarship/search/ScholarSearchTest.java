package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.idleUntil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.base.BaseApplication;
import app.scholarship.parcel.SearchRecord;
import app.searchhistory.SearchHistoryDao;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchBookActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.ScholarData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarSearchTest {

    /** The search box as its subclasses use it; the channel comes with the intent. */
    public static class ProbeSearchActivity extends SearchActivity {
        /**
         * The only method the probe supplies; an empty hint is enough for these tests.
         */
        @Override
        public String getSearchHint() {
            return "";
        }
    }

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
    }

    static ProbeSearchActivity openSearch(int channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProbeSearchActivity.class);
        intent.putExtra("channel", channel);
        // The channel extra decides which history the screen shows and where new keywords are
        // stored.
        return Robolectric.buildActivity(ProbeSearchActivity.class, intent).setup().get();
    }

    static void search(SearchActivity activity, String keyword) {
        activity.searchEditText.setText(keyword);
        // Fills the box and presses search as a user would, so the screen's own keyword checks
        // run.
        activity.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void aNewKeywordShowsAtOnceAndStaysInItsChannel() {
        ProbeSearchActivity books = openSearch(SearchActivity.CHANNEL_BOOK);
        search(books, "数学");
        SearchActivity.SearchHistoryFragment history = (SearchActivity.SearchHistoryFragment) books.fragment;
        // The new keyword is in the history list straight after the search, with no reload.
        assertEquals(1, history.historyList.getAdapter().getCount());
        assertEquals("数学", ((SearchRecord) history.historyList.getAdapter().getItem(0)).getKeyword());

        SearchHistoryDao dao = SearchHistoryDao.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, dao.queryByChannel(SearchActivity.CHANNEL_BOOK).size());
        assertEquals(0, dao.queryByChannel(SearchActivity.CHANNEL_JOURNAL).size());
        // A second screen on the journal channel shows none of the book channel's keywords.
        ProbeSearchActivity journals = openSearch(SearchActivity.CHANNEL_JOURNAL);
        assertEquals(0, ((SearchActivity.SearchHistoryFragment) journals.fragment).historyList.getAdapter().getCount());
        journals.finish();
        books.finish();
    }

    @Test
    public void aSearchScreenMadeAgainAfterATurnShowsItsChannelsHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProbeSearchActivity.class);
        intent.putExtra("channel", SearchActivity.CHANNEL_BOOK);
        ActivityController<ProbeSearchActivity> controller = Robolectric.buildActivity(ProbeSearchActivity.class, intent).setup();
        search(controller.get(), "数学");
        // recreate rebuilds the activity as after a rotation; the fragment must read its channel
        // back, not fall to a default.
        controller.recreate();
        idleUntil(() -> controller.get().fragment.getView() != null);
        SearchActivity.SearchHistoryFragment history = (SearchActivity.SearchHistoryFragment) controller.get().fragment;
        assertEquals(SearchActivity.CHANNEL_BOOK, history.channel);
        assertEquals(1, history.historyList.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        ProbeSearchActivity books = openSearch(SearchActivity.CHANNEL_BOOK);
        search(books, "");
        // Only a toast answers an empty keyword, and nothing is added to the history.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SearchHistoryDao.getInstance(RuntimeEnvironment.getApplication())
                .queryByChannel(SearchActivity.CHANNEL_BOOK).size());
        books.finish();
    }

    static void book(String dxid, String title, int year, boolean foreign) {
        ScholarData.Book book = new ScholarData.Book();
        book.dxid = dxid;
        book.title = title;
        // Author and subject only complete each book; the tests match on title, year and foreign.
        book.author = "作者" + dxid;
        book.subject = "教育";
        book.year = year;
        book.foreign = foreign;
        ScholarData.books.add(book);
    }

    static SearchBookActivity openBooks(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBookActivity.class);
        intent.putExtra("searchKeyWord", keyword);
        return Robolectric.buildActivity(SearchBookActivity.class, intent).setup().get();
    }

    @Test
    public void bookResultsComePageByPageWithMore() throws InterruptedException {
        // Thirteen titles contain the keyword and one does not, so the count reads 13; pages of 10
        // give 10 rows, then 13 after More, and the button hides once all are shown.
        for (int i = 0; i < 13; i++) {
            book("b" + i, "高等数学" + i, 2000 + i, false);
        }
        book("x", "大学物理", 2010, false);
        SearchBookActivity activity = openBooks("数学");
        idleUntil(() -> activity.results.size() >= 10);
        assertEquals(10, activity.results.size());
        assertEquals(View.VISIBLE, activity.moreButton.getVisibility());
        assertEquals("共找到 13 条结果", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());

        activity.moreButton.performClick();
        idleUntil(() -> activity.results.size() >= 13);
        assertEquals(13, activity.results.size());
        assertEquals("高等数学12", ((SearchResultInfo) activity.results.get(12).get("resultInfo")).getTitle());
        assertEquals(View.GONE, activity.moreButton.getVisibility());
        activity.finish();
    }

    @Test
    public void theFiltersGoIntoTheUrlAndNarrowTheResults() throws InterruptedException {
        // Two Chinese books and one foreign book contain the keyword; the default search returns
        // just the two Chinese ones.
        book("c1", "线性代数", 1999, false);
        book("c2", "代数学引论", 2015, false);
        book("f1", "代数", 2001, true);
        SearchBookActivity activity = openBooks("代数");
        idleUntil(() -> activity.results.size() >= 2);
        assertEquals(2, activity.results.size());

        // Order option 1 puts &Sort=1 in the URL and brings the 2015 book ahead of the 1999 one.
        activity.relationSpinner.setSelection(1);
        idleUntil(() -> activity.results.size() >= 2);
        assertTrue(activity.buildUrl(1).contains("&Sort=1"));
        assertEquals("代数学引论", ((SearchResultInfo) activity.results.get(0).get("resultInfo")).getTitle());

        // Language option 1 switches to the foreign-book endpoint, where only the foreign book
        // matches.
        activity.languageSpinner.setSelection(1);
        idleUntil(() -> activity.results.size() >= 1);
        assertTrue(activity.buildUrl(1).contains("/searchFBook?"));
        assertEquals(1, activity.results.size());
        assertEquals("代数", ((SearchResultInfo) activity.results.get(0).get("resultInfo")).getTitle());
        activity.finish();
    }
}
