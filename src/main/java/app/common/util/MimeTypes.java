/*
 * Map from extension to MIME type: the constructor fills a fixed table of common web, image, book
 * and media types, and the static getMimeType looks up an extension in Android's MimeTypeMap.
 */
package app.common.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;

/**
 * File extension (lower case) to MIME type.
 */
public class MimeTypes extends HashMap<String, String> {

	/**
	 * Keys are lower-case extensions without the dot, so a lookup needs "png", not ".PNG".
	 */
	public MimeTypes() {
		put("htm", "text/html");
		put("html", "text/html");
		put("txt", "text/plain");
		put("css", "text/css");
		put("js", "application/javascript");
		put("json", "application/json");
		put("xml", "text/xml");
		put("png", "image/png");
		put("jpg", "image/jpeg");
		put("jpeg", "image/jpeg");
		put("gif", "image/gif");
		put("ico", "image/x-icon");
		put("pdf", "application/pdf");
		put("epub", "application/epub+zip");
		put("zip", "application/zip");
		put("mp3", "audio/mpeg");
		put("mp4", "video/mp4");
	}

	/** The MIME type of a file name or URL by its extension; a wildcard type when unknown. */
	public static String getMimeType(String url) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(url);
		// Lower-casing lets "PDF" and "pdf" find the same entry.
		String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		return type != null ? type : "*/*";
	}
}
