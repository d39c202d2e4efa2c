/*
 * Hooks for note handling: long-press start, move and release, drawing the current page's notes,
 * and save results.
 */
package app.reader.page;

import android.view.MotionEvent;

public interface PageNoteListener {
    void onLongPress(MotionEvent e);

    void onLongPressMove(MotionEvent e);

    void onLongPressUp(MotionEvent e);

    void drawCurPageNote(BookPageHolder curPage);

    void onSaveNoteComplete(boolean result, int noteId);
}
