/*
 * Converts a zoom level chosen on the text zoom control into a zoom value with
 * TextZoomConverter.levelToZoom. It then reports that value to the bottom bar's listener as a text
 * level change.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.BottomBar;
import com.elnoren.reader.epub.widget.TextZoomLevelView;

import app.common.util.TextZoomConverter;

public class TextZoomLevelListener implements TextZoomLevelView.OnZoomLevelChangedListener {
    public final BottomBar bottomBar;

    public TextZoomLevelListener(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onZoomLevelChanged(int level) {
        BottomBar.getListener(bottomBar).onTextLevelChanged(TextZoomConverter.levelToZoom(level));
    }

}
