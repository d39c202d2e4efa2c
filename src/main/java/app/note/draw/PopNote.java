/*
 * A vertical layout that stands for one text note on a page: a fixed marker above a title of up to
 * five characters. bind fills and shows it. setZoomAndPan and applyLayout place it on screen from
 * its zoom-1 page position. save and delete go through the container's note manager, and reset
 * hides and clears it. Views are pooled: delete pushes the view onto the container's pool, and the
 * active flag turns every method into a no-op until bind runs again.
 */
package app.note.draw;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NotePopViewContainer;
import com.elnoren.reader.note.NoteView;

import org.w3c.dom.Element;

/**
 * A text tag on a page: a marker with the first characters of its text. (x, y) is its place in
 * page coordinates at zoom 1; a tap opens its text for editing.
 */
public class PopNote extends LinearLayout {
	public String text = "";
	public TextView textView;
	public TextView titleView;
	public Element noteElement;
	public Element pageElement;
	public boolean active;
	public float x;
	public float y;
	public float width;
	public float height;
	public float zoomScale = 1f;
	public float panX;
	public float panY;
	public NoteContainer container;
	public NotePopViewContainer popContainer;
	public NoteView noteView;

	public PopNote(Context context) {
		super(context);
		setOrientation(VERTICAL);
		textView = new TextView(context);
		textView.setText("\u270E");
		titleView = new TextView(context);
		addView(textView);
		addView(titleView);
		setVisibility(GONE);
	}

	public void bind(float x, float y, float x1, float y1, float zoom, String text, NoteContainer container, NotePopViewContainer popContainer, NoteView noteView) {
		this.x = x;
		this.y = y;
		// width and height are the bound box at zoom 1 and serve only as minimum sizes in
		// applyLayout.
		this.width = x1 - x;
		this.height = y1 - y;
		this.zoomScale = zoom;
		this.text = text == null ? "" : text;
		this.container = container;
		this.popContainer = popContainer;
		this.noteView = noteView;
		this.active = true;
		// Example: a 13-character text becomes its first five characters followed by " ..."; a
		// text of five characters or fewer is shown whole.
		this.titleView.setText(this.text.length() <= 5 ? this.text : this.text.substring(0, 5) + " ...");
		setVisibility(VISIBLE);
	}

	public void setZoomAndPan(float zoom, float panX, float panY) {
		this.zoomScale = zoom;
		this.panX = panX;
		this.panY = panY;
		applyLayout();
		invalidate();
	}

	public void applyLayout() {
		if (!active) {
			return;
		}
		// Screen position is page position times zoom plus pan, truncated to int; for example x
		// 100, zoom 1.5 and panX -20 give left 130. The box is the larger of the last measured
		// size and the bound size, so the view needs a measure pass for its content to fit.
		int left = (int) (x * zoomScale + panX);
		int top = (int) (y * zoomScale + panY);
		layout(left, top, left + Math.max(getMeasuredWidth(), (int) width), top + Math.max(getMeasuredHeight(), (int) height));
	}

	/** Writes the tag to the note file: a new element on its page, or its element updated. */
	public void save() {
		if (!active || container == null || container.noteManager == null) {
			return;
		}
		// A tag without an element yet is stored as a new note on the container's current page,
		// with that page's number, type and size. A tag that has an element gets it rewritten at
		// the current (x, y).
		if (noteElement == null) {
			container.noteManager.savePageNote(null, this, String.valueOf(container.currentPageNum), String.valueOf(container.currentPageType),
					String.valueOf(container.getmPageWidth()), String.valueOf(container.getmPageHeight()));
		} else {
			container.noteManager.updateNoteElement(null, this, new PointF(x, y));
		}
	}

	/** Removes the tag from the note file and from the page. */
	public void delete() {
		if (!active) {
			return;
		}
		// The note manager is handed the tag while it still holds its elements. Then the view
		// leaves the active list and enters the pool, and reset runs last.
		container.noteManager.removeNoteElement(null, this);
		container.popNotes.remove(this);
		container.popNotePool.push(this);
		reset();
	}

	public void reset() {
		active = false;
		noteElement = null;
		pageElement = null;
		text = "";
		// A zero-size layout plus GONE keeps a pooled view from drawing or catching touches at its
		// old place.
		layout(0, 0, 0, 0);
		setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!active) {
			return false;
		}
		// While active, every event is consumed, so touches never reach the page beneath; only the
		// lifting finger opens the tag's text.
		if (event.getAction() == MotionEvent.ACTION_UP && popContainer != null) {
			popContainer.showTag(this);
		}
		return true;
	}
}
