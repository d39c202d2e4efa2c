/*
 * Handles a click in the note delete dialog: any click dismisses the dialog, and only the confirm
 * button goes on to remove the mark through its BookmarkActionCallback.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.PageMark;

public class NoteDeleteClickListener implements View.OnClickListener {
    public final PageMark mark;
    public final BookmarkActionCallback owner;

    public NoteDeleteClickListener(BookmarkActionCallback owner, PageMark mark) {
        this.owner = owner;
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        EpubActivity.getDialog(owner.activity).dismiss();
        if (v.getId() == R.id.tv_confirm) {
            BookmarkActionCallback.confirmRemove(owner, mark);
        }
    }
}
