/*
 * File helpers for book import: copy streams one file into a target folder under a new name and
 * reports success, and clearDir empties a folder recursively while keeping the folder.
 */
package app.bookimport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制封面文件、清空缓存目录
 */
public class CoverCopier {

	/**
	 * 将src复制为destDir下名为name的文件，成功返回true
	 */
	public boolean copy(File src, File destDir, String name) {
		// The result of mkdirs is ignored; if the folder is still missing, the output stream fails
		// to open and the method returns false.
		destDir.mkdirs();
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(new File(destDir, name))) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除目录下的所有文件与子目录，保留目录本身
	 */
	public void clearDir(File dir) {
		// listFiles gives null for a missing or unreadable folder, and the call then ends without
		// doing anything.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Sub-folders are emptied first because File.delete removes only empty folders.
				clearDir(f);
			}
			f.delete();
		}
	}
}
