/*
 * Follows an article from a journal search to its detail and then through email delivery. setUp
 * seeds a single article, A1, with title, journal and digest, and sets the accepted captcha. The
 * test searches with a keyword contained in that title, clicks the only result and builds
 * JournalDetailActivity from the intent that click started. It then checks the fields shown and
 * delivers through the dialog that the transfer button opens.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.SearchJournalActivity;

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
public class ScholarJournalDetailTest {

    @Before
    public void setUp() {
        StandIn.start();
        // ScholarData is shared static state, so it is cleared first; the article list then holds
        // exactly the one entry the search waits for.
        ScholarData.clear();
        ScholarData.Article article = new ScholarData.Article();
        article.dxid = "A1";
        article.title = "有限群的表示";
        article.author = "张三";
        article.journal = "数学学报";
        article.year = 2019;
        article.digest = "讨论有限群的线性表示。";
        ScholarData.articles.add(article);
        ScholarData.captcha = "7m3k";
    }

    @Test
    public void anArticleResultOpensItsDetailAndDeliversItByEmail() throws InterruptedException {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchJournalActivity.class);
        search.putExtra("searchKeyWord", "有限群");
        SearchJournalActivity results = Robolectric.buildActivity(SearchJournalActivity.class, search).setup().get();
        // A results size of one means the search reply has been handled and the list filled.
        idleUntil(() -> results.results.size() == 1);
        // A null view with position 0 only fires the list's item click listener, which starts the
        // detail activity.
        results.resultList.performItemClick(null, 0, 0);
        Intent opened = shadowOf(results).getNextStartedActivity();
        JournalDetailActivity detail = Robolectric.buildActivity(JournalDetailActivity.class, opened).setup().get();
        // The transfer button turns visible once the detail has loaded, so the text checks run
        // after this wait.
        idleUntil(() -> detail.findViewById(R.id.btnTransfer).getVisibility() == View.VISIBLE);
        assertEquals("有限群的表示", ScholarBookDetailTest.text(detail, R.id.tvTitle));
        assertEquals("数学学报", ScholarBookDetailTest.text(detail, R.id.tvJournal));
        assertEquals("讨论有限群的线性表示。", ScholarBookDetailTest.text(detail, R.id.tvDigest));

        detail.findViewById(R.id.btnTransfer).performClick();
        // Unlike the book screen, an article takes its email and captcha in a dialog, and the
        // positive button submits them.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("reader@example.com");
        ((EditText) dialog.findViewById(R.id.etVerifyCode)).setText("7m3k");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // There are two waits because the recorded delivery and the success toast need not appear
        // in the same looper pass.
        idleUntil(() -> !ScholarData.deliveries.isEmpty());
        idleUntil(() -> "文献已发送到您的邮箱".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A1", ScholarData.deliveries.get(0).dxid);
        assertEquals("文献已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
        detail.finish();
        results.finish();
    }
}
