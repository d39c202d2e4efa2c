/*
 * Holds the extension checks shared by the import filters. Its own accept passes directories, PDZ,
 * EPUB, PDF and PDZX files of any size, and TXT files over 51,200 bytes.
 */
package app.bookimport;

import java.io.File;
import java.io.FileFilter;

public class BookFormatFilter implements FileFilter {

	// 检查是否epub
	public static boolean isEpub(File file) {
		return file.getAbsolutePath().toLowerCase().endsWith(".epub") ? true : false;
	}

	// 检查是否pdf
	public static boolean isPdf(File file) {
		return file.getAbsolutePath().toLowerCase().endsWith(".pdf") ? true : false;
	}

	// 检查是否pdz
	public static boolean isPdz(File file) {
		return file.getAbsolutePath().toLowerCase().endsWith(".pdz") ? true : false;
	}
	
	// 检查是否pdzx
	public static boolean isPdzx(File file) {
		// ".pdzx" does not end with ".pdz", so the PDZ and PDZX checks never both match and the
		// order of accept's branches does not matter.
		return file.getAbsolutePath().toLowerCase().endsWith(".pdzx") ? true : false;
	}
	
	// 检查是否txt
	public static boolean isTxt(File file) {
		return file.getAbsolutePath().toLowerCase().endsWith(".txt") ? true : false;
	}

	@Override
	public boolean accept(File file) {
		if (file.isFile()) {
			if (isPdz(file)) {
				return true;
			} else if (isEpub(file)) {
				return true;
			} else if (isPdf(file)) {
				return true;
			} else if (isTxt(file)) {
				if (file.length() > 1024 * 50) {// 大于50kb的txt
					return true;
				}
			}else if(isPdzx(file)){
				return true;
			}
		} else if (file.isDirectory()) {
			return true;
		}
		return false;
	}

}
