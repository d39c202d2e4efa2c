/*
 * A pager of ObriBexInfo cards. loadData fetches one page from ApiUrls.microByDownloadUrl with a
 * VideoListTask. The base class gets each card, title and image URL from createItemFragment,
 * getItemTitle and getItemImageUrl, which use the tags and the author value. Each card keeps its
 * item in its arguments and opens the player through ObriBexAdapter.openPlayer when clicked. The
 * task is cancelled and its callback detached before a new load and when the view is destroyed.
 */
package app.obribex.ui;

import app.ApiUrls;
import app.R;
import app.asynctask.AsyncCallback;
import app.image.fragment.BaseImageFragment;
import app.image.fragment.BaseListFragment;
import app.rss.task.VideoListTask;
import app.share.ui.StatusFragment;
import app.util.AppLog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartetor.document.ObriBexInfo;

public class ObriBexTabFragment extends BaseListFragment<ObriBexInfo> implements AsyncCallback, ViewPager.OnPageChangeListener, View.OnTouchListener, StatusFragment.RetryListener {

	public static final String TAG = "a";

	public VideoListTask dataLoader;

	@Override
	public void loadData() {
		cancelLoading();

		dataLoader = new VideoListTask();
		dataLoader.setCallback(this);
		// The format string's two slots get 1 and 6, in that order.
		dataLoader.execute(String.format(ApiUrls.microByDownloadUrl, 1, 6));
	}

	public final void cancelLoading() {
		if (dataLoader != null) {
			if (!dataLoader.isCancelled()) {
				dataLoader.cancel(true);
			}
			dataLoader.setCallback(null);
			dataLoader = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the task first, so a late result cannot reach this fragment after its view is
		// gone.
		cancelLoading();
		super.onDestroyView();
	}

	@Override
	public String getItemTitle(ObriBexInfo object) {
		return object.getTags();
	}

	@Override
	public String getItemImageUrl(ObriBexInfo object) {
		return object.getAuthor();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_uniteach_tab;
	}


	/**
	 * Reuses a fragment already registered under TAG by replacing it into the container; otherwise
	 * adds a new one.
	 */
	public static Fragment attachTo(FragmentManager fragmentManager, int containerViewId) {
		Fragment f = fragmentManager.findFragmentByTag(TAG);
		if (f == null) {
			f = new ObriBexTabFragment();
			AppLog.info(TAG, "getInstanceAndCommit add");
			fragmentManager.beginTransaction().add(containerViewId, f, TAG).commit();
		} else {
			AppLog.info(TAG, "getInstanceAndCommit replace");
			fragmentManager.beginTransaction().replace(containerViewId, f, TAG).commit();
		}
		return f;
	}

	@Override
	public Fragment createItemFragment(ObriBexInfo object, int position) {
		return ObriBexCardFragment.newInstance(object, object.getAuthor());
	}

	public static class ObriBexCardFragment extends BaseImageFragment {

		public static Fragment newInstance(ObriBexInfo info, String imageUrl) {
			Fragment f = new ObriBexCardFragment();
			Bundle args = new Bundle();
			// Storing the item as a Parcelable argument lets onClick read the same item back, even
			// after the fragment is recreated.
			args.putParcelable("videoInfo", info);
			args.putString("image_download_url", imageUrl);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onClick(View v) {
			Bundle args = getArguments();
			ObriBexInfo item = args.getParcelable("videoInfo");

			ObriBexAdapter.openPlayer(getActivity(), item);
		}
		 
		@Override
		public int getLayoutResId() {
			return R.layout.uniteach_imagecard;
		}
		
	}

}
