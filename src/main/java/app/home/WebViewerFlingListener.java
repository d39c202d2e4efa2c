/*
 * Closes the web viewer with its exit transition when GestureListener detects a fling to the
 * right.
 */
package app.home;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.ui.WebViewer;

public class WebViewerFlingListener extends GestureListener {
	
	public final WebViewer viewer;

	public WebViewerFlingListener(WebViewer viewer, Context context) {
		super(context);
		this.viewer = viewer;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(viewer);
	}
}
