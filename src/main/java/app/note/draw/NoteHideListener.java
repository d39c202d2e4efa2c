/*
 * Click handler that hides the notes of its PdfNoteView and then hides the view's menu, in that
 * order.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.PdfNoteView;

public class NoteHideListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public NoteHideListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View view) {
        PdfNoteView.hideNotes(this.noteView);
        PdfNoteView.hideMenu(this.noteView);
    }
}
