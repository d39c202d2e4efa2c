/*
 * Round-trips page notes through the .ann file. One NoteXmlParser saves a line selection and a
 * text tag for page 2 of 6 and writes them with saveDom. A second parser, loaded from the same
 * file, must rebuild both notes with their link type, colour, pen width, coordinates and text.
 * Each parser shows page 2 before its notes are saved or counted.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import app.base.BaseApplication;
import app.note.draw.NoteSelectionView;
import app.note.draw.PopNote;

import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NotePopViewContainer;
import com.elnoren.reader.note.NoteView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NoteXmlParserTest {

    /**
     * Builds a fresh view, containers and parser for book "90001" and loads the file, so the
     * second call sees only what was written to disk. The directory is set and the view given all
     * three layers before loadFile runs.
     */
    private NoteXmlParser parser(File file) {
        Application app = RuntimeEnvironment.getApplication();
        NoteContainer container = new NoteContainer(app);
        NotePopViewContainer pops = new NotePopViewContainer(app);
        NoteView view = new NoteView(app, new Handler(Looper.getMainLooper()));
        NoteXmlParser parser = new NoteXmlParser(app, view, container, pops, "90001");
        parser.setDir(file.getParentFile());
        view.setNoteLayers(container, pops, parser);
        parser.loadFile(file.getAbsolutePath());
        return parser;
    }

    @Test
    public void notesWrittenToTheFileReadBackTheSame() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note/90001.ann");
        NoteXmlParser first = parser(file);
        NoteContainer container = first.noteContainer;
        // Page 2 of 6 in a 600 by 800 area at the origin, the same numbers later passed to
        // savePageNote as strings.
        container.showPage(2, 6, 0, 0, 600, 800, 600, 800);

        Paint paint = new Paint();
        // The colour has a 0x80 alpha byte, and it must read back unchanged after the reload.
        paint.setColor(0x8035FF43);
        paint.setStrokeWidth(5);
        // The pools are filled first so that pop has a view to hand out.
        container.fillSelectionViewPool();
        NoteSelectionView line = container.selectionViewPool.pop();
        line.linkType = 3;
        // A horizontal stroke from x 40 to x 240 at y 100, so the reloaded view has minX 40, maxX
        // 240 and minY 100.
        line.bind(40, 100, 240, 100, first.noteView, paint, container, first.popContainer);
        // Each call passes either the selection or the tag, with the other null.
        first.savePageNote(line, null, "2", "6", "600", "800");

        container.fillPopNotePool();
        PopNote tag = container.popNotePool.pop();
        tag.bind(300, 500, 340, 540, 1f, "", container, first.popContainer, first.noteView);
        tag.text = "要点";
        first.savePageNote(null, tag, "2", "6", "600", "800");
        // saveDom writes the collected notes to the file that the second parser reads.
        first.saveDom();

        NoteXmlParser second = parser(file);
        second.noteContainer.showPage(2, 6, 0, 0, 600, 800, 600, 800);
        assertEquals(1, second.noteContainer.selectionViews.size());
        NoteSelectionView back = second.noteContainer.selectionViews.get(0);
        assertEquals(3, back.linkType);
        assertEquals(0x8035FF43, back.getColor());
        assertEquals(5, back.getPenWidth());
        assertEquals(40f, back.minX, 0f);
        assertEquals(240f, back.maxX, 0f);
        assertEquals(100f, back.minY, 0f);
        assertEquals(1, second.noteContainer.popNotes.size());
        assertEquals("要点", second.noteContainer.popNotes.get(0).text);
        assertEquals(300f, second.noteContainer.popNotes.get(0).x, 0f);
    }
}
