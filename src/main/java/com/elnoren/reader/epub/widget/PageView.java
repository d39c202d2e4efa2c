/*
 * Draws the page bitmap through ImageView, then asks PageMarkRenderer to paint each mark of
 * markList whose start file is the page's file. editMark is skipped in that pass and painted last,
 * so the mark being edited sits on top and shows even when its start file differs. setEpubPage and
 * setMarking(false) both drop editMark, so a reused view or an ended selection never keeps a stale
 * edit.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

import app.reader.epub.ui.PageItem;
import app.reader.mark.ui.PageMarkRenderer;

/**
 * One drawn page of the reader: the engine's bitmap, with the marks of the page's file drawn over
 * it. While a mark is being selected (marking) the touches adjust it instead of turning the page.
 */
public class PageView extends ImageView {

    private PageItem epubPage;
    private List<PageMark> markList = new ArrayList<>();
    private List<PageMark> fileIdMarkList = new ArrayList<>();
    private PageMark editMark;
    private boolean marking;
    private int style;
    private final PageMarkRenderer renderer = new PageMarkRenderer();

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageItem getEpubPage() {
        return epubPage;
    }

    public void setEpubPage(PageItem epubPage) {
        this.epubPage = epubPage;
        editMark = null;
        marking = false;
    }

    public List<PageMark> getMarkList() {
        return markList;
    }

    public void setMarkList(List<PageMark> markList) {
        // The list is kept by reference, not copied, so addMark also adds to the caller's list.
        this.markList = markList;
        invalidate();
    }

    /** The marks with notes opened from the note list, found on a double tap. */
    public List<PageMark> getOpenedShareNoteList() {
        return fileIdMarkList;
    }

    /**
     * Only stores the list; unlike setMarkList, it does not redraw.
     */
    public void setFileIdMarkList(List<PageMark> fileIdMarkList) {
        this.fileIdMarkList = fileIdMarkList;
    }

    public void addMark(PageMark mark) {
        markList.add(mark);
        invalidate();
    }

    public void setEditMark(PageMark editMark) {
        // Does not redraw by itself; a later invalidate, such as the one in setMarking, shows the
        // change.
        this.editMark = editMark;
    }

    public boolean isMarking() {
        return marking;
    }

    public void setMarking(boolean marking) {
        this.marking = marking;
        if (!marking) {
            editMark = null;
        }
        invalidate();
    }

    /** While a selection is under way, moves and releases adjust it. */
    public boolean isAdjusting() {
        return marking;
    }

    /** The reading style, 3 being night. */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without the page's text info the file is unknown, so only the bitmap is drawn.
        if (epubPage == null || epubPage.getPageInfo() == null || epubPage.getPageInfo().textInfo == null) {
            return;
        }
        int fileId = epubPage.getPageInfo().textInfo.fileId;
        for (PageMark mark : markList) {
            if (mark.getFileId() == fileId && mark != editMark) {
                renderer.drawMark(this, canvas, mark);
            }
        }
        if (editMark != null) {
            renderer.drawMark(this, canvas, editMark);
        }
    }
}
