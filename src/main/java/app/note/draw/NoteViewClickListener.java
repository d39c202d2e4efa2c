/*
 * Confirm handler for NoteView's edit dialog. When the dialog reports a change, it saves the note
 * and reapplies its color and pen width; it dismisses the dialog in every case.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.NoteView;

public class NoteViewClickListener implements View.OnClickListener {

	public final NoteView view;

	public NoteViewClickListener(NoteView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if(NoteView.accessEditDialog(view).isChanged()){
			NoteView.accessSaveNote(view);
			NoteView.accessApplyColor(view, NoteView.accessColor(view));
			NoteView.accessApplyPenWidth(view, NoteView.accessPenWidth(view));
		}
		NoteView.accessEditDialog(view).dismiss();
	}
}
