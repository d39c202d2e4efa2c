/*
 * Handles a pick from the fixed engine list that SearchWebClickListener shows when no search sites
 * are configured. Items 0 to 2, in the order of that list, map to the same engine index for
 * searchWithEngine. Any other index does nothing.
 */
package app.note.draw;

import android.content.DialogInterface;

import com.elnoren.reader.note.PdfNoteView;

public class SearchEngineSelectListener implements DialogInterface.OnClickListener {
    public final SearchWebClickListener owner;

    public SearchEngineSelectListener(SearchWebClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                PdfNoteView.searchWithEngine(this.owner.noteView, 0);
                return;
            case 1:
                PdfNoteView.searchWithEngine(this.owner.noteView, 1);
                return;
            case 2:
                PdfNoteView.searchWithEngine(this.owner.noteView, 2);
                return;
            default:
                return;
        }
    }
}
