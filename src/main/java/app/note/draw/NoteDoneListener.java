/*
 * Click handler that first hides the note view's menu and then calls completeEdit, ending the
 * current edit from that button.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.PdfNoteView;

public class NoteDoneListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public NoteDoneListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View v) {
        PdfNoteView.hideMenu(this.noteView);
        this.noteView.completeEdit();
    }
}
