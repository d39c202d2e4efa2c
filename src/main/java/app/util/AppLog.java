/*
 * Gates logging behind the static enabled flag and forwards messages to Logger. The "Default"
 * variants use a fixed tag, and appendToFile is a helper that appends text to a file without
 * checking the flag. Every logging method checks enabled first, so nothing reaches Logger until a
 * caller sets it true.
 */
package app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.base.util.Logger;

public class AppLog {
	public static boolean enabled;
	
	public static void infoDefault(String info){
		if (enabled) {
			Logger.info("zzy", info);
		}
	}
	
	public static void infoDefault(String format, Object... params){
		if (enabled) {
			// formatInfo checks enabled again, so String.format only runs when logging is on.
			formatInfo("zzy", format, params);
		}
	}
	
	public static void info(String tag, String info){
		if (enabled) {
			Logger.info(tag, info);
		}
	}
	
	public static void formatInfo(String tag, String format, Object... params){
		if (enabled) {
			Logger.info(tag, String.format(format, params));
		}
	}
	
	public static void debugDefault(String info){
		if (enabled) {
			// The default debug message goes out at error level, not debug.
			Logger.error("zzy", info);
		}
	}
	
	public static void debug(String tag, String info){
		if (enabled) {
			Logger.debug(tag, info);
		}
	}
	
	public static void error(String tag, String info){
		if (enabled) {
			Logger.error(tag, info);
		}
	}
	
	public static void checkEnabled(String tag, Object obj){
		boolean enabled = AppLog.enabled;
	}

	public static void appendToFile(File file, String content) {
		FileWriter writer = null;
		try {
			File parentFile = file.getParentFile();
			// Creates any missing parent directories before the writer is opened in append mode.
			// IOExceptions are printed, not thrown, and the writer is closed in finally.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			writer = new FileWriter(file, true);
			writer.append(content);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
