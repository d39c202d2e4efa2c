/*
 * Drives the book delivery flow end to end: each test opens a book detail through
 * ScholarBookDetailTest, clicks its transfer button to reach the BookDocumentTransfer screen,
 * fills the page range and captcha, and submits. It then checks the latest toast and what
 * ScholarData.deliveries has recorded. setUp seeds book 1001, the accepted captcha and an account
 * email, so a test that clears the email or swaps the session provider changes only that one
 * precondition. Every activity opened along the way goes into a static list that tearDown finishes
 * and empties after each test.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import app.base.BaseApplication;
import app.login.UserPreferences;
import app.scholarship.parcel.CodeName;
import app.session.SessionManager;
import app.session.SessionProvider;

import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.BookDocumentTransfer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScholarDeliveryTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // ScholarData is static, so it must be cleared for each test; otherwise a delivery left by
        // an earlier test would break the deliveries.get(0) and isEmpty checks.
        ScholarData.clear();
        ScholarBookDetailTest.book("1001", "高等数学", "9787040396638", true);
        // Only a submission that enters exactly this value is accepted; the wrong-captcha test
        // enters something else on purpose.
        ScholarData.captcha = "7m3k";
        UserPreferences.setEmail(app, "reader@example.com");
    }

    /**
     * The list is static so the static openDelivery can register what it opens; tearDown must
     * clear it, or later tests would finish these activities again.
     */
    static final List<Activity> opened = new ArrayList<Activity>();

    @After
    public void tearDown() {
        for (Activity activity : opened) {
            activity.finish();
        }
        // Clearing after finishing keeps each test's list limited to its own activities.
        opened.clear();
    }

    /** From the detail's delivery button, as the reader does. */
    static BookDocumentTransfer openDelivery() throws InterruptedException {
        // Under Robolectric a click does not build the next activity, so both the detail and the
        // transfer screen are registered here for tearDown.
        BookDetailActivity detail = ScholarBookDetailTest.openDetail();
        opened.add(detail);
        detail.findViewById(R.id.btnTransfer).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so it is read once
        // and built with setup, which drives the transfer screen to resumed.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        BookDocumentTransfer transfer = Robolectric.buildActivity(BookDocumentTransfer.class, intent).setup().get();
        opened.add(transfer);
        return transfer;
    }

    /**
     * Only the three text fields are set; the contents checkbox keeps whatever state the screen
     * gave it, so only the first test ticks it.
     */
    static void fill(BookDocumentTransfer transfer, String start, String end, String code) {
        ((EditText) transfer.findViewById(R.id.etStartPage)).setText(start);
        ((EditText) transfer.findViewById(R.id.etEndPage)).setText(end);
        ((EditText) transfer.findViewById(R.id.etVerifyCode)).setText(code);
    }

    @Test
    public void theRequestCarriesPagesContentsAndCaptchaAndTheAnswerShows() throws InterruptedException {
        BookDocumentTransfer transfer = openDelivery();
        fill(transfer, "1", "20", "7m3k");
        ((CheckBox) transfer.findViewById(R.id.cbContents)).setChecked(true);
        transfer.findViewById(R.id.btnSubmit).performClick();
        // The reply to submit is handled asynchronously, so the main looper is idled until the
        // success toast appears before the recorded delivery is read.
        idleUntil(() -> "文献已发送到您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("文献已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
        // get(0) relies on this test having made the only request; dxid 1001 comes from the book
        // seeded in setUp, and start and end stay the strings that were typed.
        ScholarData.Delivery delivery = ScholarData.deliveries.get(0);
        assertEquals("1001", delivery.dxid);
        assertEquals("1", delivery.start);
        assertEquals("20", delivery.end);
        assertTrue(delivery.contents);
    }

    @Test
    public void aWrongCaptchaIsReportedAndReloaded() throws InterruptedException {
        BookDocumentTransfer transfer = openDelivery();
        fill(transfer, "1", "20", "xxxx");
        transfer.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected captcha leaves the code field emptied and records no delivery.
        assertEquals("", ((EditText) transfer.findViewById(R.id.etVerifyCode)).getText().toString());
        assertTrue(ScholarData.deliveries.isEmpty());
    }

    @Test
    public void withoutAnEmailOnTheAccountAnEmptyEmailIsRefused() throws InterruptedException {
        UserPreferences.setEmail(RuntimeEnvironment.getApplication(), "");
        BookDocumentTransfer transfer = openDelivery();
        fill(transfer, "1", "20", "7m3k");
        transfer.findViewById(R.id.btnSubmit).performClick();
        // One idle of the main looper is enough here instead of idleUntil, and the expected text
        // comes from the app's own string resource rather than from a reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(transfer.getString(R.string.please_input_your_email_correctly), ShadowToast.getTextOfLatestToast());
        assertTrue(ScholarData.deliveries.isEmpty());
    }

    @Test
    public void aCodeZeroFromTheSessionRefusesTheDelivery() throws InterruptedException {
        // The account email is cleared, but the field is later filled by hand, so the email check
        // passes and the refusal can only come from the provider.
        UserPreferences.setEmail(RuntimeEnvironment.getApplication(), "");
        SessionManager.getInstance().setProvider(new SessionProvider() {
            public String getSessionId() { return null; }
            public int getUserId() { return 1; }
            public String getUsername() { return "reader"; }
            // execute answers every call with code 0 and a message; the screen must show that
            // message as a toast and record no delivery.
            public CodeName execute(Object... args) {
                CodeName refusal = new CodeName();
                refusal.setCode(0);
                refusal.setName("今日文献传递次数已用完");
                return refusal;
            }
            public void removeFavorite(RssFavoriteInfo info) { }
            public void addFavorite(RssFavoriteInfo info) { }
            public void recordHistory(int type, String title, String url, String publishInfo) { }
            public boolean isBookmarked(String url) { return false; }
        });
        try {
            BookDocumentTransfer transfer = openDelivery();
            ((EditText) transfer.findViewById(R.id.etEmail)).setText("reader@example.com");
            fill(transfer, "1", "20", "7m3k");
            transfer.findViewById(R.id.btnSubmit).performClick();
            idleUntil(() -> "今日文献传递次数已用完".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("今日文献传递次数已用完", ShadowToast.getTextOfLatestToast());
            assertTrue(ScholarData.deliveries.isEmpty());
        } finally {
            // The provider is reset in finally, so this substitute never leaks into other tests
            // even when an assertion fails.
            SessionManager.getInstance().setProvider(null);
        }
    }
}
