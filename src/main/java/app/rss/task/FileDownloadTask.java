/*
 * Downloads a URL to a local path in the background. It writes to a .temp file first and renames
 * that into place on success, and the callback gets true or false.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.NetworkUtils;

import java.io.File;

public class FileDownloadTask extends AsyncTask2<String, Void, Boolean>{

	public AsyncCallback listener;

	@Override
	public Boolean doInBackground(String... params) {
		boolean result = false;

		String imageUrl = params[0];
		String localPath = params[1];

		if (imageUrl != null && localPath != null) {
			if (!imageUrl.equals("") && !localPath.equals("")) {
				result = downloadFile(imageUrl, localPath);
			}
		}

		return result;
	}

	public final boolean downloadFile(String url, String localPath) {
		File tempFile = new File(localPath + ".temp");

		File localFile = new File(localPath);

		// Any existing file is deleted first, so when every attempt fails no old file remains at
		// the path.
		if (localFile.exists())
			localFile.delete();

		try {

			// Makes up to three attempts. A positive count or the code -3 counts as success.
			for (int i = 0; i < 3; i++) {
				long result = NetworkUtils.downloadFile(url, tempFile.getPath());

				if (result > 0 || result == -3) {
					tempFile.renameTo(localFile);

					return true;
				}
			}

			tempFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (listener != null)
			listener.onPostExecute(result);

		listener = null;
	}

}
