/*
 * Click handler that passes the option of one MenuNode to the fragment's menu handler; each menu
 * entry gets its own listener.
 */
package app.home;

import android.view.View;

public class SelectClickListener implements View.OnClickListener {
	public final WebViewerFragment presenter;
	public final MenuNode item;

	public SelectClickListener(WebViewerFragment presenter, MenuNode item) {
		this.presenter = presenter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		presenter.menuHandler.select(item.getOption());
	}
}
