/*
 * Supplies a comparator that puts directories before files and orders entries of the same kind by
 * path, ignoring case, so "B.txt" sorts after "a.txt".
 */
package app.bookimport;

import java.io.File;
import java.util.Comparator;

public class FileSorter {
	public Comparator<File> getComparator() {
		return new DirectoriesFirstComparator();
	}

	class DirectoriesFirstComparator implements Comparator<File> {
		@Override
		public int compare(File file, File otherFile) {
			boolean isDir = file.isDirectory();
			boolean otherIsDir = otherFile.isDirectory();
			if (isDir && !otherIsDir) {
				return -1;
			} else if (!isDir && otherIsDir) {
				return 1;
			}
			return file.getPath().compareToIgnoreCase(otherFile.getPath());
		}
	}
}
