/*
 * Click handler that asks the given WebViewerFragment to refresh.
 */
package app.home;

import android.view.View;

public class RefreshOnClickListener implements View.OnClickListener {
	public final WebViewerFragment presenter;

	public RefreshOnClickListener(WebViewerFragment presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		presenter.refresh();
	}
}
