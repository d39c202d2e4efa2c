/*
 * Click handler that switches the view to note type 2, shows the input panel with its edit text
 * enabled for typing, and then hides the menu.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.PdfNoteView;

public class NoteInputShowListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public NoteInputShowListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View view) {
        PdfNoteView.setNoteType(this.noteView, 2);
        PdfNoteView.getInputPanel(this.noteView).setVisibility(View.VISIBLE);
        PdfNoteView.getInputPanel(this.noteView).editText.setEnabled(true);
        PdfNoteView.hideMenu(this.noteView);
    }
}
