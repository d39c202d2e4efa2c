/*
 * Floating layer holding the note menu and the text-tag edit box, both created hidden. Touch
 * handling elsewhere fills touchedViews with the notes under a touch. showPopup then selects the
 * last of them and opens the menu at the touch point. select moves the selection mark and shadow
 * between notes and points the menu at the chosen one. setNoteLayers gives the tag box its note
 * layers, and showTag reads the container's offset from it.
 */
package com.elnoren.reader.note;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.ResourceUtils;
import app.note.draw.NoteActionListener;
import app.note.draw.NoteMenuView;
import app.note.draw.NotePopTouchListener;
import app.note.draw.NoteSelectionView;
import app.note.draw.NoteTagView;
import app.note.draw.PopNote;

/**
 * The layer over the page that shows the note menu (colour, line, link, delete) for the note
 * touched last, and the edit box of a text tag.
 */
public class NotePopViewContainer extends FrameLayout implements NoteActionListener {
	/**
	 * Filled from outside; every showPopup call empties it, whether or not it shows the menu.
	 */
	public final List<NoteSelectionView> touchedViews = new ArrayList<NoteSelectionView>();
	public NoteMenuView menuView;
	public NoteTagView tagView;
	public NoteSelectionView selectedView;
	public NoteContainer container;
	public NoteView noteView;

	public NotePopViewContainer(Context context) {
		super(context);
		menuView = new NoteMenuView(context, ResourceUtils.getResourceId(context, "layout", "book_note_menu"));
		menuView.setNoteMenuAction(this);
		menuView.setOnTouchListener(new NotePopTouchListener(this));
		menuView.setVisibility(View.GONE);
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tagView = new NoteTagView(context);
		tagView.setNoteMenuAction(this);
		tagView.setVisibility(View.GONE);
		addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setNoteLayers(NoteContainer container, NoteView noteView) {
		this.container = container;
		this.noteView = noteView;
		tagView.setNoteContainer(container);
		tagView.setNoteView(noteView);
	}

	/**
	 * With show, opens the menu at (x, y) for the note touched last, which becomes the selected
	 * note; without, closes the menu and forgets the touches.
	 */
	public void showPopup(int x, int y, boolean show) {
		// A show request with no touched note closes the menu, the same as a hide request.
		if (!show || touchedViews.isEmpty()) {
			touchedViews.clear();
			menuView.setVisibility(View.GONE);
			return;
		}
		select(touchedViews.get(touchedViews.size() - 1));
		touchedViews.clear();
		menuView.setX(x);
		menuView.setY(y);
		menuView.setVisibility(View.VISIBLE);
	}

	/** Makes a note the selected one and the menu's. */
	public void select(NoteSelectionView view) {
		// The old selection loses its mark and shadow unless it is the same note, so selecting a
		// note twice leaves it marked.
		if (selectedView != null && selectedView != view) {
			selectedView.setSelected(false);
			selectedView.clearShadow();
		}
		selectedView = view;
		view.setSelected(true);
		view.showShadow();
		menuView.setLayer(view);
	}

	/** Opens the edit box of a text tag. */
	public void showTag(PopNote pop) {
		menuView.setVisibility(View.GONE);
		tagView.setTarget(pop);
		// Tag positions are in the container's coordinates; adding the container's translation
		// moves them into this layer's. Without a container the tag's own position is used.
		tagView.setX(pop.getX() + (container != null ? container.getTranslationX() : 0));
		tagView.setY(pop.getY() + (container != null ? container.getTranslationY() : 0));
		tagView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDelete() {
		// The selection is dropped only when the menu was acting on it.
		if (selectedView != null && menuView.getLayer() == selectedView) {
			selectedView = null;
		}
		menuView.setVisibility(View.GONE);
		tagView.setVisibility(View.GONE);
	}

	@Override
	public void onConfirm() {
		if (container != null) {
			container.invalidate();
		}
	}
}
