/*
 * Drives the newspaper screens under Robolectric against issues seeded into ScholarData: the issue
 * calendar, the keyword search with its paging and spinners, one paper's issue pager, and delivery
 * by e-mail. Each test seeds issues with issue(), starts an activity by intent, and waits with
 * idleUntil for the loaded data to show before it asserts. setUp clears ScholarData and calls
 * UrlConfig.configure before every test, so the hosts in the expected URLs come from that call.
 * deliver() opens the transfer dialog, waits for its captcha image, fills both fields and
 * confirms.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import app.base.BaseApplication;
import app.session.UrlConfig;
import app.widget.DateCell;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.gartetor.scholarship.ui.NPCalendarActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.gartetor.scholarship.ui.NewspaperOneCategoryInfoActivity;
import com.gartetor.scholarship.ui.SearchNewspaperActivity;
import app.login.UserPreferences;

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
public class ScholarNewspaperTest {

    /**
     * ScholarData is static, so clearing it before each test keeps issues seeded by one test out
     * of the next.
     */
    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        UrlConfig.configure("m.portal.example", "book.m.portal.example", "eng.m.portal.example",
                "jour.m.portal.example", "newspaper.m.portal.example", "qw.m.portal.example", "mc.m.portal.example");
    }

    /**
     * Every issue gets the same paper name and a title of "头版" plus its dxid, so the keyword 头版
     * matches all issues seeded this way.
     */
    static void issue(String npid, String dxid, int year, int month, int day) {
        ScholarData.Issue issue = new ScholarData.Issue();
        issue.npid = npid;
        issue.paper = "光明日报";
        issue.dxid = dxid;
        issue.title = "头版" + dxid;
        issue.year = year;
        issue.month = month;
        issue.day = day;
        ScholarData.issues.add(issue);
    }

    /**
     * The month label is the visible sign that a month change has finished loading, so the tests
     * poll it.
     */
    static String month(NPCalendarActivity activity) {
        return activity.monthView.getText().toString();
    }

    @Test
    public void theCalendarMarksTheIssueDaysAndADayOpensItsIssue() throws InterruptedException {
        // np1 has issues in 2019-11, 2020-01 and 2020-03; the np2 issue on 2020-03-11 checks that
        // only the requested paper's days get marked.
        issue("np1", "d1", 2019, 11, 5);
        issue("np1", "d2", 2020, 1, 3);
        issue("np1", "d3", 2020, 3, 10);
        issue("np1", "d4", 2020, 3, 12);
        issue("np2", "x1", 2020, 3, 11);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPCalendarActivity.class);
        intent.putExtra("npid", "np1");
        intent.putExtra("title", "光明日报");
        NPCalendarActivity activity = Robolectric.buildActivity(NPCalendarActivity.class, intent).setup().get();
        // The calendar opens on the month of np1's latest issue, March 2020, so day 12 is marked
        // and day 11, which belongs to np2, is not.
        idleUntil(() -> month(activity).equals("2020年3月"));
        assertEquals("2020年3月", month(activity));
        assertTrue(activity.data.isValueSelected(12));
        assertFalse(activity.data.isValueSelected(11));

        // Previous skips February, which has no np1 issue, and lands on January; the second click
        // skips December to reach November 2019, and Next skips back to January.
        activity.findViewById(R.id.btnPrevious).performClick();
        idleUntil(() -> month(activity).equals("2020年1月"));
        assertTrue(activity.data.isValueSelected(3));
        activity.findViewById(R.id.btnPrevious).performClick();
        idleUntil(() -> month(activity).equals("2019年11月"));
        assertTrue(activity.data.isValueSelected(5));
        activity.findViewById(R.id.btnNext).performClick();
        idleUntil(() -> month(activity).equals("2020年1月"));

        // The DateCell built with 3 picks d2, the issue of January 3, and starts the viewer for
        // it.
        activity.onTouch(new DateCell(0, 0, 3, new Rect(), 10));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The started intent is built into a real viewer so the URL its web view loads can be
        // checked.
        NewsPaperWebViewer viewer = Robolectric.buildActivity(NewsPaperWebViewer.class, opened).setup().get();
        assertEquals("http://newspaper.m.portal.example/npview?dxNumber=d2",
                shadowOf(viewer.webClient.getWebView()).getLastLoadedUrl());
        viewer.finish();
        activity.finish();
    }

    @Test
    public void theNewspaperSearchPagesAndFiltersByFieldAndOrder() throws InterruptedException {
        // Twelve January issues t1 to t12 match by title; with c1 added the keyword has 13 hits,
        // one page of 10 and then 3 more.
        for (int i = 1; i <= 12; i++) {
            issue("np1", "t" + i, 2020, 1, i);
        }
        // c1 sits at index 12; with its title changed and the keyword left only in its content, it
        // matches the default search but not the field at spinner position 1, which is why the
        // count falls to 12 there.
        issue("np1", "c1", 2021, 5, 1);
        ScholarData.issues.get(12).title = "社论";
        ScholarData.issues.get(12).content = "头版新闻";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchNewspaperActivity.class);
        intent.putExtra("searchKeyWord", "头版");
        SearchNewspaperActivity activity = Robolectric.buildActivity(SearchNewspaperActivity.class, intent).setup().get();
        // The first page holds 10 of the 13 hits; the count label still reports all 13, and a row
        // joins paper name and date with a tab.
        idleUntil(() -> activity.results.size() == 10);
        assertEquals("共找到 13 条结果", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
        View row = activity.adapter.getView(0, null, activity.resultList);
        assertEquals("光明日报\t2020-01-01", ((TextView) row.findViewById(R.id.tvAuthor)).getText().toString());
        // More loads the remaining 3, and the button hides once all 13 are shown.
        activity.moreButton.performClick();
        idleUntil(() -> activity.results.size() == 13);
        assertEquals(View.GONE, activity.moreButton.getVisibility());

        // A spinner change reruns the search from page 1, so the list drops back to 10 while the
        // new total becomes 12.
        activity.fieldSpinner.setSelection(1);
        idleUntil(() -> activity.results.size() == 10);
        assertEquals(12, activity.hitCount);
        // buildUrl is called directly to see which query parameter the current spinner choice puts
        // in the request; typeValue carries the current order choice.
        assertTrue(activity.buildUrl("头版", "", 1, activity.typeValue).contains("&Field=1&"));
        activity.typeSpinner.setSelection(1);
        // The size alone is already 10 before the reordered page arrives, so the wait also checks
        // that t12, the latest matching issue, comes first.
        idleUntil(() -> activity.results.size() == 10 && "头版t12".equals(title(activity, 0)));
        assertTrue(activity.buildUrl("头版", "", 1, activity.typeValue).contains("&isort=1&"));
        assertEquals("头版t12", title(activity, 0));

        // Clicking row 0 starts the viewer with a url extra built from that row's dxid.
        activity.onItemClick(activity.resultList, null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://newspaper.m.portal.example/npview?dxNumber=t12", opened.getStringExtra("url"));
        activity.finish();
    }

    @Test
    public void aPaperShowsItsIssuesNewestFirstOneAtATime() throws InterruptedException {
        // The issues are seeded out of order; the screen shows one issue per page, newest first,
        // so page 1 is a3 whatever the insertion order.
        issue("np1", "a1", 2020, 1, 1);
        issue("np1", "a3", 2020, 3, 1);
        issue("np1", "a2", 2020, 2, 1);
        NPCategoryInfo paper = new NPCategoryInfo();
        paper.setId("np1");
        paper.setName("光明日报");
        paper.setPeriod("日报");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewspaperOneCategoryInfoActivity.class);
        intent.putExtra("npCateInfo", paper);
        NewspaperOneCategoryInfoActivity activity = Robolectric.buildActivity(NewspaperOneCategoryInfoActivity.class, intent).setup().get();
        idleUntil(() -> activity.issue != null);
        assertEquals("头版a3", activity.issue.getTitle());

        // Next sets currentPage to 2 and loads a2; Read then opens the shown issue, and Calendar
        // passes the paper's id on as npid.
        activity.findViewById(R.id.btnNext).performClick();
        idleUntil(() -> activity.currentPage == 2);
        assertEquals("头版a2", activity.issue.getTitle());
        activity.findViewById(R.id.btnRead).performClick();
        assertEquals("http://newspaper.m.portal.example/npview?dxNumber=a2",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.btnCalendar).performClick();
        assertEquals("np1", shadowOf(activity).getNextStartedActivity().getStringExtra("npid"));
        activity.finish();
    }

    /**
     * Returns null while the list is empty, so idleUntil can poll it before any results arrive
     * without an index error.
     */
    static String title(SearchNewspaperActivity activity, int position) {
        return activity.results.isEmpty() ? null
                : ((SearchResultInfo) activity.results.get(position).get("resultInfo")).getTitle();
    }

    /** Fills the delivery dialog that the button opens (its captcha image from the service) and presses OK. */
    static void deliver(android.app.Activity activity, String email, String code) throws InterruptedException {
        // The dialog is created by this click, so getLatestDialog returns it straight after.
        activity.findViewById(R.id.btnTransfer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) dialog.findViewById(R.id.ivVerifyCode);
        // The captcha image loads asynchronously; waiting for it keeps the confirm from racing
        // that request.
        idleUntil(() -> image.getDrawable() != null);
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.etVerifyCode)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The search's results and a paper's shown issue go by e-mail once the captcha matches. */
    @Test
    public void searchResultsAndAnIssueGoByEmail() throws InterruptedException {
        // One seeded issue gives exactly one result; the captcha set here is the code the delivery
        // must match.
        issue("np1", "a1", 2020, 1, 1);
        ScholarData.captcha = "7m3k";
        // With an e-mail stored, the paper's delivery further down still succeeds even though its
        // field is set empty.
        UserPreferences.setEmail(RuntimeEnvironment.getApplication(), "reader@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchNewspaperActivity.class);
        intent.putExtra("searchKeyWord", "头版");
        SearchNewspaperActivity search = Robolectric.buildActivity(SearchNewspaperActivity.class, intent).setup().get();
        idleUntil(() -> search.results.size() == 1);
        // An address such as "reader" is refused with a toast; idling the main looper lets the
        // toast post before it is read.
        deliver(search, "reader", "7m3k");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.please_input_your_email_correctly), ShadowToast.getTextOfLatestToast());
        // A wrong code is reported by the error toast; only the third try, with both address and
        // code right, gets recorded in deliveries.
        deliver(search, "reader@example.com", "xxxx");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        deliver(search, "reader@example.com", "7m3k");
        idleUntil(() -> "文献已发送到您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
        // A search delivery records the keyword, while the paper's delivery below records the
        // shown issue's dxid.
        assertEquals("头版", ScholarData.deliveries.get(0).keyword);

        NPCategoryInfo paper = new NPCategoryInfo();
        paper.setId("np1");
        paper.setName("光明日报");
        intent = new Intent(RuntimeEnvironment.getApplication(), NewspaperOneCategoryInfoActivity.class);
        intent.putExtra("npCateInfo", paper);
        NewspaperOneCategoryInfoActivity papers = Robolectric.buildActivity(NewspaperOneCategoryInfoActivity.class, intent).setup().get();
        idleUntil(() -> papers.issue != null);
        deliver(papers, "", "7m3k");
        idleUntil(() -> ScholarData.deliveries.size() == 2);
        assertEquals("a1", ScholarData.deliveries.get(1).dxid);
        papers.finish();
        search.finish();
    }
}
