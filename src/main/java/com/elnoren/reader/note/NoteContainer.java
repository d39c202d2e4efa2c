/*
 * Keeps the on-screen note views of one page and places them over it. showPage is called as each
 * page is drawn. It moves this layer to the page's screen rectangle, records the page's file size
 * and screen size, passes the page to the note manager, and gives the NoteView the zoom from
 * getZoom. Note views move between two pools and two live lists. A view is added as a child once,
 * when its pool is filled, and after that only moves between pool and list, so clearing a page
 * resets views instead of removing them. onLayout lets each live note place itself.
 */
package com.elnoren.reader.note;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Stack;

import app.common.util.NoteXmlParser;
import app.note.draw.NoteSelectionView;
import app.note.draw.PopNote;

/**
 * Holds the notes of the page on screen. It is placed over the page, so its (0, 0) is the page's
 * top-left corner; its notes lay themselves out from their page coordinates and the zoom. Views
 * of deleted or cleared notes go back to the pools.
 */
public class NoteContainer extends ViewGroup {
	/**
	 * Number of views a pool grows by each time it runs empty.
	 */
	private static final int POOL_STEP = 8;

	public NoteXmlParser noteManager;
	public NoteView noteView;
	public NotePopViewContainer popContainer;

	public final LinkedList<NoteSelectionView> selectionViews = new LinkedList<NoteSelectionView>();
	public final Stack<NoteSelectionView> selectionViewPool = new Stack<NoteSelectionView>();
	public final LinkedList<PopNote> popNotes = new LinkedList<PopNote>();
	public final Stack<PopNote> popNotePool = new Stack<PopNote>();

	/**
	 * -1 means no page is shown, so the next showPage always lays the notes out.
	 */
	public int currentPageNum = -1;
	public int currentPageType = -1;
	public boolean scrolled;

	/** The page's size in the note file (its size at zoom 1). */
	private int pageWidth;
	private int pageHeight;
	/** The page's size on screen. */
	private float curBookWidth;
	private float curBookHeight;
	/**
	 * Always (0, 0) here, and getPageLTPoint hands out this same object, so every caller shares
	 * it.
	 */
	private final PointF pageLTPoint = new PointF(0, 0);

	public NoteContainer(Context context) {
		super(context);
	}

	/**
	 * Each new view becomes a child at once and stays one while pooled, so taking it from the pool
	 * needs no addView.
	 */
	public void fillSelectionViewPool() {
		for (int i = 0; i < POOL_STEP; i++) {
			NoteSelectionView v = new NoteSelectionView(getContext());
			addView(v);
			selectionViewPool.push(v);
		}
	}

	public void fillPopNotePool() {
		for (int i = 0; i < POOL_STEP; i++) {
			PopNote pop = new PopNote(getContext());
			addView(pop);
			popNotePool.push(pop);
		}
	}

	/** Takes every note of the page off the screen; the note file keeps them. */
	public void clearNotes() {
		// Views go back to the pool reset, so a reused view keeps nothing of its old note.
		while (!selectionViews.isEmpty()) {
			NoteSelectionView v = selectionViews.removeLast();
			v.reset();
			selectionViewPool.push(v);
		}
		while (!popNotes.isEmpty()) {
			PopNote pop = popNotes.removeLast();
			pop.reset();
			popNotePool.push(pop);
		}
		// Forgetting the page makes the next showPage lay the notes out again, even for the same
		// page at the same place.
		currentPageNum = -1;
		currentPageType = -1;
	}

	/**
	 * Shows the notes of a page drawn at (left, top) with the given size on screen; the page is
	 * pageWidth by pageHeight in the note file. The notes are laid out again only when the page or
	 * its place changed.
	 */
	public void showPage(int pageNum, int pageType, float left, float top, float width, float height, int pageWidth, int pageHeight) {
		boolean samePage = pageNum == currentPageNum && pageType == currentPageType;
		// Returns early only when page number, type, screen position and screen size all match. A
		// scroll or zoom alone moves or resizes the page, so it lays the notes out again.
		if (samePage && getTranslationX() == left && getTranslationY() == top && curBookWidth == width && curBookHeight == height) {
			return;
		}
		clearNotes();
		currentPageNum = pageNum;
		currentPageType = pageType;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		curBookWidth = width;
		curBookHeight = height;
		// Translating the layer to the page corner makes the notes' (0, 0) the page corner, so
		// notes are laid out with zero pan.
		setTranslationX(left);
		setTranslationY(top);
		setVisibility(View.VISIBLE);
		if (noteManager != null) {
			noteManager.layoutPages(String.valueOf(pageNum), String.valueOf(pageType), (int) width, (int) height);
		}
		if (noteView != null) {
			noteView.setmZoomCurValue(getZoom());
		}
		requestLayout();
		invalidate();
	}

	/** Screen pixels per page unit of the note file. */
	public float getZoom() {
		// Example: a page 1000 high in the file and shown 1500 high gives 1.5. A height of 0,
		// before any page, gives 1, so callers never divide by zero.
		return pageHeight == 0 ? 1f : curBookHeight / pageHeight;
	}

	public float getBookOffsetX() {
		return 0f;
	}

	public PointF getPageLTPoint() {
		return pageLTPoint;
	}

	public float getCurBookWidth() {
		return curBookWidth;
	}

	public float getCurBookHeight() {
		return curBookHeight;
	}

	public int getmPageWidth() {
		return pageWidth;
	}

	public void setmPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getmPageHeight() {
		return pageHeight;
	}

	public void setmPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured unspecified so each takes the size it wants; their position
			// comes from applyLayout, not from this layer's bounds.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only live notes are placed; pooled children are left as they are.
		for (NoteSelectionView v : selectionViews) {
			v.applyLayout();
		}
		for (PopNote pop : popNotes) {
			pop.applyLayout();
		}
	}
}
