/*
 * Static helpers that share no state and can be called in any order. copyFile streams one file
 * into a folder in 8 KB chunks. deleteFile removes a file, or a whole folder tree by recursing
 * into its children first. format turns a byte count into a two-decimal string using the largest
 * unit that stays below the next 1024 step.
 */
package app.note.draw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers: copy, delete, and a size shown as "1.50MB".
 */
public class FileSizeFormatter {

	/** Copies a file into a folder under the given name, making the folder; false on failure. */
	public static boolean copyFile(File from, File toDir, String name) {
		// A missing source or a null target folder returns false before any stream is opened.
		if (from == null || !from.exists() || toDir == null) {
			return false;
		}
		if (!toDir.exists()) {
			toDir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(new File(toDir, name));
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the n
			// bytes just read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed here on success and failure alike; an exception while
			// closing is swallowed and does not change the value already returned.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// listFiles returns null for a plain file, so only folders recurse. Children go first
		// because a folder must be empty before delete can succeed; the children's results are
		// ignored, so the final delete reports on the top entry only.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/** A byte count with two decimals and the largest fitting unit: B, KB, MB or GB. */
	public static String format(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1536 is not below 1024 but is below 1048576, so it is shown as 1536 / 1024.0 =
		// "1.50KB". Anything at or above 1024^3 stays in GB however large it is.
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
