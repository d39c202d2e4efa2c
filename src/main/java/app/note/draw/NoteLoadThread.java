/*
 * Background thread that loads the view's highlights and applies them while holding the highlight
 * list's monitor, so a concurrent save cannot add to the list mid-load.
 */
package app.note.draw;

import com.elnoren.reader.note.PdfNoteView;

public class NoteLoadThread extends Thread {
    public final PdfNoteView noteView;
    


    public NoteLoadThread(PdfNoteView noteView, String name) {
        super(name);
        this.noteView = noteView;
    }

    @Override 
    public void run() {
        super.run();
        synchronized (PdfNoteView.getHighLights(this.noteView)) {
            PdfNoteView.applyHighLights(this.noteView, PdfNoteView.loadHighLights(this.noteView));
        }
    }
}
