/*
 * When the dialog is cancelled, reapplies the color and pen width that NoteView currently holds,
 * through its static accessors, without saving the note.
 */
package app.note.draw;

import android.content.DialogInterface;

import com.elnoren.reader.note.NoteView;

public class NoteViewCancelListener implements DialogInterface.OnCancelListener {

	public final NoteView view;

	public NoteViewCancelListener(NoteView view) {
		this.view = view;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		NoteView.accessApplyColor(view,NoteView.accessColor(view));
		NoteView.accessApplyPenWidth(view,NoteView.accessPenWidth(view));

	}
}
