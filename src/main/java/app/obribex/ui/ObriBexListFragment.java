/*
 * A paged list of ObriBexInfo items. Its data comes from a VideoListTask started in loadData, and
 * downloadCover fetches cover images into local cache files. The base class supplies items, page
 * and listView; this class adds an adapter over items and refreshes it in onDataChanged. Only one
 * task is kept: each load and each pause cancels the previous task and detaches its callback.
 */
package app.obribex.ui;

import app.R;
import app.cache.CachePaths;
import app.image.fragment.BaseItemListFragment;
import app.image.loader.ImageLoaderManager;
import app.rss.task.VideoListTask;
import app.util.AppLog;
import app.download.util.StringUtils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.gartetor.document.ObriBexInfo;

import java.io.File;

public class ObriBexListFragment extends BaseItemListFragment<ObriBexInfo> {
	public static final String TAG = "d";
	
	public VideoListTask dataLoader;

	public ObriBexAdapter adapter;

	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	public static ObriBexAdapter getAdapter(ObriBexListFragment fragment) {
		return fragment.adapter;
	}

	public static Fragment newInstance(String itemUrl) {
		Fragment f = new ObriBexListFragment();
		Bundle args = new Bundle();
		args.putString("dataUrl", itemUrl);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void loadData() {
		cancelLoading();

		dataLoader = new VideoListTask();
		dataLoader.setCallback(this);
		String itemUrl = getArguments().getString("dataUrl");
		// itemUrl must be a format string with two slots, filled with page and 100 in that order.
		String url = String.format(itemUrl, page, 100);
		AppLog.info(TAG, "loadCataListData " + url);
		dataLoader.execute(url);
	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}
	
	public final void cancelLoading() {
		if (dataLoader != null) {
			if (!dataLoader.isCancelled()) {
				dataLoader.cancel(true);
			}
			// Detaching the callback stops a task that finishes after cancellation from calling
			// into this fragment.
			dataLoader.setCallback(null);
			dataLoader = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created here because the activity and the base class's list view are only ready now;
		// adapter is null before this point.
		adapter = new ObriBexAdapter(getActivity(), items);
		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();

		cancelLoading();
	}

	/**
	 * A fragment already registered under tag is reused with its original arguments, so itemUrl is
	 * only used when a new fragment is added.
	 */
	public static Fragment attachTo(FragmentManager fragmentManager, int containerViewId, String itemUrl, String tag) {
		Fragment f = fragmentManager.findFragmentByTag(tag);
		if (f == null) {
			f = new ObriBexListFragment();

			Bundle args = new Bundle();
			args.putString("dataUrl", itemUrl);
			f.setArguments(args);

			AppLog.info(TAG, "getInstanceAndCommit add");
			fragmentManager.beginTransaction().add(containerViewId, f, tag).commit();
		} else {
			AppLog.info(TAG, "getInstanceAndCommit replace");
			fragmentManager.beginTransaction().replace(containerViewId, f, tag).commit();
		}
		return f;
	}

	@Override
	public void downloadCover(ObriBexInfo info) {
		String url = info.getAuthor();
		String path = CachePaths.getHashedImagePath(url);
		// Skips the download when the path is empty or the file is already cached; otherwise
		// CoverSaveListener writes the result to path.
		if (!StringUtils.isEmpty(path) && !new File(path).exists()) {
			imageLoader.loadImage(url, new CoverSaveListener(this, path));
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_microvideolist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
