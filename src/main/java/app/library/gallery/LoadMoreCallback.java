/*
 * Service callback that asks the owning MyImagesFragment, reached through its service connection,
 * for the next page unless a load is marked running.
 */
package app.library.gallery;

import com.gartetor.ui.BestBeautifulLibImageService;

public class LoadMoreCallback implements BestBeautifulLibImageService.ActionListener {
	public final MyImagesFragment.LibServiceConnection conn;

	public LoadMoreCallback(MyImagesFragment.LibServiceConnection conn) {
		this.conn = conn;
	}
	@Override
	public void run() {
		if (!MyImagesFragment.isLoading(conn.getFragment())) {
			MyImagesFragment.requestNextPage(conn.getFragment());
		}
	}
}
