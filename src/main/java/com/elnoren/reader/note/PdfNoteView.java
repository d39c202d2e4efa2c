/*
 * Draws a PDF page's saved highlights and the user's current selection, and runs the selection
 * menu. setPage is called as each page is drawn and records where the page sits and its scale. On
 * a new page it empties the highlight list and starts a NoteLoadThread, which can read highlights
 * through loadHighLights and fill the list through applyHighLights. startEdit turns touch handling
 * on. A drag ends as a rectangle in page-image pixels, or, when selecting is set and boxes exist,
 * as the text boxes it meets. The menu's listeners act on this view through the static accessors,
 * and completeEdit ends the edit.
 */
package com.elnoren.reader.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.document.PageInfo;

import org.w3c.dom.Element;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.base.ResourceUtils;
import app.common.util.BitmapManager;
import app.note.draw.HighLightSaveListener;
import app.note.draw.NoteCloseListener;
import app.note.draw.NoteDoneListener;
import app.note.draw.NoteDrawListener;
import app.note.draw.NoteHideListener;
import app.note.draw.NoteInputShowListener;
import app.note.draw.NoteLoadThread;
import app.note.draw.NoteSwitchListener;
import app.note.draw.NoteTagView;
import app.note.draw.SearchWebClickListener;
import app.reader.page.BookPageHolder;

/**
 * The text-highlight layer over a PDF page. In edit state 1 a drag selects a region of the page
 * (or, after "select text", the page's text boxes inside it); the menu then saves the selection as
 * a highlight, which the note listener stores, or searches the web. The highlights of the page on
 * screen are loaded from the listener when the page changes and drawn over it.
 */
public class PdfNoteView extends View {

	/** Stores the highlights of the book. */
	public interface NoteListener {
		/**
		 * pageNo and pageType arrive as strings, together with the size of the image the highlight
		 * was measured on.
		 */
		void onHighLightAdded(HighLightInfo info, String pageNo, String pageType, String imgWidth, String imgHeight);

		List<HighLightInfo> loadHighLights(int pageNo, int pageType);
	}

	/** The page's top-left corner on screen. */
	public float offsetX;
	public float offsetY;
	/** Where the drag started and is now, on screen. */
	public PointF selectionStart;
	public PointF selectionEnd;

	/**
	 * Read under its own lock in onDraw and cleared under that lock in setPage.
	 */
	private final List<HighLightInfo> highLights = new ArrayList<HighLightInfo>();
	private final Paint paint = new Paint();
	private NoteListener noteListener;
	private BitmapManager document;
	private NoteTagView inputPanel;
	private SearchSites searchSites;
	private PopupWindow menu;
	private View menuView;
	private PageInfo pageInfo;
	private int imageWidth;
	private int imageHeight;
	/** Screen pixels per pixel of the page image. */
	private float scale = 1f;
	/**
	 * The page's text boxes in image pixels. When set, they are drawn as the selection instead of
	 * selectRect.
	 */
	private RectF[] boxes;
	/**
	 * The dragged region, in page-image pixels.
	 */
	private RectF selectRect;
	private int selectIndex;
	private boolean selecting;
	private boolean notesHidden;
	/**
	 * 0 ignores touches; startEdit sets 1.
	 */
	private int editState;
	/**
	 * 3 shows the menu's select group; any other value shows the edit group.
	 */
	private int menuType;
	private int noteType;
	private int pageNo;
	private int pageType;
	private float regionLeft;
	private float regionTop;
	private float regionRight;
	private float regionBottom;
	private Element noteElement;

