/*
 * Dialog dismiss handler that invalidates its NoteView, so the view is redrawn on a later frame
 * once the dialog has gone.
 */
package app.note.draw;

import android.content.DialogInterface;

import com.elnoren.reader.note.NoteView;

public class NoteDismissListener implements DialogInterface.OnDismissListener {
    public final NoteView noteView;

    public NoteDismissListener(NoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.noteView.invalidate();
    }
}
