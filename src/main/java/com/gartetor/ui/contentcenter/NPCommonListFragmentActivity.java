/*
 * Shows a paged list of RSS channels for one area or for a search, in an activity that passes its
 * intent's "bundle" extra to a list fragment as arguments. The fragment builds a request URL from
 * those arguments and the current page, then runs a channel task that gets the fragment's handler
 * and a load callback built with the fragment. It loads the next page when the user scrolls to the
 * end of the list. Tapping a row opens the channel screen, and that screen's result marks the
 * channel as added. Subscribe and unsubscribe events go to a bound cloud service, and back press
 * returns the group position to the caller.
 */
package com.gartetor.ui.contentcenter;

import app.base.util.Logger;
import app.base.BaseFragmentActivity;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.contentcenter.ui.BackClickListener;
import app.contentcenter.ui.ChannelAdapter;
import app.contentcenter.ui.ContentBackListener;
import app.contentcenter.ui.ListHandler;
import app.contentcenter.ui.ListLoadTask;
import app.contentcenter.ui.RetryClickListener;
import app.image.loader.ImageLoaderManager;
import app.rss.task.RssChannelTask;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts CommonListFragment in the content view and passes touches through a gesture detector
 * before normal dispatch.
 */
public class NPCommonListFragmentActivity extends BaseFragmentActivity{
	public GestureDetector gestureDetector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment content = fm.findFragmentById(android.R.id.content);
		// The fragment is added only when none is attached; after recreation the fragment manager
		// restores the existing one with its arguments, so adding it again would stack a second
		// list.
		if (content == null) {
			content = new CommonListFragment();
			Bundle bundle = this.getIntent().getBundleExtra("bundle");
			// The area list puts groupPosition, areaId, areaName and requestUrl in this bundle;
			// forcing isTitleBarShow makes onCreateView show the title bar.
			bundle.putBoolean("isTitleBarShow", true);
			content.setArguments(bundle);
			fm.beginTransaction().add(android.R.id.content, content).commit();
		}
		// This must run before any touch arrives, because dispatchTouchEvent uses gestureDetector
		// without a null check.
		initGestureDetector();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The fragment is its own adapter action listener, service connection and scroll listener, so
	 * page loading, subscription events and the cloud service binding all meet in this one
	 * instance.
	 */
	public static class CommonListFragment extends ListFragment implements ChannelAdapter.ChannelActionListener, ServiceConnection, AbsListView.OnScrollListener {
		public static final String TAG = "a";

		public ChannelAdapter mAdapter;
		public CollectionsDao imageCache;
		public ArrayList<RssChannelInfo> channels;
		public Handler handler;

		public int page;

		public ImageLoaderManager loader = ImageLoaderManager.getInstance();

		/**
		 * These static accessors read or drive the state of a given fragment instance, the same
		 * fields that the scroll and load code uses.
		 */
		public static ArrayList<RssChannelInfo> getChannels(CommonListFragment fragment) {
			return fragment.channels;
		}

		public static ImageLoaderManager getLoader(CommonListFragment fragment) {
			return fragment.loader;
		}

		public static void loadPageFor(CommonListFragment fragment) {
			fragment.loadPage();
		}

		public static int getPage(CommonListFragment fragment) {
			return fragment.page;
		}

		public static View getFooterView(CommonListFragment fragment) {
			return fragment.footerView;
		}

		/**
		 * Returns the value it stored; setting false is the only shown way to clear the flag that
		 * blocks paging in onScroll.
		 */
		public static boolean setLoading(CommonListFragment fragment, boolean loading) {
			fragment.loading = loading;
			return loading;
		}

		/**
		 * The arguments pick the format values. A search formats (keyWord, page). Otherwise an
		 * areaId other than the default -10 formats (areaId, page); for example, areaId 7 on page
		 * 2 formats 7 then 2. With neither, only page is formatted, so the requestUrl pattern must
		 * hold matching specifiers.
		 */
		public final String buildUrl() {
			String url = getArguments().getString("requestUrl");
			int areaId = getArguments().getInt("areaId", -10);
			return getArguments().getBoolean("isSearch", false) ? String.format(
					url, getArguments().getString("keyWord"), page) : (areaId != -10) ? 
							String.format(url, areaId, page) : String.format(url,
					page);
		}

