/*
 * Turns a long-press drag into a new note. onLongPress, onLongPressMove and onLongPressUp must
 * come in that order. The first starts the selection and the second follows the finger. The last
 * converts the drag to page coordinates, takes a view from the container's pools, binds it, saves
 * it through the parser and selects it in the pop layer. setNoteLayers must run before any of
 * these, since it wires the container, pop layer and parser to each other. drawCurPageNote keeps
 * the container and PDF layer on the page being drawn, and the static access methods let the edit
 * dialog's listeners read and set the edited note's colour and pen width.
 */
package com.elnoren.reader.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.common.util.NoteXmlParser;
import app.note.draw.NoteEditDialog;
import app.note.draw.NoteLink;
import app.note.draw.NoteSelectionView;
import app.note.draw.NoteViewCancelListener;
import app.note.draw.NoteViewClickListener;
import app.note.draw.NoteViewDismissListener;
import app.note.draw.PopNote;
import app.reader.page.BookPageHolder;
import app.reader.page.PageNoteListener;

/**
 * The note layer of the page reader. A long press on the page starts a note: dragging selects
 * its region, and on release a note of the chosen type (3 line, 4 highlight, 6 link, 2 text tag)
 * is put on the page, written to the note file and selected, with its menu open. It also shows
 * the notes of the page being drawn. With mode 0 only links react to touches.
 */
public class NoteView extends View implements PageNoteListener {
	/**
	 * Set to 1 when a long press starts.
	 */
	public int mode;
	/**
	 * 2 makes a PopNote text tag. Any other value makes a NoteSelectionView with that link type,
	 * and only 4 is drawn filled.
	 */
	public int noteType = 4;
	public int penColor = 0x80FFFF00;
	public int noteColor = 0x80000000;
	public final Paint penPaint = new Paint();
	public float zoomScale = 1f;

	public NoteContainer container;
	public NotePopViewContainer popContainer;
	public NoteXmlParser parser;
	/** The text-highlight layer of a PDF book, which follows the page drawn. */
	public PdfNoteView pdfNoteView;
	private final Handler noteHandler;

	/** The edit dialog of a note, with the note and its colour and pen width as they are saved. */
	private NoteEditDialog editDialog;
	private NoteSelectionView editedNote;
	private int color;
	private int penWidth;

	private boolean selecting;
	private float startX;
	private float startY;
	private float endX;
	private float endY;

