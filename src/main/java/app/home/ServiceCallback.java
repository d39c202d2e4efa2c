/*
 * Image-service listener that, on each data change, fetches from the service binder the items for
 * the activity's current source and stores them in the activity, then tells the pager adapter to
 * redraw. The items are stored before notifyDataSetChanged so the pager reads the new list.
 */
package app.home;

import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibImageService;

public class ServiceCallback implements BestBeautifulLibImageService.DataListener {
	public final BestBeautifulLibImageActivity.ImageServiceConnection host;

	public ServiceCallback(BestBeautifulLibImageActivity.ImageServiceConnection host) {
		this.host = host;
	}

	@Override
	public void onDataChanged() {
		BestBeautifulLibImageActivity activity = host.activity;
		BestBeautifulLibImageActivity.setItems(activity,
				BestBeautifulLibImageActivity.getImageServiceBinder(activity).getItems(
						BestBeautifulLibImageActivity.getSource(host.activity)));
		BestBeautifulLibImageActivity.getPagerAdapter(host.activity).notifyDataSetChanged();
	}
}
