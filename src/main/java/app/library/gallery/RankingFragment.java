/*
 * Shows the ranking as a paged cover carousel. onActivityCreated puts up a status fragment, starts
 * a DataLoadThread that fetches ranking rows, and binds the image service. The thread posts its
 * rows to the handler, and RankingPagerAdapter draws one page per entry of the static libraryList.
 * loadCovers downloads covers into a local cache, and bindItem reads them back from disk.
 * Returning from the image viewer with addToGood set may move the viewed item earlier in the list.
 */
package app.library.gallery;

import app.ApiUrls;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.image.loader.ImageSize;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.util.ApiResponseParser;
import app.util.DisplayUtil;
import app.download.util.StringUtils;

import app.base.util.Logger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.ui.BestBeautifulLibImageService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankingFragment extends Fragment implements StatusFragment.RetryListener {

	public ViewPager viewPager;
	public RelativeLayout rootLayout;
	public ImageView leftArrow;
	public ImageView rightArrow;
	public TextView pageIndicator;
	/**
	 * The list is static, so it outlives a single fragment. onCreateView replaces it with a new
	 * empty list and onDestroy clears it. Before the first onCreateView it is null, which
	 * onPageSelected checks for.
	 */
	public static List<Map<String, BestLibsInfo>> libraryList = null;

	public StatusListener loadingFragment;
	
	/**
	 * Rows per request; the thread always asks for page 1 with this size.
	 */
	public final int pageSize = 15;

	/**
	 * Left edge in pixels of the centred cover. For example, with a coverWidth of 720 on a
	 * 1080-pixel screen it is (1080 - 720) / 2 = 180, and pageRight is 180 + 720 = 900.
	 */
	public static int pageOffset;

	public static int pageRight;

	public static int coverWidth;

	public int currentPosition = 0;

	public DataLoadThread loadThread;

	public RankingPagerAdapter pagerAdapter;
	
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	public ImageServiceConnection serviceConnection;

	public BestBeautifulLibImageService.ServiceBinder serviceBinder;

	public final int initialOffset = 0;

	public final int coverSize = 240;
	
	public Handler handler = new PageLoadHandler(this);
	
	public static RankingFragment newInstance() {
		return new RankingFragment();
	}

	/**
	 * Background fetch of ranking rows. A thread is replaced rather than reused, and its cancelled
	 * flag is the only thing that stops it from posting.
	 */
	class DataLoadThread extends Thread {
		
		public boolean cancelled = false;
		public boolean appendMode = false;
		
		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}
		
		public DataLoadThread(boolean appendMode) {
			super();
			this.appendMode = appendMode;
		}

		@Override
		public void run() {
			ArrayList<Map<String, BestLibsInfo>> results = new ArrayList<Map<String, BestLibsInfo>>();
			
			String httpUrl = String.format(ApiUrls.superPostersUrl, 1, pageSize);
			
			ApiResponseParser.parseBestLibs(httpUrl, results);
			
			// The flag is read only after the blocking fetch returns, so a cancelled thread still
			// makes its request but posts nothing.
			if (cancelled) {
				return;
			}
			
			// The append mode is sent as both arg1 and arg2 of message 0, with the row list as the
			// message object: 1 means append, 0 means a fresh load.
			int appendFlag = appendMode ? 1 : 0;
			handler
			.obtainMessage(0, appendFlag, appendFlag, results)
			.sendToTarget();
		}

	}
	
	class RankingPagerAdapter extends PagerAdapter {

		// Outer fragment, used by the item click listener
		final RankingFragment owner = RankingFragment.this;

		/**
		 * These fields point at the views of the page inflated most recently. bindItem must
		 * therefore run right after instantiateItem assigns them, before another page is built.
		 */
		public ImageView coverView;
		public TextView hitCountView;
		public TextView publisherView;
		public TextView dateView;
		public TextView titleView;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return getLibraryList().size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_cover_flow, null);
			
			coverView = (ImageView) view.findViewById(R.id.cover_view);
			hitCountView = (TextView) view.findViewById(R.id.hits_view);
			publisherView = (TextView) view.findViewById(R.id.publisher_view);
			
			dateView = (TextView) view.findViewById(R.id.date_view);
			titleView = (TextView) view.findViewById(R.id.title_view);
			
			bindItem(position);
			
			((ViewPager) container).addView(view, 0);
			
			// When clicked, the listener sends the fragment's currentPosition, not the position of
			// this page.
			view.setOnClickListener(new RankingItemClickListener(this));
			
			return view;
		}

		public final void bindItem(int position) {
			if (getLibraryList().size() <= 0) {
				return;
			}
			Map<String, BestLibsInfo> info = (Map<String, BestLibsInfo>) getLibraryList().get(position);
			BestLibsInfo bestLibsInfo = info.get("bestLibsInfo");
			
			String imageUrl = bestLibsInfo.getImageUrl();
			// A row without an image shows its content text in the title view instead, and only
			// when that text is not blank.
			if (StringUtils.isBlank(imageUrl)) {
				String content = bestLibsInfo.getContent();
				if (!StringUtils.isBlank(content)) {
					titleView.setText(content);
					titleView.setVisibility(View.VISIBLE);
				}
			} else {
				// The {type} placeholder picks the mid size. The cover is read only from the cache
				// path that loadCovers fills, scaled to 240 by 360 dp, so an uncached cover leaves
				// the view as it is.
				String httpUrl = imageUrl.replace("{type}", "mid");
				String imagePath = CachePaths.getPrefixedImagePath(httpUrl, "mid");
				int imageWidth = DisplayUtil.dpToPx(getActivity(), coverSize);
				int imageHeight = DisplayUtil.dpToPx(getActivity(), 360);
				Bitmap coverBitmap = imageLoader.loadBitmapScaled(imagePath,
						new ImageSize(imageWidth, imageHeight));
				if (coverBitmap != null) {
					coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					coverView.setImageBitmap(coverBitmap);
				}
			}

			String hitsViewText = "" + bestLibsInfo.getGoodSize();
			hitCountView.setText(hitsViewText);

			if (!StringUtils.isBlank(bestLibsInfo.getUserName())) {
				publisherView.setText(bestLibsInfo.getUserName());
			}

			if (!StringUtils.isBlank(bestLibsInfo.getSchoolName())) {
				dateView.setText(bestLibsInfo.getSchoolName());
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
			// notifyDataSetChanged, which is how reordered rows appear.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Rebuilds the pages, reselects currentPosition and writes a one-based indicator: position 2
	 * of 15 rows shows "3/15".
	 */
	public void refreshPager() {
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(currentPosition);
			pageIndicator.setText((currentPosition + 1) + "/" + getLibraryList().size());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The status fragment is shown before loading starts, so it is visible while the first
		// fetch runs.
		loadingFragment = (StatusListener) StatusFragment.show(this, getChildFragmentManager(), R.id.content);
		startLoading(false);
		
		coverWidth = DisplayUtil.dpToPx(getActivity(), coverSize);
		pageOffset = (DisplayUtil.getScreenWidthPx(getActivity()) - coverWidth)/2;
		pageRight = pageOffset + coverWidth;
		
		// Any earlier connection is unbound before a new one is bound, so a repeated
		// onActivityCreated does not leave the old binding behind.
		if (serviceConnection != null) {
			getActivity().unbindService(serviceConnection);
		}
		serviceConnection = new ImageServiceConnection();
		getActivity().bindService(new Intent(getActivity(), BestBeautifulLibImageService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public static int setCurrentPosition(RankingFragment fragment, int position) {
		return fragment.currentPosition = position;
	}

	public static StatusListener getLoadingFragment(RankingFragment fragment) {
		return fragment.loadingFragment;
	}

	public static BestBeautifulLibImageService.ServiceBinder setServiceBinder(
			RankingFragment fragment,
			BestBeautifulLibImageService.ServiceBinder serviceBinder) {
		return fragment.serviceBinder = serviceBinder;
	}

	public static BestBeautifulLibImageService.ServiceBinder getServiceBinder(RankingFragment fragment) {
		return fragment.serviceBinder;
	}

	public static RankingPagerAdapter getPagerAdapter(RankingFragment fragment) {
		return fragment.pagerAdapter;
	}

	public static ImageLoaderManager getImageLoader(RankingFragment fragment) {
		return fragment.imageLoader;
	}

	public static TextView getPageIndicator(RankingFragment fragment) {
		return fragment.pageIndicator;
	}

	public static int getCurrentPosition(RankingFragment fragment) {
		return fragment.currentPosition;
	}

	public static ImageView getRightArrow(RankingFragment fragment) {
		return fragment.rightArrow;
	}

	public static ImageView getLeftArrow(RankingFragment fragment) {
		return fragment.leftArrow;
	}

	public static RelativeLayout getRootLayout(RankingFragment fragment) {
		return fragment.rootLayout;
	}

	/**
	 * On connect, keeps the binder and gives it the current libraryList under the ranking key.
	 * Disconnect does nothing.
	 */
	class ImageServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setServiceBinder(RankingFragment.this, (BestBeautifulLibImageService.ServiceBinder) service);
			getServiceBinder(RankingFragment.this).putItems("ranking", getLibraryList());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	public static ViewPager getViewPager(RankingFragment fragment) {
		return fragment.viewPager;
	}
	
	public static List getLibraryList() {
		return libraryList;
	}
	
	public static void triggerCoverLoad(RankingFragment fragment) {
		fragment.loadCovers();
	}
	
	public static Handler getHandler(RankingFragment fragment) {
		return fragment.handler;
	}

	/**
	 * Queues a download for each row whose mid-size cover has a non-blank URL, a non-empty cache
	 * path and no file at that path yet. Each download gets a BitmapSaveListener with that path.
	 */
	public final void loadCovers() {
		if (getLibraryList().size() <= 0) {
			return;
		}
		
		for (int index = 0; index < getLibraryList().size(); index++) {
			Map<String, BestLibsInfo> position = libraryList.get(index);
			BestLibsInfo infoTmp = position.get("bestLibsInfo");
			String coverUrl = infoTmp.getImageUrl();
			if (StringUtils.isBlank(coverUrl)) {
				continue;
			}
			
			String httpImageUrl = coverUrl.replace("{type}", "mid");

			String imagePath = CachePaths.getPrefixedImagePath(httpImageUrl, "mid");
			if (StringUtils.isEmpty(imagePath)) {
				continue;
			}
			
			File localFile = new File(imagePath);
			if (localFile.exists()) {
				continue;
			}
			
			imageLoader.loadImage(httpImageUrl, new BitmapSaveListener(this, imagePath));
		}
	}
	
	/**
	 * A running thread is only flagged, not interrupted, before the new one starts. The old thread
	 * skips posting if it sees the flag after its fetch.
	 */
	public final void startLoading(boolean appendMode) {
		if (loadThread != null) {
			loadThread.setCancelled(true);
		}
		loadThread = new DataLoadThread(appendMode);
		loadThread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Logger.info("wsg", "onActivityResult() >>>>>>>>>>>  ");
			// The viewer returns the position it ended on and an addToGood flag. A missing
			// position falls back to currentPosition.
			int position = data.getIntExtra("position", currentPosition);
			boolean addToGood = data.getBooleanExtra("addToGood", false);
			int targetIndex = -1;

			Logger.debug("wsg", "selectedNum : " + currentPosition + " position : " + position);
			if (addToGood) {
				// Moves the item ahead of the first earlier row with a smaller good size. With
				// good sizes 10, 8, 5, 9 and position 3, index 1 has 8 < 9, so the list becomes
				// 10, 9, 8, 5 and the pager jumps to 1. Position 0, or no smaller earlier row,
				// leaves the order unchanged.
				if (position > 0) {
					// set the current item to the correct position in the good rank
					int targetGoodSize = libraryList.get(position).get(
							"bestLibsInfo").getGoodSize();
					for (int index = 0; index < position; index++) {
						int goodSize = libraryList.get(index).get(
								"bestLibsInfo").getGoodSize();
						if (goodSize < targetGoodSize) {
							targetIndex = index;
							break;
						}
					}
					if (targetIndex > -1) {
						Map<String, BestLibsInfo> item = libraryList
								.remove(position);
						libraryList.add(targetIndex, item);
					}
				}
				pagerAdapter.notifyDataSetChanged();
			}

			if (targetIndex > -1) {
				getViewPager(this).setCurrentItem(targetIndex);
			} else {
				getViewPager(this).setCurrentItem(position);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each time the view is built, a new empty list replaces the static one, dropping rows
		// from an earlier view.
		libraryList = new ArrayList<Map<String, BestLibsInfo>>();
		
		View parent = inflater.inflate(R.layout.fragment_best_lib_image_flow, null);

		rootLayout = (RelativeLayout) parent.findViewById(R.id.root_layout);
		viewPager = (ViewPager) parent.findViewById(R.id.view_pager);

		leftArrow = (ImageView) parent.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) parent.findViewById(R.id.right_arrow);

		pageIndicator = (TextView) parent.findViewById(R.id.index_hint_view);

		pagerAdapter = new RankingPagerAdapter();
		getViewPager(this).setAdapter(pagerAdapter);
		getViewPager(this).setOffscreenPageLimit(3);
		getViewPager(this).setPageMargin(
				DisplayUtil.dpToPx(getActivity(), 15));
		// Touches on the root layout go to PagerTouchForwarder and page changes go to
		// PagerPageListener; both receive this fragment.
		rootLayout.setOnTouchListener(new PagerTouchForwarder(this));
		getViewPager(this).setOnPageChangeListener(new PagerPageListener(this));
		
		return parent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unbindService(serviceConnection);
		libraryList.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Flags the thread so that, if it sees the flag after its fetch, it posts nothing for
		// views that no longer exist.
		stopLoading();
	}

	/**
	 * Once the list exists, each call flags any running thread and starts an append-mode fetch.
	 */
	public void onPageSelected(int position) {
		if (getLibraryList() == null) {
			return;
		}
		startLoading(true);
	}

	@Override
	public void onRetry() {
		getLoadingFragment(this).showError(null, 0);
		stopLoading();
		startLoading(false);
	}

	public final void stopLoading() {
		if (loadThread != null) {
			loadThread.setCancelled(true);
			loadThread = null;
		}
	}
}
