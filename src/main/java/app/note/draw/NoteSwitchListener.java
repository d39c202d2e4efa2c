/*
 * Click handler that clears the current drawing, resets the notes, hides the menu and puts the
 * edit state back to 0, in that order.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.PdfNoteView;

public class NoteSwitchListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public NoteSwitchListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View v) {
        PdfNoteView.clearDrawing(this.noteView);
        this.noteView.resetNotes();
        PdfNoteView.hideMenu(this.noteView);
        PdfNoteView.setEditState(this.noteView, 0);
    }
}
