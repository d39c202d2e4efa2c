/*
 * Click handler that finishes the given WebViewerActivity and applies scale-in and slide-out exit
 * animations, which are looked up by resource name.
 */
package app.home;

import android.view.View;

import app.base.ResourceUtils;

public class BackClickListener implements View.OnClickListener {

	public final WebViewerActivity activity;

	public BackClickListener(WebViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(
				ResourceUtils.getResourceId(activity, "anim", "scale_in_left"),
				ResourceUtils.getResourceId(activity, "anim", "slide_out_right"));
	}

}