	public PdfNoteView(Context context, BitmapManager document, NoteTagView inputPanel, NoteListener noteListener) {
		super(context);
		this.document = document;
		this.inputPanel = inputPanel;
		this.noteListener = noteListener;
		// Inflated without a parent because it lives in a PopupWindow, not in this view's
		// hierarchy.
		menuView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "pdf_note_menu"), null);
		menu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuItem("btn_pdf_note_draw").setOnClickListener(new NoteDrawListener(this));
		menuItem("btn_pdf_note_highlight").setOnClickListener(new HighLightSaveListener(this));
		menuItem("btn_pdf_note_search").setOnClickListener(new SearchWebClickListener(this));
		menuItem("btn_pdf_note_input").setOnClickListener(new NoteInputShowListener(this));
		menuItem("btn_pdf_note_hide").setOnClickListener(new NoteHideListener(this));
		menuItem("btn_pdf_note_switch").setOnClickListener(new NoteSwitchListener(this));
		menuItem("btn_pdf_note_done").setOnClickListener(new NoteDoneListener(this));
		menuItem("btn_pdf_note_close").setOnClickListener(new NoteCloseListener(this));
	}

	private View menuItem(String id) {
		return menuView.findViewById(ResourceUtils.getResourceId(getContext(), "id", id));
	}

	public View getMenuView() {
		return menuView;
	}

	/** Follows the page on screen; a new page loads its highlights. */
	public void setPage(BookPageHolder page) {
		if (page.pageInfo == null || page.bitmap == null || page.screenRect == null) {
			return;
		}
		offsetX = page.screenRect.left;
		offsetY = page.screenRect.top;
		imageWidth = page.bitmap.getWidth();
		imageHeight = page.bitmap.getHeight();
		// Example: an image 1080 wide shown 540 wide gives 0.5.
		scale = page.screenRect.width() / imageWidth;
		// A stored copy of the page number and type, compared with equals, decides whether this is
		// a new page. The same page only updates position and scale.
		if (!page.pageInfo.equals(pageInfo)) {
			pageInfo = new PageInfo(page.pageInfo.pageType, page.pageInfo.pageNo);
			boxes = null;
			selectRect = null;
			notesHidden = false;
			// The old page's highlights are removed before the load starts, so they are never
			// drawn over the new page.
			synchronized (highLights) {
				highLights.clear();
			}
			new NoteLoadThread(this, "HighLightLoad").start();
		}
		postInvalidate();
	}

	/** Starts editing: drags select, and the menu opens. */
	public void startEdit() {
		editState = 1;
		menuType = 0;
		showMenu();
	}

	private void showMenu() {
		boolean select = menuType == 3;
		menuItem("pdf_note_menu_select").setVisibility(select ? View.VISIBLE : View.GONE);
		menuItem("pdf_note_menu_edit").setVisibility(select ? View.GONE : View.VISIBLE);
		// A PopupWindow needs the window token of an attached view, so before attachment only the
		// menu groups change.
		if (!menu.isShowing() && getWindowToken() != null) {
			menu.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/** Ends the edit: the input panel closes and the selection is dropped. */
	public void completeEdit() {
		// Clears the selected rectangle and boxes, then the drag, then hides the menu. With
		// editState back at 0, touches pass through.
		inputPanel.setVisibility(View.GONE);
		clearDrawing(this);
		resetNotes();
		editState = 0;
		hideMenu(this);
	}

	/** Forgets the drag. */
	public void resetNotes() {
		selectionStart = null;
		selectionEnd = null;
		selecting = false;
		selectIndex = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches reach the views below while not editing or while no page is
		// set.
		if (editState == 0 || pageInfo == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				selectionStart = new PointF(event.getX(), event.getY());
				// Start and end share one point until the first move, so a tap gives a zero-size
				// rectangle.
				selectionEnd = selectionStart;
				break;
			case MotionEvent.ACTION_MOVE:
				selectionEnd = new PointF(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				if (selectionStart == null) {
					break;
				}
				// Example: with the page corner at x 100 and scale 0.5, a drag from x 300 back to
				// x 200 gives image x 200 to 400; min and max order the corners.
				selectionEnd = new PointF(event.getX(), event.getY());
				// Screen to page image pixels.
				RectF rect = new RectF((Math.min(selectionStart.x, selectionEnd.x) - offsetX) / scale, (Math.min(selectionStart.y, selectionEnd.y) - offsetY) / scale,
						(Math.max(selectionStart.x, selectionEnd.x) - offsetX) / scale, (Math.max(selectionStart.y, selectionEnd.y) - offsetY) / scale);
				// Text selection runs once: selecting is cleared afterwards, so the next drag
				// selects a plain region.
				if (selecting && boxes != null) {
					// Text selection: the text boxes the drag meets.
					List<RectF> picked = new ArrayList<RectF>();
					for (RectF box : boxes) {
						if (RectF.intersects(box, rect)) {
							picked.add(box);
						}
					}
					// If no box is met, boxes becomes null and selectRect keeps its earlier value.
					boxes = picked.isEmpty() ? null : picked.toArray(new RectF[0]);
					selecting = false;
				} else {
					boxes = null;
					selectRect = rect;
				}
				// Both branches show the select group of the menu.
				menuType = 3;
				showMenu();
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageInfo == null) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		if (!notesHidden) {
			paint.setColor(0x80FFFF00);
			synchronized (highLights) {
				for (HighLightInfo info : highLights) {
					// Highlights without boxes or without an image width are skipped, which also
					// keeps the division below from dividing by zero.
					if (info.boxes == null || info.imgWidth == 0) {
						continue;
					}
					// Boxes are in the pixels of the image they were saved on. Example: saved on
					// an image 2000 wide, now 1000 wide at scale 0.5, so s is 0.25.
					float s = scale * imageWidth / info.imgWidth;
					for (RectF box : info.boxes) {
						canvas.drawRect(offsetX + box.left * s, offsetY + box.top * s, offsetX + box.right * s, offsetY + box.bottom * s, paint);
					}
				}
			}
		}
		paint.setColor(0x400000FF);
		// The live drag is shown only until the release has produced a rectangle or boxes.
		if (selectionStart != null && selectionEnd != null && selectRect == null && boxes == null) {
			canvas.drawRect(Math.min(selectionStart.x, selectionEnd.x), Math.min(selectionStart.y, selectionEnd.y), Math.max(selectionStart.x, selectionEnd.x), Math.max(selectionStart.y, selectionEnd.y), paint);
		}
		// Boxes take precedence over the rectangle; with neither, nothing more is drawn.
		RectF[] shown = boxes != null ? boxes : selectRect != null ? new RectF[]{selectRect} : new RectF[0];
		for (RectF box : shown) {
			canvas.drawRect(offsetX + box.left * scale, offsetY + box.top * scale, offsetX + box.right * scale, offsetY + box.bottom * scale, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The popup is its own window, so it is dismissed here so it does not outlive the view.
		menu.dismiss();
	}

	/** Opens the site's search for the word in the input panel. */
	private void search(String url) {
		// The word is the input panel's text, URL-encoded before it replaces %s in the site URL.
		String word = inputPanel.editText.getText().toString();
		try {
			word = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(url, word)));
		// Needed to start an activity from a context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public static void applyHighLights(PdfNoteView v, List<HighLightInfo> list) {
		// A null list leaves the page with no highlights.
		v.highLights.clear();
		if (list != null) {
			v.highLights.addAll(list);
		}
		v.postInvalidate();
	}

	public static List<HighLightInfo> loadHighLights(PdfNoteView v) {
		PageInfo page = v.pageInfo;
		// Null when there is no listener or no page yet.
		return v.noteListener == null || page == null ? null : v.noteListener.loadHighLights(page.pageNo, page.pageType);
	}

	public static void clearDrawing(PdfNoteView v) {
		v.boxes = null;
		v.selectRect = null;
		v.invalidate();
	}

	public static void closeNotes(PdfNoteView v) {
		v.completeEdit();
	}

	public static Context contextOf(PdfNoteView v) {
		return v.getContext();
	}

	public static void finishNote(PdfNoteView v) {
		v.completeEdit();
	}

	public static RectF[] getBoxes(PdfNoteView v) {
		return v.boxes;
	}

	public static void setBoxes(PdfNoteView v, RectF[] boxes) {
		v.boxes = boxes;
	}

	public static int getCurrentPage(PdfNoteView v) {
		// 0 before any page is set.
		return v.pageInfo == null ? 0 : v.pageInfo.pageNo;
	}

	public static BitmapManager getDocument(PdfNoteView v) {
		return v.document;
	}

	public static List<HighLightInfo> getHighLights(PdfNoteView v) {
		return v.highLights;
	}

	public static int getImageWidth(PdfNoteView v) {
		return v.imageWidth;
	}

	public static int getImageHeight(PdfNoteView v) {
		return v.imageHeight;
	}

	public static NoteTagView getInputPanel(PdfNoteView v) {
		return v.inputPanel;
	}

	public static NoteListener getNoteListener(PdfNoteView v) {
		return v.noteListener;
	}

	public static PageInfo getPageInfo(PdfNoteView v) {
		return v.pageInfo;
	}

	public static SearchSites getSearchSites(PdfNoteView v) {
		return v.searchSites;
	}

	public static RectF getSelectRect(PdfNoteView v) {
		return v.selectRect;
	}

	public static void setSelectRect(PdfNoteView v, RectF rect) {
		v.selectRect = rect;
	}

	public static void hideMenu(PdfNoteView v) {
		v.menu.dismiss();
	}

	public static void hideNotes(PdfNoteView v) {
		// Stays hidden until the next new page, which sets notesHidden back to false.
		v.notesHidden = true;
		v.invalidate();
	}

	/** Searches on a built-in engine: 0, 1, 2 as in SearchWebClickListener. */
	public static void searchWithEngine(PdfNoteView v, int engine) {
		// engine indexes this array, so only 0, 1 and 2 work; other values throw
		// ArrayIndexOutOfBoundsException. Each name is a string resource holding a URL with %s.
		String[] urls = {"search_web_zhizhen_url", "search_web_baidu_url", "search_web_google_url"};
		v.search(v.getContext().getString(ResourceUtils.getResourceId(v.getContext(), "string", urls[engine])));
		hideMenu(v);
	}

	/** Searches on the configured site of that name. */
	public static void searchWord(PdfNoteView v, String site) {
		v.search(v.searchSites.getUrl(site));
	}

	public static void setEditState(PdfNoteView v, int state) {
		v.editState = state;
	}

	public static void setMenuType(PdfNoteView v, int type) {
		// The menu groups refresh at once only while the menu is open; otherwise the next showMenu
		// uses the new type.
		v.menuType = type;
		if (v.menu.isShowing()) {
			v.showMenu();
		}
	}

	public static void setNoteElement(PdfNoteView v, Element element) {
		v.noteElement = element;
	}

	public static void setNoteType(PdfNoteView v, int type) {
		v.noteType = type;
	}

	public static void setPageNo(PdfNoteView v, int pageNo) {
		v.pageNo = pageNo;
	}

	public static void setPageType(PdfNoteView v, int pageType) {
		v.pageType = pageType;
	}

	public static void setRegionLeft(PdfNoteView v, float value) {
		v.regionLeft = value;
	}

	public static void setRegionTop(PdfNoteView v, float value) {
		v.regionTop = value;
	}

	public static void setRegionRight(PdfNoteView v, float value) {
		v.regionRight = value;
	}

	public static void setRegionBottom(PdfNoteView v, float value) {
		v.regionBottom = value;
	}

	public static void setSelectIndex(PdfNoteView v, int index) {
		v.selectIndex = index;
	}

	public static void setSelecting(PdfNoteView v, boolean selecting) {
		v.selecting = selecting;
	}
}