	/** The handler receives message 1 (arg1 page type, arg2 page number) when a page link opens. */
	public NoteView(Context context, Handler noteHandler) {
		super(context);
		this.noteHandler = noteHandler;
		penPaint.setAntiAlias(true);
		penPaint.setStrokeWidth(5);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setNoteLayers(NoteContainer container, NotePopViewContainer popContainer, NoteXmlParser parser) {
		this.container = container;
		this.popContainer = popContainer;
		this.parser = parser;
		// The container gets this view, the pop layer and the parser, so showPage can pass the
		// zoom back here and reach the note manager.
		container.noteView = this;
		container.popContainer = popContainer;
		container.noteManager = parser;
		popContainer.setNoteLayers(container, this);
	}

	public Handler getmNoteHandler() {
		return noteHandler;
	}

	public void setmZoomCurValue(float zoom) {
		this.zoomScale = zoom;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		mode = 1;
		selecting = true;
		startX = endX = e.getX();
		startY = endY = e.getY();
		// A new drag closes any open menu and forgets earlier touches.
		popContainer.showPopup(0, 0, false);
		invalidate();
	}

	@Override
	public void onLongPressMove(MotionEvent e) {
		if (selecting) {
			endX = e.getX();
			endY = e.getY();
			invalidate();
		}
	}

	@Override
	public void onLongPressUp(MotionEvent e) {
		if (!selecting) {
			return;
		}
		selecting = false;
		endX = e.getX();
		endY = e.getY();
		invalidate();
		// With no page shown there is nothing to convert to, so the drag is dropped once its
		// drawing is cleared.
		if (container.currentPageNum < 0) {
			return;
		}
		// Screen to page coordinates of the note file.
		float zoom = container.getZoom();
		float left = container.getTranslationX();
		float top = container.getTranslationY();
		// Example: zoom 1.5 with the page corner at x 100 turns a screen x of 250 into page x 100.
		float sx = (startX - left) / zoom;
		float sy = (startY - top) / zoom;
		float ex = (endX - left) / zoom;
		float ey = (endY - top) / zoom;
		if (noteType == 3) {
			// A line is straight: horizontal or vertical, whichever is longer.
			if (Math.abs(ex - sx) > Math.abs(ey - sy)) {
				ey = sy;
			} else {
				ex = sx;
			}
		}
		String pageNum = String.valueOf(container.currentPageNum);
		String pageType = String.valueOf(container.currentPageType);
		String width = String.valueOf(container.getmPageWidth());
		String height = String.valueOf(container.getmPageHeight());
		if (noteType == 2) {
			if (container.popNotePool.empty()) {
				container.fillPopNotePool();
			}
			PopNote pop = container.popNotePool.pop();
			// A new tag starts as a 40 by 40 page-unit box at the press point, with empty text.
			pop.bind(sx, sy, sx + 40, sy + 40, zoom, "", container, popContainer, this);
			// The OR forces full opacity, so the tag text stays readable whatever alpha noteColor
			// has.
			pop.textView.setTextColor(0xff000000 | noteColor);
			container.popNotes.add(pop);
			// Pan is 0 because the container is already translated to the page corner.
			pop.setZoomAndPan(zoom, 0, 0);
			// A text tag is saved in the PopNote slot with no selection view; other notes are
			// saved the other way round.
			parser.savePageNote(null, pop, pageNum, pageType, width, height);
			popContainer.showTag(pop);
			return;
		}
		// A pool grows by eight when empty, so a page can hold any number of notes.
		if (container.selectionViewPool.empty()) {
			container.fillSelectionViewPool();
		}
		NoteSelectionView v = container.selectionViewPool.pop();
		v.linkType = noteType;
		penPaint.setColor(penColor);
		penPaint.setStyle(noteType == 4 ? Paint.Style.FILL : Paint.Style.STROKE);
		if (noteType == 6) {
			NoteLink link = new NoteLink(getContext());
			// A new link has no target yet and records the page it was made on; the handler is
			// what opens page links.
			link.setLink(null, 6, container.currentPageNum);
			link.setHandler(noteHandler);
			v.setmNoteLink(link);
		}
		v.bind(sx, sy, ex, ey, this, null, container, popContainer);
		container.selectionViews.add(v);
		v.setZoomAndPan(zoom, 0, 0);
		parser.savePageNote(v, null, pageNum, pageType, width, height);
		// The new note is selected and the menu shown at once, at the position the menu last had.
		popContainer.select(v);
		popContainer.menuView.setVisibility(View.VISIBLE);
	}

	/** Opens the edit dialog of a note: its colour and pen width, saved on close when changed. */
	public void editNote(NoteSelectionView note) {
		// The note's current colour and width seed both the dialog and the fields that the
		// listeners read back.
		editedNote = note;
		color = note.getColor();
		penWidth = note.getPenWidth();
		editDialog = new NoteEditDialog(getContext(), color, penWidth);
		editDialog.okButton.setOnClickListener(new NoteViewClickListener(this));
		editDialog.closeButton.setOnClickListener(new NoteViewDismissListener(this));
		editDialog.setOnCancelListener(new NoteViewCancelListener(this));
		editDialog.show();
	}

	/**
	 * These access methods serve the dialog listeners. All but accessEditDialog need editNote to
	 * have run first, since they use the dialog or the edited note.
	 */
	public static NoteEditDialog accessEditDialog(NoteView view) {
		return view.editDialog;
	}

	/** Takes the dialog's colour and pen width as the note's. */
	public static void accessSaveNote(NoteView view) {
		// Copies the dialog's choice into the saved fields; applying it to the note is a separate
		// step.
		view.color = view.editDialog.color;
		view.penWidth = view.editDialog.penWidth;
	}

	public static int accessColor(NoteView view) {
		return view.color;
	}

	/** Gives the note the colour; the note writes it to the note file. */
	public static void accessApplyColor(NoteView view, int color) {
		view.editedNote.setColor(color);
	}

	public static int accessPenWidth(NoteView view) {
		return view.penWidth;
	}

	public static void accessApplyPenWidth(NoteView view, int penWidth) {
		view.editedNote.setPenWidth(penWidth);
	}

	/** Shows the notes of the page being drawn, placed over it. */
	@Override
	public void drawCurPageNote(BookPageHolder curPage) {
		// If any part of the page holder is missing, the frame is skipped and the container keeps
		// its last page.
		if (container == null || curPage.pageInfo == null || curPage.bitmap == null || curPage.screenRect == null) {
			return;
		}
		if (pdfNoteView != null) {
			pdfNoteView.setPage(curPage);
		}
		// The bitmap's size is taken as the page's file size, so the zoom is the screen height
		// over the bitmap height.
		container.showPage(curPage.pageInfo.pageNo, curPage.pageInfo.pageType, curPage.screenRect.left, curPage.screenRect.top,
				curPage.screenRect.width(), curPage.screenRect.height(), curPage.bitmap.getWidth(), curPage.bitmap.getHeight());
	}

	@Override
	public void onSaveNoteComplete(boolean result, int noteId) {
		// postInvalidate can be called from any thread, so this works whichever thread reports the
		// save.
		postInvalidate();
	}

	/** Draws the region being selected. */
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the live drag is drawn here; finished notes are their own views in the container.
		if (!selecting) {
			return;
		}
		penPaint.setColor(penColor);
		if (noteType == 3) {
			penPaint.setStyle(Paint.Style.STROKE);
			// The line follows the raw drag; snapping to horizontal or vertical happens only on
			// release.
			canvas.drawLine(startX, startY, endX, endY, penPaint);
		} else {
			penPaint.setStyle(noteType == 4 ? Paint.Style.FILL : Paint.Style.STROKE);
			// Min and max order the corners, so a drag up or to the left still draws.
			canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY), penPaint);
		}
	}
}
