/*
 * Downloads the bytes at url on its own thread and stores them in the shared static
 * CoverService.imageCache under the half-MD5 key of the url. It then sends message, if one was
 * given, so its handler learns the cover is ready; a failed download sends nothing.
 */
package app.cover;

import app.util.Md5Util;
import app.util.NetworkUtils;

import android.os.Message;

import com.gartetor.main.CoverService;

public class CoverDownloadThread extends Thread {
	public final CoverService service;
	public final String url;
	public final Message message;

	public CoverDownloadThread(CoverService service, String url, Message message) {
		super();
		this.service = service;
		this.url = url;
		this.message = message;
	}

	@Override
	public void run() {
		byte[] image = null;
		try {
			image = NetworkUtils.downloadBytes(url);
		} catch (Throwable e) {
			// Running out of memory empties the whole cache before the trace is printed.
			if (e instanceof OutOfMemoryError) {
				CoverService.imageCache.clear();
				System.gc();
			}
			e.printStackTrace();
		}
		if (image != null) {
			String key = Md5Util.md5Half(url);
			synchronized (CoverService.imageCache) {
				CoverService.imageCache.put(key, image);
			}
			if (message != null) {
				message.sendToTarget();
			}
		}
	}
	
}
