/*
 * Runnable posted by ProgressListener that writes the percentage, followed by a percent sign, into
 * the activity's progress text on the handler's thread.
 */
package app.home2;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

public class ProgressTextRunnable implements Runnable {
	
	public final ProgressListener owner;
	public final int percent;
	
	public ProgressTextRunnable(ProgressListener owner, int percent) {
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public void run() {
		DaYiLoginInfoActivity.getProgressText(owner.activity).setText(percent + "%");
	}
	
}
