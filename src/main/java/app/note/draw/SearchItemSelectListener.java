/*
 * Handles a pick from the configured search-site list. which indexes val, the same array the
 * dialog displays, and that entry's text goes to searchWord before the menu is hidden.
 */
package app.note.draw;

import android.content.DialogInterface;

import com.elnoren.reader.note.PdfNoteView;

public class SearchItemSelectListener implements DialogInterface.OnClickListener {

    public final SearchWebClickListener owner;
    public final String[] val;

    public SearchItemSelectListener(SearchWebClickListener owner, String[] val) {
        this.owner = owner;
        this.val = val;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String strWord = this.val[which].toString();
        PdfNoteView.searchWord(this.owner.noteView, strWord);
        PdfNoteView.hideMenu(this.owner.noteView);
    }
}
