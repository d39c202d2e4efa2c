/*
 * Shows the newest posters in a pull-to-refresh grid, fetched 15 per page by a BestLibsLoadTask
 * that calls back into this fragment. Each request runs onPreExecute, then onUpdateProgress once
 * per item into pendingList, then onPostExecute, which appends that buffer to libList (or replaces
 * it on refresh), updates the adapter, hands the list to the bound image service and fetches
 * missing covers. Scrolling to the end, pull-to-refresh, the status page's retry and the service's
 * load-more action all set currentPage and call requestPage. A connectivity receiver cancels a
 * running request when the network is lost and closes it as a failure.
 */
package app.library.gallery;

import com.gartetor.R;
import app.video.model.LoadResult;
import app.video.util.ErrorLogger;
import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.rss.task.BestLibsLoadTask;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import app.util.ToastUtils;
import app.core.widget.ProgressListener;
import com.gartetor.widget.PullToRefreshListView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.document.BestLibsInfo;
import com.gartetor.ui.BestBeatifulLibSearchActivity;
import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibImageService;
import com.gartetor.widget.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment is its own task callback and its own scroll, refresh, retry, click and editor
 * listener, so all paging state lives in the fields below.
 */
public class NewestLibsFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, StatusFragment.RetryListener,
		PullToRefreshListView.OnRefreshListener, AsyncCallback, ProgressListener {
	public GridView gridView = null;
	public SimpleLibsAdapter adapter = null;
	public EditText searchEdit = null;
	public Activity activity = null;
	public ImageView searchIcon = null;
	public ImageView clearIcon = null;
	public FrameLayout emptyContainer = null;

	public BestLibsLoadTask requestTask = null;
	/**
	 * One-based page of the most recent request; raised before a next-page request and lowered
	 * again if that request fails.
	 */
	public int currentPage = 1;
	/**
	 * Page count from the last result; 0 means no result yet, which stops the service's load-more
	 * action.
	 */
	public int totalPages = 0;
	public ImageLoaderManager dataManager = ImageLoaderManager.getInstance();
	public String sizeType = "small";
	@SuppressWarnings("unused")
	public int scrollCount = 0;
	public int lastPosition = 0;
	/**
	 * True while the server's total count exceeds the items of all pages up to currentPage;
	 * scroll-end loading needs it.
	 */
	public boolean hasMore = false;
	public ArrayList<Map<String, BestLibsInfo>> libList;
	/**
	 * True from onPreExecute to onPostExecute; scroll-end and service loads do nothing while it is
	 * set.
	 */
	public boolean loading = false;
	/**
	 * Lets initChildFragment add the status fragment only once.
	 */
	public boolean firstLoad = true;
	/**
	 * Set only for pull-to-refresh; makes onPostExecute clear the list before adding the new page
	 * and keeps the status handler from being messaged.
	 */
	public AtomicBoolean refreshing = new AtomicBoolean(false);

	public View loadingView = null;
	public TextView emptyText = null;
	public ProgressBar progressBar = null;
	/**
	 * Set only by a scroll-end load, so only those requests show and then hide the footer loading
	 * view.
	 */
	public boolean showLoadingView = false;
	public PullToRefreshGridView refreshLayout = null;

	public BestBeautifulLibImageService.ServiceBinder imageServiceCallback;
	public LibServiceConnection serviceConnection;
	public StatusListener gallerySource;
	public Fragment galleryFragment;
	public NetworkChangeReceiver networkReceiver;

	/**
	 * Passed to startActivityForResult when an item is opened; onActivityResult reads the extras
	 * but not this code.
	 */
	public int requestCode = 2;

	public ImageUploadFragment.UploadCallback hostListener = null;

	/**
	 * Items of the running request; created in onPreExecute, filled by onUpdateProgress, set back
	 * to null after onPostExecute.
	 */
	public ArrayList<Map<String, BestLibsInfo>> pendingList = null;

	/**
	 * Message codes sent to the handler after a first-page load: a null result sends
	 * msgLoadFailed, any other result msgNoData.
	 */
	public final int msgLoadFailed = 1;
	public final int msgNoData = 2;

	public Handler handler = new FragmentHandler(this);

	public NewestLibsFragment() {
		ErrorLogger.logWithTag("jdoe", "new new  newn new ");
	}

	public static NewestLibsFragment newInstance() {
		return new NewestLibsFragment();
	}

	/**
	 * The list and adapter are created before the first request because onPostExecute appends into
	 * libList and notifies the adapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initChildFragment();

		libList = new ArrayList<Map<String, BestLibsInfo>>();
		adapter = new SimpleLibsAdapter(getActivity(), libList);
		gridView.setAdapter(adapter);

		if (NetworkUtils.isNetworkAvailable(activity)) {
			requestPage();
		} else {
			// With no network the first page is not requested; the runnable is posted to run later
			// on the view's thread.
			getView().post(new ShowErrorRunnable(this));
		}

		registerNetworkReceiver();

		// A connection left from an earlier call is unbound before a new one is bound.
		if (serviceConnection != null) {
			getActivity().unbindService(serviceConnection);
		}
		serviceConnection = new LibServiceConnection();
		Intent intent = new Intent(getActivity(),
				BestBeautifulLibImageService.class);
		getActivity().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only once the scroll has stopped with the last item visible, and marks the load as
		// footer-driven.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			showLoadingView = true;
			loadNextPageIfNeeded();
		}
	}

	/**
	 * The page is raised before the request; onPostExecute lowers it again if the result is null.
	 */
	public final void loadNextPageIfNeeded() {
		if (!loading && hasMore
				&& NetworkUtils.isNetworkAvailable(activity)) {
			currentPage++;
			requestPage();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int selectedPos = data.getIntExtra("position",
					gridView.getSelectedItemPosition());
			if (selectedPos != gridView.getSelectedItemPosition()) {
				gridView.setSelection(selectedPos);
			}
			boolean update = data.getBooleanExtra("addToGood", false);
			if (update) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

		// The host activity must implement UploadCallback, or this cast throws ClassCastException.
		hostListener = (ImageUploadFragment.UploadCallback) activity;
	}

	@Override
	public void onClick(View v) {
		// Only the search box is handled: a tap opens the search screen with channel 7.
		switch (v.getId()) {
			case R.id.searchEdit:
				Intent intentSearch = new Intent(activity,
						BestBeatifulLibSearchActivity.class);
				intentSearch.putExtra("channel", 7);
				startActivity(intentSearch);
				activity.overridePendingTransition(R.anim.translate_right_in,
						R.anim.scale_alpha_small);
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_best_libs_galleries,
				null);
		searchEdit = (EditText) view.findViewById(R.id.searchEdit);

		loadingView = view.findViewById(R.id.loadingLayout);

		// The box cannot take focus, so a tap acts as a button for the search screen instead of
		// opening the keyboard.
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);
		emptyContainer = (FrameLayout) view.findViewById(R.id.emptyContainer);
		refreshLayout = (PullToRefreshGridView) view
				.findViewById(R.id.gridviewContainer);
		gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);

		refreshLayout.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterNetworkReceiver();
		getActivity().unbindService(serviceConnection);
		cancelRequest();
		currentPage = 1;
		totalPages = 0;
		libList.clear();
	}

	/**
	 * A task not yet cancelled is cancelled and its callback cleared; the reference is dropped in
	 * either case.
	 */
	public final void cancelRequest() {
		if (requestTask != null) {
			if (!requestTask.isCancelled()) {
				requestTask.cancel(true);
				requestTask.setCallback(null);
			}
			requestTask = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| event != null
				&& event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(getActivity(),
				BestBeautifulLibImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("from", "newest");
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.alpha_no,
				R.anim.translate_right_in_close);
	}

	/**
	 * For each item with a non-blank URL, "{type}" is replaced by sizeType, e.g.
	 * ".../{type}/a.jpg" becomes ".../small/a.jpg", and the image is loaded only when its cache
	 * file does not exist yet. Runs over the whole list each time, so earlier items are skipped by
	 * the file check; each map holds its info under "bestLibsInfo".
	 */
	public final void downloadImages() {
		if (libList.size() <= 0) {
			return;
		}
		for (int i = 0; i < libList.size(); i++) {
			BestLibsInfo info = libList.get(i).get("bestLibsInfo");
			String itemUrl = info.getImageUrl();
			if (!StringUtils.isBlank(itemUrl)) {
				itemUrl = itemUrl.replace("{type}", sizeType);
				String srcImagePath = CachePaths.getPrefixedImagePath(itemUrl,
						sizeType);
				if (StringUtils.isEmpty(srcImagePath)) {
					continue;
				}
				File imageFile = new File(srcImagePath);
				if (!imageFile.exists()) {
					CoverDownloadListener listener = new CoverDownloadListener(
							this, srcImagePath);
					dataManager.loadImage(itemUrl, listener);
				}
			}
		}
	}

	/**
	 * Listens for connectivity broadcasts; unregisterNetworkReceiver in onDestroy removes it.
	 */
	public final void registerNetworkReceiver() {
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkChangeReceiver();
		activity.registerReceiver(networkReceiver, filter);
	}

	@Override
	public void onPostExecute(Object result) {
		loading = false;
		if (showLoadingView) {
			loadingView.setVisibility(View.GONE);
			showLoadingView = false;
		}
		int what;
		if (result != null) {// 正常数据返回
			LoadResult loadResult = (LoadResult) result;

			currentPage = loadResult.getPage();
			totalPages = loadResult.getPageCount();
			int totalCount = loadResult.getTotalCount();
			if (totalCount > currentPage * 15) {
				hasMore = true;
			} else {
				hasMore = false;
			}
		}

		// pendingList is null here when the network receiver dropped it; an empty buffer during a
		// refresh shows the no-connectivity toast and keeps the old items.
		if (pendingList != null) {
			if (pendingList.size() > 0) {
				if (refreshing.get()) {
					libList.clear();
				}
				libList.addAll(pendingList);

				// The service is given the whole list after every merge, not just the new page.
				if (imageServiceCallback != null) {
					imageServiceCallback.putItems("newest",
							libList);
				}

				adapter.notifyDataSetChanged();
			} else if (pendingList.size() == 0 && refreshing.get()) {
				ToastUtils.showMessage(activity, this
						.getString(R.string.toast_noconnectivity));
			}
		}

		downloadImages();

		// Clearing the buffer makes late onUpdateProgress calls do nothing until the next
		// onPreExecute.
		pendingList = null;

		// 首页加载结束，通知状态页
		if (currentPage == 1 && !showLoadingView && !refreshing.get()) {
			// After its first call initChildFragment does nothing, so the status fragment is added
			// only once.
			initChildFragment();
			if (result == null) {
				what = msgLoadFailed;
			} else {
				what = msgNoData;
			}
			handler.obtainMessage(what).sendToTarget();
		}

		// A failed next-page request gives the page number back, so the next scroll asks for it
		// again.
		if (result == null && currentPage > 1 && !refreshing.get()) {
			// Example: a scroll raised the page from 2 to 3; the failed request sets it back to 2.
			currentPage--;
		}

		// Runs last so every check above still sees the refresh flag set.
		if (refreshing.get()) {
			refreshLayout.onRefreshComplete();
			refreshing.set(false);
		}
	}

	@Override
	public void onPreExecute() {
		pendingList = new ArrayList<Map<String, BestLibsInfo>>();
		loading = true;
		if (showLoadingView) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		cancelRequest();
		if (showLoadingView) {
			loadingView.setVisibility(View.GONE);
		}
		showLoadingView = false;
		totalPages = 0;
		refreshing.set(true);
		currentPage = 1;
		requestPage();

	}

	@Override
	public void onRetry() {
		totalPages = 0;
		currentPage = 1;
		showLoadingView = false;
		refreshing.set(false);
		requestPage();
	}

	@Override
	public void onUpdateProgress(Object object) {
		if (object != null && object instanceof Map<?, ?>) {
			if (pendingList != null) {
				pendingList.add((Map<String, BestLibsInfo>) object);
			}
		}
	}

	/**
	 * Only a created receiver is unregistered.
	 */
	public final void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			activity.unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * On connect, hands the service the live list under "newest" and a LoadMoreCallback2 so the
	 * service can ask for further pages.
	 */
	class LibServiceConnection implements ServiceConnection {

		// 供 LoadMoreCallback2 访问所在的 Fragment
		final NewestLibsFragment fragment = NewestLibsFragment.this;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			imageServiceCallback = (BestBeautifulLibImageService.ServiceBinder) service;
			imageServiceCallback.putItems("newest", libList);
			imageServiceCallback.addActionListener(
					"newest",
					new LoadMoreCallback2(this));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	/**
	 * The loss branch runs only when both mobile and Wi-Fi info exist and neither is connected;
	 * then a running task is cancelled, and if one was loading, its buffer is dropped and
	 * onPostExecute(null) closes it as a failure.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {
		public final String tag = NetworkChangeReceiver.class.getSimpleName();

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobNetInfo != null && mobNetInfo.isConnected()
					|| wifiNetInfo != null && wifiNetInfo.isConnected()) {
			} else if (mobNetInfo != null && !mobNetInfo.isConnected()
					&& wifiNetInfo != null && !wifiNetInfo.isConnected()) {
				notifyHostPage(R.string.toast_noconnectivity);
				if (requestTask != null) {
					if (!requestTask.isCancelled()) {
						requestTask.cancel(true);
						requestTask.setCallback(null);
						if (loading) {
							pendingList = null;
							onPostExecute(null);
						}
					}
				}
			}
		}
	}

	/**
	 * Reports the message to the host activity's onError, if a host was attached.
	 */
	public final void notifyHostPage(int msgId) {
		if (hostListener != null) {
			hostListener.onError(msgId);
		}
	}

	/**
	 * gallerySource is the same status fragment, shown in emptyContainer, seen as a
	 * StatusListener.
	 */
	public final void initChildFragment() {
		if (firstLoad) {
			galleryFragment = StatusFragment.show(this,
					getChildFragmentManager(), R.id.emptyContainer);
			gallerySource = (StatusListener) galleryFragment;
			firstLoad = false;
		}
	}

	/**
	 * The URL takes currentPage and the page size 15, the same 15 that onPostExecute uses for
	 * hasMore; requestTask is replaced by the new task.
	 */
	public final void requestPage() {
		String url = String.format(ApiUrls.newPostersUrl, currentPage,
				15);
		ErrorLogger.logWithTag("最新   ", url);
		requestTask = new BestLibsLoadTask();
		requestTask.setCallback(this);
		requestTask.execute(url);
	}

	/**
	 * Static accessors over the fragment's fields for other classes in this package.
	 */
	static Activity getActivityStatic(NewestLibsFragment f) {
		return f.activity;
	}

	static SimpleLibsAdapter getAdapter(NewestLibsFragment f) {
		return f.adapter;
	}

	static StatusListener getGalleryFragment(NewestLibsFragment f) {
		return f.gallerySource;
	}

	static void setFirstLoad(NewestLibsFragment f, boolean firstLoad) {
		f.firstLoad = firstLoad;
	}
}
