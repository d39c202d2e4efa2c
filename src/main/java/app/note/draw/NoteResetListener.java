/*
 * Dialog button handler that clears the view's note element by setting it to null and posts a
 * redraw. postInvalidate lets this run off the UI thread.
 */
package app.note.draw;

import android.content.DialogInterface;

import com.elnoren.reader.note.PdfNoteView;

import org.w3c.dom.Element;

public class NoteResetListener implements DialogInterface.OnClickListener {
    public final PdfNoteView noteView;

    public NoteResetListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        PdfNoteView.setNoteElement(this.noteView, (Element) null);
        this.noteView.postInvalidate();
    }
}
