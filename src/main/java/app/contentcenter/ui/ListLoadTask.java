/*
 * Loads channels for a CommonListFragment: each channel reported as progress gets its cover
 * downloaded into the cache when the file is absent, and the finished result list is appended to
 * the fragment's channels before its adapter redraws.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;
import app.cache.CachePaths;
import app.download.util.StringUtils;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity;

import java.io.File;
import java.util.List;

public class ListLoadTask extends AsyncCallbackAdapter {
	public final NPCommonListFragmentActivity.CommonListFragment fragment;

	public ListLoadTask(NPCommonListFragmentActivity.CommonListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result adds nothing, but the list below is still shown when the fragment is
		// visible.
		if (result != null) {
			NPCommonListFragmentActivity.CommonListFragment.getChannels(fragment).addAll((List<RssChannelInfo>) result);
			fragment.mAdapter.notifyDataSetChanged();
		}
		
		if (fragment.isVisible()) {
			fragment.setListShownNoAnimation(true);
		}
	}

	@Override
	public void onUpdateProgress(Object info) {
		super.onUpdateProgress(info);
		
		if (info != null) {
			RssChannelInfo channelInfo = (RssChannelInfo) info;
			// Channels missing an image or an author, null or empty, are skipped, and a cover
			// whose cache file already exists is not fetched again.
			if (channelInfo.getImage() != null
					&& !channelInfo.getImage().equals("")
					&& channelInfo.getAuthor() != null
					&& !channelInfo.getAuthor().equals("")) {
				String path = CachePaths.getIconPath(channelInfo.getImage());
				if (!StringUtils.isEmpty(path) && !new File(path).exists()) {
					NPCommonListFragmentActivity.CommonListFragment.getLoader(fragment).loadImage(
							channelInfo.getImage(),
							new CoverImageListener(this, path));
				}
			}
		}
	}
}
