/*
 * Runnable that resets the avatar area after a failed operation. It hides the progress display,
 * makes the avatar clickable again, reloads the avatar and shows the message as a short toast when
 * one is given.
 */
package app.home2;

import android.view.View;
import android.widget.Toast;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

public class ShowErrorRunnable implements Runnable {
	
	public final DaYiLoginInfoActivity activity;
	public final String message;
	
	public ShowErrorRunnable(DaYiLoginInfoActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		DaYiLoginInfoActivity.setProgress(activity, View.GONE);
		DaYiLoginInfoActivity.getAvatarView(activity).setClickable(true);
		DaYiLoginInfoActivity.loadAvatar(activity);
		if (message != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
	
}
