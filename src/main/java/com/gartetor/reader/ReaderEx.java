/*
 * Builds the reader in a fixed order in onCreate: the BookReader opens the book, the loader and
 * note layers are wired to it, and the views are stacked in one FrameLayout. The current page
 * lives in reader.pageInfo; the ReaderCallback methods, goToPage and the page dialog all update
 * it, and onPause saves it through the reader. Tool buttons go through onClickButton, and
 * updateToolsBar keeps one selected button per kind. PDF text highlights are stored as a JSON list
 * in a per-book file, which is read whole on every lookup and rewritten whole on every add.
 */
package com.gartetor.reader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NotePopViewContainer;
import com.elnoren.reader.note.NoteView;
import com.elnoren.reader.note.PdfNoteView;
import com.elnoren.reader.view.BookView;

import com.gartetor.R;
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
import app.note.draw.NoteLink;
import app.note.draw.NoteLinkDialog;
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

    /**
     * Shared by every callback: it holds the settings, the directories, ssid, the page map and the
     * current and previous pageInfo.
     */
    public BookReader reader;
    /**
     * Stays null when the book fails to open, and onPause and onDestroy test for that.
     */
    public BookPageLoader pageLoader;
    /**
     * A new object on every setPageMode call; isLoadingPage answers from its isLoading flag.
     */
    public BasePageMode pageMode;
    public BookView bookView;
    public NoteContainer noteContainer;
    public NotePopViewContainer popContainer;
    /**
     * The drawing layer: noteType is the kind of note a tool picked, and message 1 on its handler
     * turns to a linked page.
     */
    public NoteView noteView;
    /**
     * Reads the book's note file into the note layers and needs the book and root directories
     * before it loads.
     */
    public NoteXmlParser noteParser;
    /** The text highlights of a PDF book (book type 100). */
    public PdfNoteView pdfNoteView;
    /** The tools (page mode, page number, kind of note, note colour), shown by a tap in the middle. */
    public LinearLayout toolsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader comes first because the loader, note parser and page mode all read its
        // settings, directories and ssid.
        reader = new BookReader(this);
        reader.readerView = new BitmapManager();
        reader.bookDao = RoboGuice.getInjector(getApplication()).getInstance(BookDao.class);
        // Caches go under the configured root directory, or under the app's private files
        // directory when none is set.
        reader.setCachePath(AppConfig.rootDir != null ? AppConfig.rootDir : getFilesDir());
        // A book that fails to open, or has no pages, ends the activity before any view exists, so
        // pageLoader stays null.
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
        // Bound to the main looper so that goToPage, which touches views, runs on the UI thread
        // whatever thread sends the link.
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
        // The notes of a book are read from note/<ssid>.ann under the root directory;
        // highLightFile sits beside it with the .hl extension.
        noteParser.loadFile(new File(reader.rootDir, "note" + File.separator + reader.ssid + ".ann").getAbsolutePath());
        noteView.setNoteLayers(noteContainer, popContainer, noteParser);
        popContainer.menuView.setDialogParams(reader.pageInfoMap, 1);
        // Runs only after noteView exists, because the new page mode takes noteView as its note
        // listener.
        setPageMode(reader.settings.readMode);
        pageLoader.gotoPage(reader.pageInfo, true);
        // Children draw in the order they are added: the page at the bottom, then the notes, the
        // drawing layer and the popups, then the PDF highlight layer and its input panel, and the
        // tools on top.
        FrameLayout layers = new FrameLayout(this);
        layers.addView(bookView);
        layers.addView(noteContainer);
        layers.addView(noteView);
        layers.addView(popContainer);
        // Only book type 100 gets a highlight layer; otherwise pdfNoteView stays null, the
        // text-highlight tool is never added, and a Note press with mode 0 does nothing.
        if (reader.bookType == 100) {
            NoteTagView inputPanel = new NoteTagView(this);
            inputPanel.setVisibility(View.GONE);
            pdfNoteView = new PdfNoteView(this, reader.readerView, inputPanel, this);
            noteView.pdfNoteView = pdfNoteView;
            layers.addView(pdfNoteView);
            layers.addView(inputPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        toolsBar = new LinearLayout(this);
        addTool(ToolButton.PageMode, 0, R.string.reader_tool_curl);
        addTool(ToolButton.PageMode, 1, R.string.reader_tool_slide);
        addTool(ToolButton.PageMode, 2, R.string.reader_tool_scroll);
        addTool(ToolButton.PageNum, 0, R.string.reader_tool_page);
        addTool(ToolButton.Note, 6, R.string.reader_tool_link);
        addTool(ToolButton.Note, 2, R.string.reader_tool_tag);
        addTool(ToolButton.Note, 3, R.string.lib_reader_dash);
        addTool(ToolButton.Note, 4, R.string.pdf_note_highlight);
        if (pdfNoteView != null) {
            addTool(ToolButton.Note, 0, R.string.reader_tool_text_highlight);
        }
        addTool(ToolButton.NoteColor, 0, R.string.note_color);
        // Marks the current choices, for example readMode 2 selects only the scroll button among
        // the PageMode buttons.
        updateToolsBar(ToolButton.PageMode.ordinal(), reader.settings.readMode);
        updateToolsBar(ToolButton.Note.ordinal(), noteView.noteType);
        HorizontalScrollView tools = new HorizontalScrollView(this);
        tools.addView(toolsBar);
        // Hidden until a tap in the middle of the page; onSingleTapUp reaches this view as the
        // parent of toolsBar.
        tools.setVisibility(View.GONE);
        layers.addView(tools, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layers);
    }

    /**
     * The tag {kind ordinal, mode} is the key updateToolsBar matches, and a click goes through
     * onClickButton like any other tool press.
     */
    private void addTool(final ToolButton button, final int mode, int text) {
        Button tool = new Button(this);
        tool.setText(text);
        tool.setTag(new int[]{button.ordinal(), mode});
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButton(button, v, mode);
            }
        });
        toolsBar.addView(tool);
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
        // Saves the position only when the book opened, which onCreate marks by setting
        // pageLoader.
        super.onPause();
        if (pageLoader != null) {
            reader.saveProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loader first and closes the book last, after every dialog the DialogManager
        // holds is dismissed.
        if (pageLoader != null) {
            pageLoader.stopLoader();
        }
        DialogManager.getInstance().dismissAll();
        reader.close();
    }

    @Override
    public void onLoadStatusChanged() {
        // postInvalidate, unlike invalidate, may be called from the loader's thread.
        bookView.postInvalidate();
    }

    @Override
    public void onPageChanged(PageInfo curPageInfo) {
        // The previous page moves to lastPageInfo; a null page leaves both fields unchanged.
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
        // Links the page info back to its holder and makes it the current page; a holder without
        // pageInfo is ignored.
        if (cur != null && cur.pageInfo != null) {
            cur.pageInfo.mBookPageInfo = cur;
            reader.pageInfo = cur.pageInfo;
        }
    }

    @Override
    public BookReader getBookReaderInfo() {
        return reader;
    }

    /**
     * The middle region is a third of each side: on a 600x900 view, x must lie strictly between
     * 200 and 400 and y between 300 and 600. Such a tap returns true to consume the event; any
     * other tap returns false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A tap in the middle of the page shows or hides the tools.
        if (Math.abs(event.getX() - bookView.getWidth() / 2f) < bookView.getWidth() / 6f
                && Math.abs(event.getY() - bookView.getHeight() / 2f) < bookView.getHeight() / 6f) {
            View tools = (View) toolsBar.getParent();
            tools.setVisibility(tools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * A tool: PageMode with the page mode, PageNum, Note with the note type of the note layer (0
     * a PDF text highlight), NoteColor for the selected note.
     */
    @Override
    public void onClickButton(ToolButton button, View view, int mode) {
        // Note with mode 0 is tested before the general Note branch, so it starts PDF text
        // highlighting instead of setting noteType to 0. Without pdfNoteView, and for NoteColor
        // with no selected note, the press does nothing but is still marked at the end.
        if (button == ToolButton.PageMode) {
            setPageMode(mode);
        } else if (button == ToolButton.PageNum) {
            showPageDialog();
        } else if (button == ToolButton.Note && mode == 0) {
            if (pdfNoteView != null) {
                pdfNoteView.startEdit();
            }
        } else if (button == ToolButton.Note) {
            noteView.noteType = mode;
        } else if (button == ToolButton.NoteColor && popContainer.selectedView != null) {
            noteView.editNote(popContainer.selectedView);
        }
        updateToolsBar(button.ordinal(), mode);
    }

    /** Asks for a page (type and number) and goes there as a page link of the note layer does. */
    private void showPageDialog() {
        // The link posts to the note layer's handler, whose message 1 calls goToPage, and it
        // starts at the current page type and number.
        final NoteLink link = new NoteLink(this);
        link.setHandler(noteView.getmNoteHandler());
        link.setLink(null, reader.pageInfo.pageType, reader.pageInfo.pageNo);
        final NoteLinkDialog dialog = new NoteLinkDialog(this, R.style.MyDialog);
        dialog.setPageTypeCounts(reader.pageInfoMap, 1);
        dialog.setListener(link);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a page that validates closes the dialog and follows the link; an invalid
                // entry keeps the dialog open.
                if (dialog.validateAndSave()) {
                    dialog.dismiss();
                    link.openLink();
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.httpLinkRadio.setVisibility(View.GONE);
        dialog.httpLinkInput.setVisibility(View.GONE);
    }

    /** Marks the chosen tool of a kind (the ordinal of its ToolButton). */
    @Override
    public void updateToolsBar(int id, int mode) {
        // Only buttons of kind id are touched. Of those, the one whose mode equals mode is
        // selected; if none matches, every button of that kind is cleared.
        for (int i = 0; i < toolsBar.getChildCount(); i++) {
            int[] key = (int[]) toolsBar.getChildAt(i).getTag();
            if (key[0] == id) {
                toolsBar.getChildAt(i).setSelected(key[1] == mode);
            }
        }
    }

    @Override
    public void showHintMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goToPage(PageInfo pageInfo) {
        // Sets the current page before loading, then has the page mode rebuild its pages around it
        // and redraws.
        reader.pageInfo = pageInfo;
        pageLoader.gotoPage(pageInfo, true);
        pageMode.loadPages(true);
        bookView.postInvalidate();
    }

    /** The highlights of the book, kept beside its note file. */
    private File highLightFile() {
        return new File(reader.rootDir, "note" + File.separator + reader.ssid + ".hl");
    }

    /**
     * Returns an empty list when the file doesn't exist yet, the parsed list otherwise, and null
     * when reading or parsing throws.
     */
    private List<HighLightInfo> readHighLights() {
        File file = highLightFile();
        if (!file.exists()) {
            return new ArrayList<HighLightInfo>();
        }
        try {
            // The TypeToken keeps the element type, so Gson builds HighLightInfo objects rather
            // than generic maps.
            return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), new TypeToken<List<HighLightInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized void onHighLightAdded(HighLightInfo info, String pageNo, String pageType, String imgWidth, String imgHeight) {
        List<HighLightInfo> all = readHighLights();
        if (all == null) {
            return;
        }
        all.add(info);
        try {
            // Creates the note folder for the first highlight of a book that has no notes yet.
            highLightFile().getParentFile().mkdirs();
            Files.write(highLightFile().toPath(), new Gson().toJson(all).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<HighLightInfo> loadHighLights(int pageNo, int pageType) {
        List<HighLightInfo> page = new ArrayList<HighLightInfo>();
        List<HighLightInfo> all = readHighLights();
        if (all == null) {
            return page;
        }
        for (HighLightInfo info : all) {
            if (info.pageNo == pageNo && info.pageType == pageType) {
                page.add(info);
            }
        }
        return page;
    }
}
