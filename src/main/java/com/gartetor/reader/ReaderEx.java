package com.gartetor.reader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NotePopViewContainer;
import com.elnoren.reader.note.NoteView;
import com.elnoren.reader.note.PdfNoteView;
import com.elnoren.reader.view.BookView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.base.dialog.DialogManager;
import app.common.util.BitmapManager;
import app.common.util.NoteXmlParser;
import app.db.BookDao;
import app.document.parse.AppConfig;
import app.note.draw.NoteTagView;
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
public class ReaderEx extends Activity implements ReaderCallback, PdfNoteView.NoteListener {

    public BookReader reader;
    public BookPageLoader pageLoader;
    public BasePageMode pageMode;
    public BookView bookView;
    public NoteContainer noteContainer;
    public NotePopViewContainer popContainer;
    public NoteView noteView;
    public NoteXmlParser noteParser;
    /** The text highlights of a PDF book (book type 100). */
    public PdfNoteView pdfNoteView;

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
        noteContainer = new NoteContainer(this);
        popContainer = new NotePopViewContainer(this);
        noteView = new NoteView(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A page link: arg1 page type, arg2 page number.
                if (msg.what == 1) {
                    goToPage(new PageInfo(msg.arg1, msg.arg2));
                }
            }
        });
        noteParser = new NoteXmlParser(this, noteView, noteContainer, popContainer, reader.ssid);
        noteParser.setBookDir(reader.bookDir);
        noteParser.setDir(reader.rootDir);
        noteParser.loadFile(new File(reader.rootDir, "note" + File.separator + reader.ssid + ".ann").getAbsolutePath());
        noteView.setNoteLayers(noteContainer, popContainer, noteParser);
        popContainer.menuView.setDialogParams(reader.pageInfoMap, 1);
        setPageMode(reader.settings.readMode);
        pageLoader.gotoPage(reader.pageInfo, true);
        FrameLayout layers = new FrameLayout(this);
        layers.addView(bookView);
        layers.addView(noteContainer);
        layers.addView(noteView);
        layers.addView(popContainer);
        if (reader.bookType == 100) {
            NoteTagView inputPanel = new NoteTagView(this);
            inputPanel.setVisibility(View.GONE);
            pdfNoteView = new PdfNoteView(this, reader.readerView, inputPanel, this);
            noteView.pdfNoteView = pdfNoteView;
            layers.addView(pdfNoteView);
            layers.addView(inputPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layers);
    }

    /** Shows the pages in a page mode: 0 curl, 1 horizontal, 2 vertical scroll. */
    public void setPageMode(int mode) {
        reader.settings.setReadMode(mode);
        pageMode = mode == 1 ? new HorizontalPageMode() : mode == 2 ? new PageScrollView() : new CurlPage();
        pageMode.setPageLoader(pageLoader);
        pageMode.setNoteListener(noteView);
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
        DialogManager.getInstance().dismissAll();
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
        if (button == ToolButton.Note && pdfNoteView != null) {
            pdfNoteView.startEdit();
        }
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

    /** The highlights of the book, kept beside its note file. */
    private File highLightFile() {
        return new File(reader.rootDir, "note" + File.separator + reader.ssid + ".hl");
    }

    private List<HighLightInfo> readHighLights() {
        File file = highLightFile();
        if (!file.exists()) {
            return new ArrayList<HighLightInfo>();
        }
        try {
            return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), new TypeToken<List<HighLightInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<HighLightInfo>();
        }
    }

    @Override
    public synchronized void onHighLightAdded(HighLightInfo info, String pageNo, String pageType, String imgWidth, String imgHeight) {
        List<HighLightInfo> all = readHighLights();
        all.add(info);
        try {
            highLightFile().getParentFile().mkdirs();
            Files.write(highLightFile().toPath(), new Gson().toJson(all).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<HighLightInfo> loadHighLights(int pageNo, int pageType) {
        List<HighLightInfo> page = new ArrayList<HighLightInfo>();
        for (HighLightInfo info : readHighLights()) {
            if (info.pageNo == pageNo && info.pageType == pageType) {
                page.add(info);
            }
        }
        return page;
    }
}
