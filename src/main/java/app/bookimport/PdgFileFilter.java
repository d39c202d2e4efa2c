/*
 * Accepts regular files whose absolute path ends in .pdg in any letter case, such as "P001.PDG". A
 * directory named with that suffix is rejected because of the isFile check.
 */
package app.bookimport;

import java.io.File;
import java.io.FileFilter;

/**
 *
 * .pdg文件过滤器
 */
public class PdgFileFilter implements FileFilter {
    public final BookImportTask task;

    public PdgFileFilter(BookImportTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File file) {
        boolean ret = false;
        if (file.isFile()
                && file.getAbsolutePath().toLowerCase().endsWith(".pdg")) {
            ret = true;
        }
        return ret;
    }

}
