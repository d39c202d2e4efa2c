package app.scholarship.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.session.UrlConfig;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.ui.ResourceChannelActivity;

import java.io.File;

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
public class ScholarChannelTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's folders, as MainApplication sets them
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        ScholarData.clear();
        UrlConfig.configure("m.portal.example", "book.m.portal.example", "eng.m.portal.example",
                "jour.m.portal.example", "newspaper.m.portal.example", "qw.m.portal.example", "mc.m.portal.example");
    }

    static String name(ResourceChannelActivity activity, int position) {
        return ((BookInfo) activity.resourceList.get(position).get("hotBook")).getBookName();
    }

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
            book.isbn = "978-7-000-0000" + i;
            ScholarData.books.add(book);
        }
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

        ResourceChannelActivity activity = Robolectric.buildActivity(ResourceChannelActivity.class).setup().get();
        idleUntil(() -> activity.resourceList.size() == 2);
        assertEquals("图书2", name(activity, 1));
        assertEquals("ISBN：978-7-000-00002", rowText(activity, 1, R.id.tvYear));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_JOURNAL).performClick();
        // the guide asks for its second page of ten
        idleUntil(() -> activity.resourceList.size() == 2 && name(activity, 0).equals("期刊11"));
        assertEquals(ResourceChannelActivity.TYPE_JOURNAL, activity.selectedType);
        assertEquals("ISSN：1000-12", rowText(activity, 1, R.id.tvAuthor));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_NEWSPAPER).performClick();
        idleUntil(() -> activity.resourceList.size() == 1);
        assertEquals("光明日报", name(activity, 0));
        assertEquals("出版周期：日报", rowText(activity, 0, R.id.tvYear));

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_VIDEO).performClick();
        idleUntil(() -> activity.resourceList.isEmpty());
        assertSame(activity.videoAdapter, activity.listView.getAdapter());

        activity.selectBar.getChildAt(ResourceChannelActivity.TYPE_CHAPTER).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.resourceList.size());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }
}
