/*
 * Dismiss handler for NoteView's edit dialog: reapplies the view's current color and pen width,
 * then dismisses the dialog without checking for changes or saving.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.NoteView;

public class NoteViewDismissListener implements View.OnClickListener {

	public final NoteView view;

	public NoteViewDismissListener(NoteView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		NoteView.accessApplyColor(view,NoteView.accessColor(view));
		NoteView.accessApplyPenWidth(view,NoteView.accessPenWidth(view));
		NoteView.accessEditDialog(view).dismiss();

	}
}
