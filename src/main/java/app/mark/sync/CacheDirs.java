/*
 * Builds cache folder paths under the app's external cache directory: an epub root with a font
 * folder and per-tag parse folders, and a pdzx root with an unzip folder. Only File objects are
 * built; nothing is created on disk.
 */
package app.mark.sync;

import android.content.Context;

import java.io.File;

public class CacheDirs {
    public static final File getEpubDir(Context context) {
        File target = new File(context.getExternalCacheDir(), "epub");
        return target;
    }

    public static final File getFontDir(Context context) {
        File target = new File(getEpubDir(context), "font");
        return target;
    }

    public static final File getPdzxDir(Context context) {
        File target = new File(context.getExternalCacheDir(), "pdzx");
        return target;
    }

    public static final File getUnzipDir(Context context) {
        File target = new File(getPdzxDir(context), "unzip");
        return target;
    }

    public static final File getParseDir(Context context,String tag) {
        File target = new File(getEpubDir(context), "parse" + File.separator + tag);
        return target;
    }
}
