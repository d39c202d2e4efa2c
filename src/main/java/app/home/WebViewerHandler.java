/*
 * Passes messages to the viewer's web controller: code 1 hides and code 2 refreshes, each with the
 * message object cast to a String; other codes are ignored.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

import com.gartetor.ui.WebViewer;

public class WebViewerHandler extends Handler {
	
	public final WebViewer viewer;

	public WebViewerHandler(WebViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			viewer.webController.hide((String) (msg.obj));
			break;
		case 2:
			viewer.webController.refresh((String) (msg.obj));
			break;
		default:
			break;
		}
	}
}
