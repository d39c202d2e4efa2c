/*
 * Handles the confirm tap: the menu's dialog validates and saves, the selection view refreshes
 * from its page only when that succeeds, and the dialog closes either way.
 */
package app.note.draw;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

	public final NoteMenuView noteMenu;
	public final NoteSelectionView editor;
	
	public ConfirmClickListener(NoteMenuView noteMenuView, NoteSelectionView noteEditorView) {
		noteMenu = noteMenuView;
		editor = noteEditorView;
	}

	@Override
	public void onClick(View v) {

		if (NoteMenuView.dialogOf(noteMenu).validateAndSave()) {
			editor.updateFromPage();
		}
		NoteMenuView.dialogOf(noteMenu).dismiss();
	}
}
