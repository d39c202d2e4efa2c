/*
 * Click handler that asks the PdfNoteView it was built with to close its notes, through the static
 * closeNotes call.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.PdfNoteView;

public class NoteCloseListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public NoteCloseListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View v) {
        PdfNoteView.closeNotes(this.noteView);
    }
}
