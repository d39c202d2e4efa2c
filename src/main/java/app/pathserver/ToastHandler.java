/*
 * Handler tied to a `PathRequestActivity`. It shows the `String` in `msg.obj` as a short toast
 * when `what` is 300 and ignores all other messages.
 */
package app.pathserver;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnoren.pathserver.PathRequestActivity;

public class ToastHandler extends Handler {

	public final PathRequestActivity activity;

	public ToastHandler(PathRequestActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 300) {
			// `obj` must be a `String` (or null), or this cast throws `ClassCastException`.
			String text = (String) msg.obj;
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}

	}

}