		public View footerView;
		public int footerPosition;

		public CommonListFragment() {
			// The handler is created at construction so it already exists when loadPage hands it
			// to the task.
			handler = new ListHandler(this);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			RelativeLayout results = (RelativeLayout) inflater.inflate(R.layout.fragment_np_list, null);
			// The views are looked up by their layout ids before those ids are replaced, so these
			// lookups must stay ahead of each setId call.
			results.findViewById(R.id.np_progress_container).setId(16711682);
			results.findViewById(R.id.np_list_container).setId(16711683);

			View retry = results.findViewById(R.id.np_retry);
			retry.setOnClickListener(new RetryClickListener(this));
			retry.setId(16711681);
			final ListView lv = (ListView) results.findViewById(android.R.id.list);
			// The footer is added unless the caller sets footerViewRemoved, in which case
			// footerView stays null for getFooterView.
			if (!getArguments().getBoolean("footerViewRemoved")) {
				footerView = inflater.inflate(R.layout.listview_footer_more, null);
				lv.addFooterView(footerView);
			}
			lv.setFooterDividersEnabled(true);
			lv.setOnScrollListener(this);
			if (getArguments().getBoolean("isTitleBarShow")) {
				setupTitleBar(results);
			}

			return results;
		}

		/**
		 * Starts true so onScroll cannot request another page while the first load runs; only
		 * setLoading can clear it.
		 */
		public boolean loading = true;

		/**
		 * Each call builds a new task with the shared handler and image cache, so imageCache must
		 * already have been set by onActivityCreated.
		 */
		public final void loadPage() {
			RssChannelTask userTask = new RssChannelTask(getActivity(),
					new ListLoadTask(this));
			userTask.setCache(imageCache);

			userTask.setHandler(handler);
			// Page starts at 0, so the first request is raised to page 1.
			if (page <= 0) {
				page = 1;
			}
			Logger.debug(TAG, "curPage: " + page);
			userTask.execute(new String[] { buildUrl() });
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			setEmptyText(getActivity().getString(R.string.np_empty));
			setHasOptionsMenu(true);

			getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

			// Reusing and clearing the list keeps the adapter, which was built over this same
			// list, pointing at live data when the activity is recreated.
			if (this.channels == null) {
				this.channels = new ArrayList<RssChannelInfo>();
			} else {
				this.channels.clear();
			}

			// The adapter and imageCache are assigned only once, on the first pass.
			if (this.mAdapter == null) {
				mAdapter = new ChannelAdapter(this.getActivity(), channels);
				imageCache = CollectionsDao
						.getInstance(this.getActivity().getApplicationContext());
				mAdapter.setImageLoader(imageCache);
				mAdapter.setImageScale(2);
				mAdapter.setListener(this);
				setListAdapter(mAdapter);
			}

			// The progress view stays up until the load results arrive.
			setListShownNoAnimation(false);
			loadPage();
			// With flags 0 the binding does not create RssCloudService, so service stays null
			// until the service is running and connected; this is why the subscription callbacks
			// check it.
			getActivity().bindService(
					new Intent(getActivity(), RssCloudService.class), this, 0);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Logger.debug(TAG, "onDestroy");
			// Pairs with the bindService call in onActivityCreated.
			getActivity().unbindService(this);
		}

