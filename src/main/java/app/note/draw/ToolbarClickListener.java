/*
 * Routes toolbar taps by comparing the view id with ids resolved by name: the color and line-size
 * buttons hide or show the line panel for the current layer, delete removes it, the link button
 * opens the note dialog and the back button shows the menu.
 */
package app.note.draw;

import android.view.View;

import app.base.ResourceUtils;

public class ToolbarClickListener implements View.OnClickListener {

	public final NoteMenuView noteMenu;

	public ToolbarClickListener(NoteMenuView noteMenuView) {
		noteMenu = noteMenuView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (ResourceUtils.getResourceId(v.getContext(), "id",
				"ibtn_note_color") == id) {

			NoteMenuView.hideLinePanelOf(noteMenu,
					NoteMenuView.layerOf(noteMenu), v);

		} else if (ResourceUtils.getResourceId(v.getContext(),
				"id", "ibtn_line_size") == id) {

			NoteMenuView.showLinePanelOf(noteMenu,
					NoteMenuView.layerOf(noteMenu), v);

		} else if (ResourceUtils.getResourceId(v.getContext(),
				"id", "ibtn_del_note") == id) {

			// The current layer must be a Note here, since it is cast before deletion.
			NoteMenuView
					.deleteNoteOf(noteMenu, (Note) NoteMenuView.layerOf(noteMenu));

		} else if (ResourceUtils.getResourceId(v.getContext(),
				"id", "ibtn_edit_link") == id) {

			NoteMenuView.showNoteDialogOf(noteMenu,
					NoteMenuView.layerOf(noteMenu));

		} else if (ResourceUtils.getResourceId(v.getContext(),
				"id", "btn_note_menu_back") == id) {

			NoteMenuView.showMenuOf(noteMenu);

		}

	}

}
