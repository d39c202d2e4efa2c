/*
 * Tests the book store screens through their full flows. The store test fills StoreData with a hot
 * shelf, a recommended book and a recommended series, then checks the rows and the cover bitmaps
 * BookStoreActivity builds from them, as well as the intents its "more", book and series entries
 * start. The download test registers the book content providers and DownloadService, and holds the
 * OPDS download on a latch, so a second detail page can attach while the book is still
 * downloading. Both pages must end showing Open, and the SMS share must carry the expected body
 * and record the share. setUp gives every test a fresh library folder and cleared data holders.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.bookstore.home.BookListFragment;
import app.download.BookUtils;
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.cache.AppDirectoryCache;
import app.document.parse.AppConfig;
import app.share.SharePopupWindow;

import com.elnoren.download.service.DownloadService;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.view.NewBookView;
import com.gartetor.bookstore.view.TitleHorizonScrollView;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BookFileData;
import standin.OpdsData;
import standin.ShareData;
import standin.StandIn;
import standin.StoreData;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BookStoreScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own temporary root folder, so files cached or downloaded by one test
        // are not seen by the next.
        AppConfig.rootDir = folder.newFolder("lib");
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        StandIn.start();
        StoreData.clear();
        BookFileData.clear();
        OpdsData.clear();
        ShareData.reset();
    }

    /**
     * Encodes a blank bitmap of the given size as PNG; covers are 30x40, so a decoded cover 30
     * wide shows these bytes reached the view.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Fills the fields from dxid and title; for dxid "101" the cover URL ends
     * "/store/covers/101.png", and the bytes are stored under key "101.png", which must match the
     * URL's last segment.
     */
    static StoreData.Book book(String dxid, String title, String bookPath) {
        StoreData.Book book = new StoreData.Book();
        book.dxid = dxid;
        book.title = title;
        book.author = "作者" + dxid;
        book.summary = title + "的简介";
        book.category = "小说";
        book.issued = "2020";
        book.bookCover = "http://" + ApiUrls.host + "/store/covers/" + dxid + ".png";
        book.bookPath = bookPath;
        StoreData.covers.put(dxid + ".png", png(30, 40));
        return book;
    }

    @Test
    public void theStoreShowsHotAndRecommendedBooksWithCoversAndACategoryListsItsBooks() throws Exception {
        StoreData.Shelf hot = new StoreData.Shelf();
        // The shelf id 7 must come back as the seriesId extra when "more" is clicked on this row.
        hot.id = 7;
        hot.name = "本周热读";
        hot.books.add(book("101", "三体", ""));
        hot.books.add(book("102", "活着", ""));
        StoreData.hot.add(hot);
        StoreData.recommend.name = "编辑推荐";
        StoreData.recommend.books.add(book("201", "围城", ""));
        StoreData.Shelf series = new StoreData.Shelf();
        series.id = 9;
        series.name = "茅盾文学奖";
        series.books.add(book("301", "白鹿原", ""));
        series.books.add(book("302", "长恨歌", ""));
        StoreData.recommend.series.add(series);

        final BookStoreActivity screen = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.nContainer);
        // Rows are added after the store data loads asynchronously, so the test waits for the
        // first one.
        idleUntil(() -> rows.getChildCount() > 0);
        TitleHorizonScrollView row = (TitleHorizonScrollView) rows.getChildAt(0);
        assertEquals("本周热读", row.getTvTitle().getText().toString());
        assertEquals(2, row.getLlcontainer().getChildCount());
        final NewBookView first = (NewBookView) row.getLlcontainer().getChildAt(0);
        assertEquals("三体", ((TextView) first.findViewById(R.id.book_title)).getText().toString());
        // Covers load after the row appears, so the test waits until the drawable is a bitmap 30
        // pixels wide, the width of the PNG served.
        idleUntil(() -> first.getCoverView().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getCoverView().getDrawable()).getBitmap().getWidth() == 30);
        assertEquals(30, ((BitmapDrawable) first.getCoverView().getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, screen.findViewById(R.id.pbLoading).getVisibility());

        // "more" on the hot row lists that category's books
        row.getBtnCheckMore().performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after it.
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookCateDetailInfoActivity.class.getName(), more.getComponent().getClassName());
        // The hot row's "more" goes to the hot-books page URL with the shelf's id 7.
        assertEquals(ApiUrls.hotBooksPageUrl(), more.getStringExtra("searchUrl"));
        assertEquals(7, more.getIntExtra("seriesId", -1));

        // the recommended tab
        screen.findViewById(R.id.tabRecommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The container is looked up again and waited on after the tab switch, because the
        // recommended rows load separately.
        final LinearLayout recommendRows = (LinearLayout) screen.findViewById(R.id.nContainer);
        idleUntil(() -> recommendRows.getChildCount() > 0);
        TitleHorizonScrollView recommend = (TitleHorizonScrollView) recommendRows.getChildAt(0);
        assertEquals("编辑推荐", recommend.getTvTitle().getText().toString());
        NewBookView weiCheng = (NewBookView) recommend.getLlcontainer().getChildAt(0);
        assertEquals("围城", ((TextView) weiCheng.findViewById(R.id.book_title)).getText().toString());

        // a recommended book opens its detail
        weiCheng.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpdsBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("围城", ((BookInfo) detail.getSerializableExtra("bookInfo")).getTitle());

        // a recommended series lists its books
        recommend.getLlcontainer().getChildAt(1).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookCateDetailInfoActivity.class.getName(), list.getComponent().getClassName());
        // Robolectric only records started intents, so the recorded intent is launched here by
        // hand to see what the list loads.
        BookCateDetailInfoActivity books = Robolectric.buildActivity(BookCateDetailInfoActivity.class, list).setup().get();
        final BookListFragment fragment = (BookListFragment) books.getSupportFragmentManager().findFragmentById(R.id.content);
        // The fragment's list loads asynchronously; the wait ends once it holds the series' two
        // books, in order.
        idleUntil(() -> fragment.books != null && fragment.books.size() == 2);
        assertEquals("白鹿原", fragment.books.get(0).getTitle());
        assertEquals("长恨歌", fragment.books.get(1).getTitle());
        books.finish();
        screen.finish();
    }

    @Test
    public void addingABookDownloadsItOntoTheShelfAPageOpenedMeanwhileFollowsItAndShareSendsItsLink() throws Exception {
        String authority = "com.belvoro.DaYiLib.dao";
        // The authority and URIs are set before the providers are created under that authority, so
        // calls through these URIs reach the four providers below.
        AppConfig.providerAuthority = authority;
        AppConfig.booksUri = Uri.parse("content://" + authority + "/books");
        AppConfig.bookUri = Uri.parse("content://" + authority + "/book/");
        AppConfig.shelfBookUri = Uri.parse("content://" + authority + "/shelf/book/");
        Robolectric.buildContentProvider(BookProvider.class).create(authority);
        Robolectric.buildContentProvider(ClassifyProvider.class).create(authority);
        Robolectric.buildContentProvider(RecentProvider.class).create(authority);
        Robolectric.buildContentProvider(ShelfProvider.class).create(authority);
        AppConfig.SERVICE_ACTION = "com.belvoro.DaYiLib.SsreaderBookDownloadManager";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active, so code that checks the active network sees a
        // working connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.SERVICE_ACTION).setPackage(app.getPackageName());
        // The binder of this DownloadService is registered for the SERVICE_ACTION intent, so the
        // app's bind for downloads reaches it.
        IBinder binder = service.onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, DownloadService.class), binder);

        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            // Each byte is i * 13 cut to 8 bits; for i = 20 that is 260, stored as 4.
            content[i] = (byte) (i * 13);
        }
        // Key "30001.pdz" is the last segment of the book's bookPath below.
        OpdsData.books.put("30001.pdz", content);
        // The latch is counted down only after the second detail page has a listener, so the
        // download is still running while that page opens.
        OpdsData.slow = new CountDownLatch(1);
        StoreData.Book stored = book("30001", "平凡的世界", "http://books.catalog-two.example/opds/books/30001.pdz");
        stored.author = "路遥";
        BookInfo info = new BookInfo();
        info.setTitle(stored.title);
        info.setAuthor(stored.author);
        info.setSummary(stored.summary);
        info.setDxid(stored.dxid);
        info.setBookCover(stored.bookCover);
        info.setBookPath(stored.bookPath);

        Intent intent = new Intent(app, OpdsBookDetailActivity.class).putExtra("bookInfo", info);
        final OpdsBookDetailActivity screen = Robolectric.buildActivity(OpdsBookDetailActivity.class, intent).setup().get();
        // Idled so the detail views have been bound to the BookInfo before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("平凡的世界", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("路遥", ((TextView) screen.findViewById(R.id.tvAuthor)).getText().toString());

        screen.findViewById(R.id.btnAdd).performClick();
        // Add must both put the book on the shelf and leave its download in progress before the
        // second page opens.
        idleUntil(() -> screen.shelfDao.isExist("30001") && BookUtils.isDownloading("30001"));

        // the book opened again while it downloads follows the download to its end
        final OpdsBookDetailActivity again = Robolectric.buildActivity(OpdsBookDetailActivity.class, intent).setup().get();
        // The second page must have registered its listener on the download before the latch
        // releases it.
        idleUntil(() -> OpdsBookDetailActivity.DetailPage.getListener(again.page) != null);
        OpdsData.slow.countDown();
        final View open = again.findViewById(R.id.btnOpen);
        // Both pages must switch to Open with Add hidden, so the page opened mid-download and the
        // first page each followed the download to its end.
        idleUntil(() -> open.getVisibility() == View.VISIBLE && screen.findViewById(R.id.btnOpen).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnAdd).getVisibility());
        again.finish();

        // shared by SMS: the book's prefix, title and short link, which leads back to the book
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessage";
        // SMS handlers are registered for both the SENDTO and the typed VIEW intents, so an SMS
        // entry can resolve from either.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"))
                .setType("vnd.android-dir/mms-sms"), sms);
        screen.findViewById(R.id.btnShare).performClick();
        SharePopupWindow sheet = (SharePopupWindow) shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // Clicks the sheet entry whose item id is 6, passing that same id to performItemClick.
        for (int i = 0; i < sheet.gridView.getAdapter().getCount(); i++) {
            if (sheet.gridView.getAdapter().getItemId(i) == 6) {
                sheet.gridView.performItemClick(null, i, 6);
            }
        }
        // A one-element array lets the lambda keep the captured intent; once it is set the
        // condition stops polling for new starts.
        Intent[] sent = new Intent[1];
        idleUntil(() -> sent[0] != null || (sent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The body is the prefix, the title in book brackets and the short link returned by the
        // server, separated by a newline.
        assertEquals("推荐一本书：《平凡的世界》\nhttp://api.example/url.ht?id=0", sent[0].getStringExtra("sms_body"));
        // The first recorded share must have media type "3", and its json must parse back to the
        // shared book's dxid.
        assertEquals("3", ShareData.links.get(0).get("shareMediaType"));
        assertEquals("30001", BookInfo.parseJson(ShareData.links.get(0).get("json")).dxid);
        screen.finish();
    }
}
