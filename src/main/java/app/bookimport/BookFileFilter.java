/*
 * Accepts directories, and book files under 52,428,800 bytes: EPUB, PDZX, PDF, and TXT only above
 * 51,200 bytes. Unlike BookFormatFilter.accept, it caps the size and does not accept PDZ.
 */
package app.bookimport;

import java.io.File;
import java.io.FileFilter;

public class BookFileFilter implements FileFilter {

	public long maxFileSize = 50 * 1024 * 1024; // 50M
	
	@Override
	public boolean accept(File file) {
		if (file.isFile()) {
			if (file.length() >= maxFileSize) {
				return false;
			}
			if (BookFormatFilter.isEpub(file)) {
				return true;
			} else if(BookFormatFilter.isPdzx(file)) {
				return true;
			} else if(BookFormatFilter.isPdf(file)) {
				return true;
			} else if (BookFormatFilter.isTxt(file) && file.length() > (1024 * 50)) {
				return true;
			}
		} else if (file.isDirectory()) {
			return true;
		}
		return false;
	}

}
