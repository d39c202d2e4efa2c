/*
 * Runnable that, when run, first marks the activity's avatar as loaded and then passes the stored
 * path to DaYiLoginInfoActivity.handleUploadResponse.
 */
package app.home2;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

public class ApplyNameRunnable implements Runnable {
	
	public final DaYiLoginInfoActivity activity;
	public final String path;
	
	public ApplyNameRunnable(DaYiLoginInfoActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		DaYiLoginInfoActivity.setAvatarLoaded(activity, true);
		DaYiLoginInfoActivity.handleUploadResponse(activity, path);
	}
	
}