		public final void setupTitleBar(RelativeLayout layout) {
			// 显示标题栏
			layout.findViewById(R.id.np_title_bar).setVisibility(View.VISIBLE);
			// 标题栏标题
			if (!getArguments().getBoolean("isSearch", false)) {
				TextView title = (TextView) layout.findViewById(R.id.tvTitle);
				title.setText(getArguments().getString("areaName"));
			} else {
				TextView title = (TextView) layout.findViewById(R.id.tvTitle);
				title.setText("搜索结果");
			}

			ImageView back = (ImageView) layout.findViewById(R.id.btnBack);
			back.setOnClickListener(new BackClickListener(this));
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Logger.debug("LoaderCustom", "Item clicked: " + id);
			// Positions at or past channels.size() are the footer row, which has no channel behind
			// it.
			if (position >= channels.size()) {
				return;
			}

			RssChannelInfo channel = channels.get(position);
			Intent intent = new Intent(this.getActivity(),
					RssChannelContentActivity.class);
			intent.putExtra("channelInfo", channel);
			intent.putExtra("from", "contentCenter");
			// The position goes out with the channel so onActivityResult can mark the same row
			// directly.
			intent.putExtra("position", position);
			String cataId = String.valueOf(-2);
			intent.putExtra("cataId", cataId);
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only results from the channel screen, request 0, are handled; missing data or
			// isAdded false leaves the list unchanged.
			if (requestCode == 0) {
				if (data == null) {
					return;
				}
				boolean isAdded = data.getBooleanExtra("isAdded", false);
				int position = data.getIntExtra("position", -1);
				RssChannelInfo channel = data.getParcelableExtra("channelInfo");
				if (isAdded) {
					// A returned position marks that row; with -1 the channel is matched by author
					// instead, and only the first match is marked. Both paths set count 2 before
					// the adapter redraws.
					if (position > -1) {
						channels.get(position).setCount(2);
					} else if (channel != null) {
						String author = channel.getAuthor();
						for (int i = 0; i < channels.size(); i++) {
							RssChannelInfo channelInfo = channels.get(i);
							if (channelInfo.getAuthor() == author
									|| channelInfo.getAuthor().equals(author)) {
								channelInfo.setCount(2);
								break;
							}
						}
					}
					mAdapter.setLoading(true);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onSubscribed(RssChannelInfo channelInfo) {
			// Recording needs the bound service, but the statistics event is logged even when the
			// service is not connected.
			if (service != null) {
				service.recordAction("-2", channelInfo.getAuthor(),
						channelInfo.getLink(), channelInfo.getStatus());
			}
			StatisticsLogger.logAddSubscribe(getActivity());
		}

		public RssCloudService.LocalBinder service;

		public void onServiceConnected(ComponentName name, IBinder service) {
			this.service = (RssCloudService.LocalBinder) service;
		}

		public void onServiceDisconnected(ComponentName name) {
		}

		public void onUnsubscribed(RssChannelInfo channelInfo) {
			// Without a service or a channel nothing happens, not even the file delete; otherwise
			// the delete is recorded and the channel's image, cached under a path hashed from its
			// author, is removed.
			if (service == null || channelInfo == null) {
				return;
			}
			service.recordDelete(channelInfo.getAuthor(),
					channelInfo.getStatus());
			String imagePath = CachePaths.getHashedImagePath(channelInfo
					.getAuthor());
			File ripFile = new File(imagePath);
			if (ripFile.exists()) {
				ripFile.delete();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// COUNT is the index of the last row, which is the footer when one was added.
			final int COUNT = totalItemCount - 1;

			if (totalItemCount > 1
					&& (firstVisibleItem > 0 || COUNT == footerPosition)) {
				// For example, 20 channels plus a footer give totalItemCount 21; with
				// firstVisibleItem 15 and 6 rows visible, 15 + 6 = 21 reaches the end, so when not
				// loading the next page is requested.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& loading == false) {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {

						// The flag is set before loadPage so repeated scroll callbacks do not
						// start duplicate requests.
						loading = true;
						page++;
						loadPage();
					} else {

						// Offline, page is not advanced, so a later scroll asks for the same page.
						ToastUtils.showNoNetwork(getActivity());

					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}
	
	public final void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new ContentBackListener(this, this));

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A gesture that the detector consumes is not passed on to the views.
		if (gestureDetector.onTouchEvent(ev))
			return true;

		return super.dispatchTouchEvent(ev);
	}
	
	public static void finishActivity(NPCommonListFragmentActivity content) {
		content.finishWithResult();
	}
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	public final void finishWithResult() {
		Intent intent = new Intent();
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		// groupPosition comes from the launching bundle (0 if absent) and lets the area list
		// collapse the group it expanded to open this screen.
		intent.putExtra("groupPosition", bundle.getInt("groupPosition"));
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
}
