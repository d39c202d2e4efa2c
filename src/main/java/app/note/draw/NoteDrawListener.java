/*
 * Click handler that starts a text selection over the whole page image. It sets the selection
 * region to the image bounds shifted by the view's offset and asks the document for the current
 * page's text boxes. If boxes come back it enters selecting mode; if none come back it drops out
 * of editing.
 */
package app.note.draw;

import android.view.View;

import com.elnoren.reader.note.PdfNoteView;

public class NoteDrawListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public NoteDrawListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View v) {
        float cWidth = PdfNoteView.getImageWidth(this.noteView);
        float cHeight = PdfNoteView.getImageHeight(this.noteView);
        PdfNoteView.setRegionLeft(this.noteView, this.noteView.offsetX + 0.0f);
        PdfNoteView.setRegionTop(this.noteView, this.noteView.offsetY + 0.0f);
        PdfNoteView.setRegionRight(this.noteView, this.noteView.offsetX + cWidth);
        PdfNoteView.setRegionBottom(this.noteView, this.noteView.offsetY + cHeight);
        // getCurrentPage is one-based while getTextBoxes takes a zero-based index, hence the minus
        // one. The query rectangle covers the whole image from 0,0.
        PdfNoteView.setBoxes(this.noteView, PdfNoteView.getDocument(this.noteView).getTextBoxes(PdfNoteView.getCurrentPage(this.noteView) - 1, 0.0f, 0.0f, cWidth, cHeight, PdfNoteView.getImageWidth(this.noteView), PdfNoteView.getImageHeight(this.noteView), PdfNoteView.getPageInfo(this.noteView)));
        if (PdfNoteView.getBoxes(this.noteView) != null) {
            PdfNoteView.setSelectIndex(this.noteView, 0);
            PdfNoteView.setMenuType(this.noteView, 3);
            PdfNoteView.setSelecting(this.noteView, true);
        } else {
            PdfNoteView.setEditState(this.noteView, 0);
            PdfNoteView.hideMenu(this.noteView);
        }
        this.noteView.invalidate();
    }
}
