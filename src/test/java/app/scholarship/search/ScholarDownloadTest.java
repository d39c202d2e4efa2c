/*
 * Checks downloading a book's file from its detail screen and then opening it for online reading.
 * setUp seeds book 1001 and registers a DownloadService binder for the service action intent, so
 * that a bind to that action receives it. The test confirms the download and waits for the
 * downloaded label and a disabled button. It then follows the read button into ReadOnlinePdf and
 * inspects the PDF view intent that screen starts.
 */
package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import app.document.parse.AppConfig;

import com.elnoren.download.service.DownloadService;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ReadOnlinePdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ScholarData;
import standin.StandIn;

/** A book's file from its detail, under the program's own Application (which names the download service). */
@RunWith(RobolectricTestRunner.class)
public class ScholarDownloadTest {

    @Before
    public void setUp() {
        StandIn.start();
        ScholarData.clear();
        ScholarBookDetailTest.book("1001", "高等数学", "9787040396638", true);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's binder only where it is told which one
        Intent bind = new Intent(AppConfig.SERVICE_ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(bind));
    }

    /** "Download to the shelf" fetches the book's file; "read online" opens the same PDF. */
    @Test
    public void theBookDownloadsToTheShelfAndReadsOnline() throws Exception {
        BookDetailActivity detail = ScholarBookDetailTest.openDetail();
        // A visible read button marks the detail as loaded, and only then is download clicked.
        idleUntil(() -> detail.findViewById(R.id.btnRead).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The expected label ends with an ideographic space, so the comparison must keep it.
        idleUntil(() -> "已下载　".equals(ScholarBookDetailTest.text(detail, R.id.tvDownload)));
        assertTrue(!detail.findViewById(R.id.btnDownload).isEnabled());

        detail.findViewById(R.id.btnRead).performClick();
        ReadOnlinePdf reader = Robolectric.buildActivity(ReadOnlinePdf.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // ReadOnlinePdf starts its view intent only after asynchronous work, so peek polls without
        // consuming the intent that the next line takes.
        idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // Reading the file as ISO-8859-1 maps each byte to one char, which lets the PDF header
        // %PDF be matched as text.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(view.getData().getPath()).toPath()), "ISO-8859-1").startsWith("%PDF"));
        detail.finish();
    }

}
