package com.gartetor.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.view.BookView;

import java.io.File;

import app.common.util.BitmapManager;
import app.db.BookDao;
import app.document.parse.AppConfig;
import app.reader.page.BasePageMode;
import app.reader.page.BookPageHolder;
import app.reader.page.BookPageLoader;
import app.reader.page.BookReader;
import app.reader.page.CurlPage;
import app.reader.page.HorizontalPageMode;
import app.reader.page.PageScrollView;
import app.reader.page.ReaderCallback;
import app.reader.page.ToolButton;
import roboguice.RoboGuice;

/**
 * The page reader (PDF, PDG, PDZ): BookReader opens the book the intent names, BookPageLoader
 * decodes its pages and the page mode of the reading settings (0 curl, 1 horizontal, 2 vertical
 * scroll) draws and turns them in a BookView. The position is saved as pages turn and on leaving.
 */
public class ReaderEx extends Activity implements ReaderCallback {

    public BookReader reader;
    public BookPageLoader pageLoader;
    public BasePageMode pageMode;
    public BookView bookView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reader = new BookReader(this);
        reader.readerView = new BitmapManager();
        reader.bookDao = RoboGuice.getInjector(getApplication()).getInstance(BookDao.class);
        reader.setCachePath(AppConfig.rootDir != null ? AppConfig.rootDir : getFilesDir());
        if (!reader.openFromIntent() || reader.totalPages < 1) {
            finish();
            return;
        }
        pageLoader = new BookPageLoader(this);
        pageLoader.setSettings(reader);
        pageLoader.setDecoder(reader.readerView);
        pageLoader.setBookDao(reader.bookDao);
        bookView = new BookView(this);
        setPageMode(reader.settings.readMode);
        pageLoader.gotoPage(reader.pageInfo, true);
        setContentView(bookView);
    }

    /** Shows the pages in a page mode: 0 curl, 1 horizontal, 2 vertical scroll. */
    public void setPageMode(int mode) {
        reader.settings.setReadMode(mode);
        pageMode = mode == 1 ? new HorizontalPageMode() : mode == 2 ? new PageScrollView() : new CurlPage();
        pageMode.setPageLoader(pageLoader);
        bookView.setPageMode(pageMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageLoader != null) {
            reader.saveProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageLoader != null) {
            pageLoader.stopLoader();
        }
        reader.close();
    }

    @Override
    public void onLoadStatusChanged() {
        bookView.postInvalidate();
    }

    @Override
    public void onPageChanged(PageInfo curPageInfo) {
        if (curPageInfo != null) {
            reader.lastPageInfo = reader.pageInfo;
            reader.pageInfo = curPageInfo;
        }
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public boolean isLoadingPage(boolean loading) {
        return pageMode.isLoading;
    }

    @Override
    public void loadingPageSuccess(BookPageHolder cur) {
        if (cur != null && cur.pageInfo != null) {
            cur.pageInfo.mBookPageInfo = cur;
            reader.pageInfo = cur.pageInfo;
        }
    }

    @Override
    public BookReader getBookReaderInfo() {
        return reader;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onClickButton(ToolButton button, View view, int mode) {
    }

    @Override
    public void updateToolsBar(int id, int mode) {
    }

    @Override
    public void showHintMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goToPage(PageInfo pageInfo) {
        reader.pageInfo = pageInfo;
        pageLoader.gotoPage(pageInfo, true);
        pageMode.loadPages(true);
        bookView.postInvalidate();
    }
}
