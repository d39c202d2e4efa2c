/*
 * Robolectric tests of the book detail screen and the screens it leads to. setUp seeds one
 * downloadable book. openDetail starts BookDetailActivity from a SearchResultInfo whose URL
 * carries that book's dxNumber, and returns once the title has loaded. Tests then press detail
 * buttons and capture the started intent with shadowOf. They build the next activity from that
 * intent, wait on its adapter or on a toast, and check what the shared ScholarData lists recorded:
 * purchases, new reviews and holdings. IsbnSearcher is checked separately for its three routes.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;


import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.base.BaseApplication;
import app.share.SharePopupWindow;
import app.share.adapter.ShareGridAdapter;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.BookNationwideCollected;
import com.gartetor.scholarship.ui.BookReviewActivity;
import com.gartetor.scholarship.ui.ISBNSearchBookListActivity;
import com.gartetor.scholarship.ui.ISBNSearchWebResult;
import com.gartetor.scholarship.ui.SearchBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.ScholarData;
import standin.StandIn;
import testsupport.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarBookDetailTest {

    @Before
    public void setUp() {
        // Every test starts from one downloadable book, 1001, whose ISBN the ISBN test also
        // searches.
        StandIn.start();
        ScholarData.clear();
        book("1001", "高等数学", "9787040396638", true);
    }

    /**
     * Adds a book with a fixed author, subject, year, publisher and digest. It returns the book so
     * a test can change it before loading, and the other test classes reuse it to seed books.
     */
    static ScholarData.Book book(String dxid, String title, String isbn, boolean downloadable) {
        ScholarData.Book book = new ScholarData.Book();
        book.dxid = dxid;
        book.title = title;
        book.author = "同济大学数学系";
        book.subject = "数学";
        book.year = 2014;
        book.isbn = isbn;
        book.publisher = "高等教育出版社";
        book.digest = "本书讲述微积分。";
        book.downloadable = downloadable;
        ScholarData.books.add(book);
        return book;
    }

    /**
     * Reads the text of a TextView found by id in any activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookResultOpensItsDetailWithDataDigestAndLinks() throws InterruptedException {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchBookActivity.class);
        search.putExtra("searchKeyWord", "数学");
        SearchBookActivity results = Robolectric.buildActivity(SearchBookActivity.class, search).setup().get();
        idleUntil(() -> results.results.size() == 1);
        // The click only records an intent for BookDetailActivity; the test builds that activity
        // itself from the captured intent.
        results.resultList.performItemClick(null, 0, 0);
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), opened.getComponent().getClassName());

        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, opened).setup().get();
        // The download button becomes visible only once a downloadable book's detail has arrived,
        // so waiting for it marks the end of loading.
        idleUntil(() -> detail.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE);
        assertEquals("高等数学", text(detail, R.id.tvTitle));
        assertEquals("高等教育出版社", text(detail, R.id.tvPublisher));
        assertEquals("9787040396638", text(detail, R.id.tvIsbn));
        assertEquals("本书讲述微积分。", text(detail, R.id.tvDigest));
        // The purchase button is visible once the detail has loaded.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnPurchase).getVisibility());
        detail.finish();
        results.finish();
    }

    @Test
    public void recommendPurchaseReachesTheLibraryAndSaysSo() throws InterruptedException {
        BookDetailActivity detail = openDetail();
        // A purchase request adds the book's dxid to ScholarData.purchases and ends with a success
        // toast.
        detail.findViewById(R.id.btnPurchase).performClick();
        // The wait accepts any toast, so a wrong message fails the assertion that follows instead
        // of timing out.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("推荐购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", ScholarData.purchases.get(0));
        detail.finish();
    }

    @Test
    public void aBookWithoutFileOffersNoDownload() throws InterruptedException {
        // The flag is cleared before the detail opens, so the loaded data already reports the book
        // as not downloadable and the button stays GONE.
        ScholarData.books.get(0).downloadable = false;
        BookDetailActivity detail = openDetail();
        assertEquals(View.GONE, detail.findViewById(R.id.btnDownload).getVisibility());
        detail.finish();
    }

    static BookDetailActivity openDetail() throws InterruptedException {
        SearchResultInfo info = new SearchResultInfo();
        // The dxNumber in this URL is the only link to book 1001; the detail screen loads
        // everything from that URL.
        info.setUrl("http://book.m.portal.example/views/specific/mobilejson/FBookDetailbyjson.jsp?dxNumber=1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.KEY_SEARCH_RESULT_INFO, info);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The method returns only after the title text has changed to the book's title, which is
        // the sign that the load has finished.
        idleUntil(() -> "高等数学".equals(text(detail, R.id.tvTitle)));
        return detail;
    }

    /** ISBN routing: one hit opens the detail, several the list, none the library's web search (from the scanning screen). */
    @Test
    public void anIsbnOpensTheDetailTheListOrTheWebResult() throws Exception {
        // A plain Activity serves as the starting screen, so each intent that IsbnSearcher starts
        // can be read from its shadow.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // One book has this ISBN, so the search goes straight to its detail, which shows the
        // download button.
        new IsbnSearcher(app).search("9787040396638", "portal");
        Intent one = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), one.getComponent().getClassName());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, one).setup().get();
        assertEquals("高等数学", text(detail, R.id.tvTitle));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDownload).getVisibility());

        // A second book with the same ISBN makes two hits, and the list screen receives both in
        // the searchResults extra.
        book("1002", "高等数学习题", "9787040396638", false);
        new IsbnSearcher(app).search("9787040396638", "portal");
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ISBNSearchBookListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getParcelableArrayListExtra("searchResults").size());

        // No book has this ISBN, so the web result screen gets a gcUrl built from the book host
        // and the ISBN.
        new IsbnSearcher(app).search("9999999999", "portal");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(ISBNSearchWebResult.class.getName(), web.getComponent().getClassName());
        assertEquals("http://book.m.portal.example/gcsearch?isbn=9999999999", web.getStringExtra("gcUrl"));
        detail.finish();
        app.finish();
    }

    @Test
    public void reviewsListAndANewOneShowsAtOnce() throws InterruptedException {
        ScholarData.Review review = new ScholarData.Review();
        review.dxid = "1001";
        review.title = "经典教材";
        review.detail = "讲得清楚";
        review.user = "amy";
        ScholarData.reviews.add(review);
        // This account is what Accounts.logIn below authenticates against: school 7, user bob.
        standin.LoginData.Account reader = new standin.LoginData.Account();
        reader.schoolId = 7;
        reader.userName = "bob";
        reader.password = "secret";
        standin.LoginData.accounts.add(reader);
        // The user logs in as the app does; the app's HTTP client keeps the server's session.
        Accounts.logIn(RuntimeEnvironment.getApplication(), "bob", "secret", 7, 3);
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.btnReview).performClick();
        BookReviewActivity reviews = Robolectric.buildActivity(BookReviewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        android.widget.ListView list = (android.widget.ListView) reviews.findViewById(R.id.lvReviews);
        // Only the review seeded above belongs to book 1001.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("经典教材", ((com.gartetor.scholarship.document.BookReview) list.getAdapter().getItem(0)).getTitle());

        ((TextView) reviews.findViewById(R.id.etReview)).setText("习题很多");
        // The new review appears in the list right after submitting. The stored record takes its
        // user from the logged-in session, not from anything typed on the screen.
        reviews.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("习题很多", ScholarData.reviews.get(1).detail);
        assertEquals("bob", ScholarData.reviews.get(1).user);
        reviews.finish();
        detail.finish();
    }

    @Test
    public void holdingsListLibrariesByProvince() throws InterruptedException {
        // Three holdings in two provinces give two groups. Beijing comes first with two libraries,
        // and Shanghai's only child is at index 0 of group 1.
        holding("北京", "国家图书馆");
        holding("北京", "北京大学图书馆");
        holding("上海", "上海图书馆");
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.btnCollected).performClick();
        BookNationwideCollected collected = Robolectric.buildActivity(BookNationwideCollected.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        idleUntil(() -> collected.adapter.getGroupCount() == 2);
        assertEquals("北京", collected.adapter.getGroup(0));
        assertEquals(2, collected.adapter.getChildrenCount(0));
        assertEquals("上海图书馆", collected.adapter.getChild(1, 0));
        collected.finish();
        detail.finish();
    }

    /**
     * Adds one holding of book 1001 in the given province and library.
     */
    static void holding(String province, String library) {
        ScholarData.Holding holding = new ScholarData.Holding();
        holding.dxid = "1001";
        holding.province = province;
        holding.library = library;
        ScholarData.holdings.add(holding);
    }

    @Test
    public void theDetailIsSharedBySmsWithItsTitle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolve info is registered for both a SENDTO smsto: intent and a VIEW intent of the SMS
        // MIME type, so the package manager reports a messaging activity for each.
        for (Intent sms : new Intent[] { new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:")).setType("vnd.android-dir/mms-sms") }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.android.mms";
            info.activityInfo.name = "com.android.mms.ComposeMessage";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, info);
        }
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.btnShare).performClick();
        SharePopupWindow popup = (SharePopupWindow) shadowOf(app).getLatestPopupWindow();
        ShareGridAdapter adapter = (ShareGridAdapter) popup.gridView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Clicks whichever grid position has item id 6; the test then expects a SENDTO intent
            // whose body contains the book title.
            if (adapter.getItemId(i) == 6) {
                popup.gridView.performItemClick(null, i, 6);
            }
        }
        Intent[] sent = new Intent[1];
        // getNextStartedActivity consumes the intent, so the first one found is kept in the
        // one-element array. The array lets the lambda assign it, and once it is set the wait
        // stops without polling again.
        idleUntil(() -> sent[0] != null || (sent[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO, sent[0].getAction());
        assertTrue(sent[0].getStringExtra("sms_body").contains("高等数学"));
        detail.finish();
    }
}
