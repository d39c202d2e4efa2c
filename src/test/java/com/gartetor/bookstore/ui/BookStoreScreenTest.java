package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import app.book.provider.ClassifyProvider;
import app.book.provider.RecentProvider;
import app.book.provider.ShelfProvider;
import app.cache.AppDirectoryCache;
import app.document.parse.AppConfig;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;

import com.elnoren.download.service.DownloadService;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.view.NewBookView;
import com.gartetor.bookstore.view.TitleHorizonScrollView;

import java.io.ByteArrayOutputStream;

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
        AppConfig.rootDir = folder.newFolder("lib");
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        StandIn.start();
        StoreData.clear();
        BookFileData.clear();
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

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
        hot.id = 7;
        hot.name = "本周热读";
        hot.books.add(book("101", "三体", ""));
        hot.books.add(book("102", "活着", ""));
        StoreData.hot.add(hot);
        StoreData.recommend.name = "编辑推荐";
        StoreData.recommend.books.add(book("201", "围城", ""));

        final BookStoreActivity screen = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.nContainer);
        idleUntil(() -> rows.getChildCount() > 0);
        TitleHorizonScrollView row = (TitleHorizonScrollView) rows.getChildAt(0);
        assertEquals("本周热读", row.getTvTitle().getText().toString());
        assertEquals(2, row.getLlcontainer().getChildCount());
        final NewBookView first = (NewBookView) row.getLlcontainer().getChildAt(0);
        assertEquals("三体", ((TextView) first.findViewById(R.id.book_title)).getText().toString());
        idleUntil(() -> first.getCoverView().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getCoverView().getDrawable()).getBitmap().getWidth() == 30);
        assertEquals(30, ((BitmapDrawable) first.getCoverView().getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, screen.findViewById(R.id.pbLoading).getVisibility());

        // "more" on the hot row lists that category's books
        row.getBtnCheckMore().performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookCateDetailInfoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(ApiUrls.hotBooksPageUrl(), more.getStringExtra("searchUrl"));
        assertEquals(7, more.getIntExtra("seriesId", -1));

        // the recommended tab
        screen.findViewById(R.id.tabRecommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final LinearLayout recommendRows = (LinearLayout) screen.findViewById(R.id.nContainer);
        idleUntil(() -> recommendRows.getChildCount() > 0);
        TitleHorizonScrollView recommend = (TitleHorizonScrollView) recommendRows.getChildAt(0);
        assertEquals("编辑推荐", recommend.getTvTitle().getText().toString());
        NewBookView weiCheng = (NewBookView) recommend.getLlcontainer().getChildAt(0);
        assertEquals("围城", ((TextView) weiCheng.findViewById(R.id.book_title)).getText().toString());

        // a book opens its detail
        first.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpdsBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("三体", ((BookInfo) detail.getParcelableExtra("bookInfo")).getTitle());
    }

    @Test
    public void addingABookDownloadsItOntoTheShelfAndShareOpensTheShareSheet() throws Exception {
        String authority = "com.belvoro.DaYiLib.dao";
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
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.SERVICE_ACTION).setPackage(app.getPackageName());
        IBinder binder = service.onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, DownloadService.class), binder);

        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 13);
        }
        BookFileData.Book served = BookFileData.add("30001", "平凡的世界", "路遥", content);
        StoreData.Book stored = book("30001", "平凡的世界", served.fileUrl());
        stored.author = served.author;
        BookInfo info = new BookInfo();
        info.setTitle(stored.title);
        info.setAuthor(stored.author);
        info.setSummary(stored.summary);
        info.setDxid(stored.dxid);
        info.setBookCover(stored.bookCover);
        info.setBookPath(stored.bookPath);

        Intent intent = new Intent(app, OpdsBookDetailActivity.class).putExtra("bookInfo", info);
        final OpdsBookDetailActivity screen = Robolectric.buildActivity(OpdsBookDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("平凡的世界", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("路遥", ((TextView) screen.findViewById(R.id.tvAuthor)).getText().toString());

        screen.findViewById(R.id.btnAdd).performClick();
        final View open = screen.findViewById(R.id.btnOpen);
        idleUntil(() -> open.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnAdd).getVisibility());
        assertTrue(screen.shelfDao.isExist("30001"));

        screen.findViewById(R.id.btnShare).performClick();
        SharePopupWindow sheet = (SharePopupWindow) shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ShareBean bean = sheet.provider.getShareBean();
        assertEquals("平凡的世界", bean.getSubject());
        assertEquals(served.fileUrl(), bean.getShareUrl());
    }
}
