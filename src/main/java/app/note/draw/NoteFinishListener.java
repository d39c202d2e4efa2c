/*
 * Dialog button handler that calls finishNote on the PdfNoteView it was built with, ignoring which
 * button was pressed and the dialog itself.
 */
package app.note.draw;

import android.content.DialogInterface;

import com.elnoren.reader.note.PdfNoteView;

public class NoteFinishListener implements DialogInterface.OnClickListener {
    public final PdfNoteView noteView;

    public NoteFinishListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        PdfNoteView.finishNote(this.noteView);
    }
}
