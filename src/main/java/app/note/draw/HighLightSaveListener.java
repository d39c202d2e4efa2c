/*
 * Turns the current text selection into a saved highlight when its button is clicked. It reads
 * page info, image size and the selected boxes from the PdfNoteView through its static accessors,
 * appends a HighLightInfo to the view's highlight list, clears the selection state and reports the
 * new highlight to the view's note listener. The append and the clearing run while holding the
 * monitor of the object getHighLights returns, the same object NoteLoadThread locks.
 */
package app.note.draw;

import android.graphics.RectF;
import android.view.View;

import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.note.PdfNoteView;

public class HighLightSaveListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public HighLightSaveListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View view) {
        // Without a listener nothing is saved or cleared, so the selection stays as it was.
        if (PdfNoteView.getNoteListener(this.noteView) == null) {
            return;
        }
        PdfNoteView.setNoteType(this.noteView, 1);
        PdfNoteView.setMenuType(this.noteView, 6);
        PdfNoteView.hideMenu(this.noteView);
        int width = PdfNoteView.getImageWidth(this.noteView);
        int height = PdfNoteView.getImageHeight(this.noteView);
        PdfNoteView.setPageType(this.noteView, PdfNoteView.getPageInfo(this.noteView).pageType);
        PdfNoteView.setPageNo(this.noteView, PdfNoteView.getPageInfo(this.noteView).pageNo);
        HighLightInfo highLightInfo = new HighLightInfo();
        highLightInfo.pageType = PdfNoteView.getPageInfo(this.noteView).pageType;
        highLightInfo.pageNo = PdfNoteView.getPageInfo(this.noteView).pageNo;
        highLightInfo.imgWidth = width;
        highLightInfo.imgHeight = height;
        // Page text boxes take priority. A lone select rectangle is copied into a new RectF, so
        // the stored box is not the object that setSelectRect(null) drops below. If neither
        // exists, boxes is left unset.
        if (PdfNoteView.getBoxes(this.noteView) != null) {
            highLightInfo.boxes = PdfNoteView.getBoxes(this.noteView);
        } else if (PdfNoteView.getSelectRect(this.noteView) != null) {
            highLightInfo.boxes = new RectF[]{new RectF(PdfNoteView.getSelectRect(this.noteView).left, PdfNoteView.getSelectRect(this.noteView).top, PdfNoteView.getSelectRect(this.noteView).right, PdfNoteView.getSelectRect(this.noteView).bottom)};
        }
        synchronized (PdfNoteView.getHighLights(this.noteView)) {
            PdfNoteView.getHighLights(this.noteView).size();
            PdfNoteView.getHighLights(this.noteView).add(highLightInfo);
            PdfNoteView.setBoxes(this.noteView, (RectF[]) null);
            PdfNoteView.setSelectRect(this.noteView, null);
            this.noteView.postInvalidate();
            PdfNoteView.getNoteListener(this.noteView).onHighLightAdded(highLightInfo, Integer.toString(PdfNoteView.getPageInfo(this.noteView).pageNo), Integer.toString(PdfNoteView.getPageInfo(this.noteView).pageType), String.valueOf(width), String.valueOf(height));
            PdfNoteView.setEditState(this.noteView, 0);
            this.noteView.selectionStart = null;
            this.noteView.selectionEnd = null;
        }
    }
}
