/*
 * Declares the success and failure callbacks a downloader reports through, and DownloadInfo, a
 * plain record of url, offset, md5, timestamp and size. The outer interface declares no methods of
 * its own.
 */
package app.base;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public interface FileDownloader {

	public interface DownloadListener {

		void onDownloaded(File file, URI uri, Object tag);

		void onDownloadFailed(IOException e, Object tag);
	}

	public class DownloadInfo {

		public String url;

		public long offset;

		public String md5;

		public long timestamp;

		public long size;

		public DownloadInfo() {

		}

		
	}

}
