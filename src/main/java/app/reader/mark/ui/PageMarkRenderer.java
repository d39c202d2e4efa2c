/*
 * Draws one PageMark on a page canvas through a ReaderSelection helper fetched lazily from the
 * view's context. A mark still being edited gets the selection highlight and both handles; a saved
 * mark gets a note badge when it has notes, or else its underline. A JSONException while drawing
 * is logged and that mark is skipped.
 */
package app.reader.mark.ui;

import app.reader.bookmark.data.ReaderSelection;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.elnoren.reader.epub.mark.PageMark;

import org.json.JSONException;

public class PageMarkRenderer implements MarkRenderer {
    public ReaderSelection renderHelper;

    public void drawMark(View view, Canvas canvas, PageMark textMark) {
        // The helper is fetched once on the first draw and reused for all later marks.
        ensureRenderHelper(view);
        if (textMark.isMarking()) {
            // 正在标记
            // 画标记
            renderHelper.drawSelectionHighlight(view, canvas, textMark);
            // 画标记的手柄
            renderHelper.drawStartHandle(canvas);
            renderHelper.drawEndHandle(canvas);
        } else {
            try {
                if (textMark.getNoteCount() > 0) {
                    renderHelper.drawMarkBadgeFor(view, canvas, textMark);
                } else {
                    renderHelper.drawUserMarkLines(view, canvas, textMark);
                }
            } catch (JSONException e) {
                Log.e("EPUB_READER", Log.getStackTraceString(e));
            }
        }
    }

    public final void ensureRenderHelper(View view) {
        if (renderHelper == null) {
            renderHelper = ReaderSelection.getInstance(view.getContext());
        }
    }
}
