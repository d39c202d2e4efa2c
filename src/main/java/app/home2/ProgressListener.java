/*
 * Upload progress listener that turns transferred bytes into a percentage and posts it to the
 * activity's handler for display.
 */
package app.home2;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

import app.ui.widget.ProgressMultipartEntity;

public class ProgressListener implements ProgressMultipartEntity.ProgressListener {
	
	public final DaYiLoginInfoActivity activity;
	
	public ProgressListener(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(long transferred) {
		// The percentage is transferred bytes over file length, times 100, capped at 100. For
		// example, 250 of 1000 gives 25.
		int i = (int) ((float) transferred / DaYiLoginInfoActivity.getFileLength(activity) * 100);
		i = i > 100 ? 100 : i;
		DaYiLoginInfoActivity.getHandler(activity).post(new ProgressTextRunnable(this, i));
	}
	
}
