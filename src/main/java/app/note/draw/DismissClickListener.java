/*
 * Closes the menu view's dialog on any click, with no validation and nothing saved.
 */
package app.note.draw;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

	public final NoteMenuView noteMenu;

	public DismissClickListener(NoteMenuView noteMenuView) {
		noteMenu = noteMenuView;
	}

	@Override
	public void onClick(View v) {
		NoteMenuView.dialogOf(noteMenu).dismiss();
	}
}
