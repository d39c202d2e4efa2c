/*
 * Background thread that runs ApiResponseParser.parseMessage on the URL and sends the resulting
 * file name to the photo page fragment's handler as message 0, so the result is handled on that
 * handler's thread.
 */
package app.home;

import app.util.ApiResponseParser;

import com.gartetor.ui.BestBeautifulLibImageActivity;

public class CoverDownloadThread extends Thread {
	public final BestBeautifulLibImageActivity.PhotoPageFragment host;
	public final String url;

	public CoverDownloadThread(BestBeautifulLibImageActivity.PhotoPageFragment host, String url) {
		this.host = host;
		this.url = url;
	}

	@Override
	public void run() {
		String fileName = ApiResponseParser.parseMessage(url);
		BestBeautifulLibImageActivity.PhotoPageFragment.getHandler(host).obtainMessage(0, fileName).sendToTarget();
	}
}
