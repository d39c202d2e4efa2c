/*
 * Converts between the size bar's levels and the layout engine's zoom values, clamping both, and
 * builds paths to font files in the font folder: downloaded fonts by id and the suffix stored in
 * the book database, default fonts by language.
 */
package app.common.util;

import android.content.Context;

import com.elnoren.reader.epub.BookFont;

import java.io.File;

import app.epub.db.BookDataManager;
import app.mark.sync.CacheDirs;

/**
 * The reader's text size and fonts. The size bar shows LEVEL_COUNT levels (0 is the smallest);
 * the layout engine takes a text level ("zoom") where 0 is the normal size, which is level
 * DEFAULT_LEVEL on the bar. Fonts are kept in the font folder as objectId.suffix.
 */
public class TextZoomConverter {

    public static final int LEVEL_COUNT = 7;
    public static final int DEFAULT_LEVEL = 2;

    public enum Language {
        ZH, EN
    }

    public static int zoomToLevel(int zoom) {
        // Shifts by DEFAULT_LEVEL, then clamps to 0..6: zoom 0 gives level 2, zoom -5 gives 0, and
        // zoom 9 gives 6.
        return Math.max(0, Math.min(LEVEL_COUNT - 1, zoom + DEFAULT_LEVEL));
    }

    public static int levelToZoom(int level) {
        // Clamps first, then shifts, so the result is always in -2..4; level 3 gives 1, and
        // zoomToLevel(levelToZoom(x)) returns x for any x in 0..6.
        return Math.max(0, Math.min(LEVEL_COUNT - 1, level)) - DEFAULT_LEVEL;
    }

    public static File getFontFile(Context context, String fileName) {
        return new File(CacheDirs.getFontDir(context), fileName);
    }

    /** The file of a downloaded font by its id, or null for no font or one not downloaded. */
    public static String resolveFontPath(Context context, String fontId) {
        if (CollectionUtils.isEmpty(fontId)) {
            return null;
        }
        BookFont font = BookDataManager.getInstance(context).queryBookFont(fontId);
        // Returns null only when the database has no record for the id; otherwise the name is the
        // id plus the stored suffix, e.g. "f1" with "ttf" gives "f1.ttf", built without checking
        // that the file exists.
        return font == null ? null : getFontFile(context, fontId + "." + font.getSuffix()).getAbsolutePath();
    }

    /** Where the default font of the language is kept; without the file the engine uses the system font. */
    public static String getDefaultFontPath(Context context, Language language) {
        // Uses the lower-cased enum name, so ZH gives "default_zh.ttf".
        return getFontFile(context, "default_" + language.name().toLowerCase() + ".ttf").getAbsolutePath();
    }
}
