/*
 * Runs a keyword search and shows the hits in a grid, one page at a time. resetSearch clears all
 * state, and requestPage starts a BestLibsLoadTask that calls back here. onPreExecute marks
 * loading, onUpdateProgress stages each row in pendingResults, and onPostExecute merges the staged
 * rows into results, queues cover downloads and refreshes the grid. The next page is requested
 * when the grid is scrolled to its end or when the image service runs LoadMoreCallback3. The
 * results list is also handed to the bound image service under the search key.
 */
package app.library.gallery;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.rss.task.BestLibsLoadTask;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import app.video.model.LoadResult;
import app.video.util.ErrorLogger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibImageService;
import com.gartetor.widget.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class SearchResultFragment extends Fragment implements AsyncCallback,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StatusFragment.RetryListener {

	public final int searchRequestCode = 5;
	public PullToRefreshGridView gridContainer = null;
	public GridView gridView = null;
	public ProgressBar progressBar = null;
	public Activity hostActivity = null;
	public StatusListener loadingFragment;
	public TextView emptyView = null;
	/**
	 * Set through setKeyword. While it is blank, onRetry does nothing.
	 */
	public String keyword = "";
	public String imageType = "small";

	/**
	 * One-based page to request next; onPostExecute overwrites it with the page the result
	 * reports.
	 */
	public int page = 1;
	/**
	 * Page count from the last result. It is 0 before any result and after a result with no pages;
	 * the latter shows the empty text.
	 */
	public int totalPages = 0;

	public int pageSize = 15;

	public BestLibsLoadTask dataTask = null;

	public SimpleLibsAdapter gridAdapter = null;

	/**
	 * results is what the grid shows, and pendingResults stages the running load's rows until
	 * onPostExecute merges them. Both are created in onActivityCreated, so they are null before it
	 * runs.
	 */
	public ArrayList<Map<String, BestLibsInfo>> results = null;
	public ArrayList<Map<String, BestLibsInfo>> pendingResults = null;

	/**
	 * Together these gate requestPage: a request starts only while nothing is loading and more
	 * rows remain.
	 */
	public boolean loading = false;
	public boolean hasMore = true;

	public Fragment fragment;

	public BestBeautifulLibImageService.ServiceBinder serviceBinder;

	public SearchServiceConnection serviceConnection;

	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	
	public View loadingView = null;

	public static SearchResultFragment newInstance() {
		return new SearchResultFragment();
	}

	/**
	 * Cancels the task with interruption, detaches this fragment as its callback, and resets
	 * loading so requestPage's guard lets a new task start.
	 */
	public final void cancelTask() {
		if (dataTask != null) {
			if (!dataTask.isCancelled()) {
				dataTask.cancel(true);
			}
			dataTask.setCallback((AsyncCallback) null);
			loading = false;
			dataTask = null;
		}
	}

	/**
	 * Queues a download of the small cover for each row with a non-blank image URL that the loader
	 * cannot yet read from its local cache path. It walks all of results on every page, and the
	 * loadLocalBitmap check skips rows cached earlier.
	 */
	public final void loadCovers() {
		if (results.size() <= 0) {
			return;
		}
		
		for (int index = 0; index < results.size(); index++) {
			Map<String, BestLibsInfo> position = results.get(index);
			BestLibsInfo infoTmp = position.get("bestLibsInfo");
			String coverUrl = infoTmp.getImageUrl();
			if (StringUtils.isBlank(coverUrl)) {
				continue;
			}
			
			String httpImageUrl = coverUrl.replace("{type}", imageType);
			
			String imagePath = CachePaths.getPrefixedImagePath(httpImageUrl, imageType);
			
			Bitmap coverBitmap = imageLoader.loadLocalBitmap(imagePath);
			if (coverBitmap != null) {
				continue;
			}
			imageLoader.loadImage(httpImageUrl, new SearchCoverSaveListener(this, imagePath));
		}
	}

	public static SimpleLibsAdapter getGridAdapter(SearchResultFragment fragment) {
		return fragment.gridAdapter;
	}

	public String getKeyword() {
		return this.keyword;
	}

	/**
	 * The counter moves even when requestPage's guard then starts nothing; the next successful
	 * result resets page from the server.
	 */
	public final void loadNextPage() {
		page++;
		requestPage();
	}

	/**
	 * The old task is cancelled before the lists are cleared, and the adapter is told before the
	 * new request, so the grid empties first.
	 */
	public final void resetSearch() {
		page = 1;
		totalPages = 0;
		hasMore = true;
		cancelTask();
		pendingResults.clear();
		results.clear();
		gridAdapter.notifyDataSetChanged();
		requestPage();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		fragment = StatusFragment.show(this, getChildFragmentManager(),
				R.id.content);
		loadingFragment = (StatusListener) fragment;

		results = new ArrayList<Map<String, BestLibsInfo>>();
		pendingResults = new ArrayList<Map<String, BestLibsInfo>>();

		gridAdapter = new SimpleLibsAdapter(getActivity(), results);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		resetSearch();

		// Unbinds any earlier connection before binding again, so a repeated onActivityCreated
		// does not leave it bound.
		if (serviceConnection != null) {
			getActivity().unbindService(serviceConnection);
		}
		serviceConnection = new SearchServiceConnection();
		getActivity().bindService(
				new Intent(getActivity(), BestBeautifulLibImageService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Scrolls the grid to the position the viewer ended on when it differs from the
			// selected one. addToGood only triggers a redraw.
			int originlPosition = data.getIntExtra("position",
					gridView.getSelectedItemPosition());
			if (originlPosition != gridView.getSelectedItemPosition()) {
				gridView.setSelection(originlPosition);
			}

			boolean addToGood = data.getBooleanExtra("addToGood", false);
			if (addToGood) {
				gridAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result2, null);

		view.findViewById(R.id.header_layout).setVisibility(View.GONE);

		gridContainer = (PullToRefreshGridView) view.findViewById(R.id.book_grid);
		gridContainer.setPullToRefreshEnabled(false);
		gridView = gridContainer.getRefreshableView();

		emptyView = (TextView) view.findViewById(R.id.txt_empty);
		
		loadingView = view.findViewById(R.id.loading_layout);
		
		gridContainer.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Besides unbinding and cancelling, this resets paging and empties results; pendingResults
		// is left as it is.
		getActivity().unbindService(serviceConnection);
		cancelTask();
		page = 1;
		totalPages = 0;
		results.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(getActivity(),
				BestBeautifulLibImageActivity.class);
		// Sends the grid position to the viewer with the search source and request code 5; the
		// result returns to onActivityResult.
		intent.putExtra("position", position);
		intent.putExtra("from", "search");
		startActivityForResult(intent, searchRequestCode);
		getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	public void onPostExecute(Object data) {
		loadingView.setVisibility(View.GONE);
		loading = false;
		boolean success = data != null;
		if (success) {
			LoadResult result = (LoadResult) data;
			page = result.getPage();
			totalPages = result.getPageCount();
			
			int total = result.getTotalCount();
			// hasMore stays true while the total exceeds the rows up to this page. With 40 rows
			// and 15 per page, page 2 gives 40 > 30, so more remain; page 3 gives 40 > 45, which
			// fails, so none remain.
			if (total > page * pageSize) {
				hasMore = true;
			} else {
				hasMore = false;
			}
			
			// After the merge, the same results list is pushed to the service. The staging list is
			// cleared only on this success path.
			results.addAll(pendingResults);
			// Covers are queued after this page's rows are merged into results.
			loadCovers();
			gridAdapter.notifyDataSetChanged();
			if (serviceBinder != null) {
				serviceBinder.putItems("search", results);
			}
			pendingResults.clear();
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("没有搜索到相关信息");
		}

		if (success) {
			loadingFragment.detach(getChildFragmentManager());
			emptyView.setVisibility(View.GONE);
			// A successful result with zero pages counts as no hits, so the empty text is shown
			// again after being hidden just above.
			if (totalPages == 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText("没有搜索到相关信息");
			}
		} else {
			// On failure, the status fragment shows the fetch-failure text, with the
			// network-failure text on its own line above it when no network is available.
			if (NetworkUtils.isNetworkAvailable(hostActivity)) {
				loadingFragment.showEmpty(getString(R.string.str_prompt_fetch_fail), 0);
			} else {
				loadingFragment.showEmpty(
						getString(R.string.str_prompt_network_fail) + '\n'
								+ getString(R.string.str_prompt_fetch_fail), 0);
			}
		}
	}

	@Override
	public void onPreExecute() {
		loadingView.setVisibility(View.VISIBLE);
		loading = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops with the last item in view;
		// onScroll does nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadNextPage();
			}
		}
	}

	@Override
	public void onUpdateProgress(Object progress) {
		// Rows arrive one per progress call and are staged, not shown, until onPostExecute.
		if (progress == null) {
			return;
		}
		Map<String, BestLibsInfo> libInfo = (Map<String, BestLibsInfo>) progress;
		pendingResults.add(libInfo);
	}

	public final void requestPage() {
		// A new task is made only when the guard below runs it, so the reference stays on the
		// running task otherwise.
		String tmpKeyword = getKeyword();
		
		try {
			// The keyword is URL-encoded as UTF-8 for the query; if encoding throws, the raw
			// keyword is used.
			tmpKeyword = URLEncoder.encode(tmpKeyword, "UTF-8");					
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			tmpKeyword = getKeyword();
		}
		
		if (!loading && hasMore) {
			dataTask = new BestLibsLoadTask();
			dataTask.setCallback(this);
			// The search URL is filled with page, pageSize and the encoded keyword, in that order.
			String httpUrl = String.format(ApiUrls.searchPostersUrl, page, pageSize, tmpKeyword);
			
			ErrorLogger.logWithTag("lxy", httpUrl);
			dataTask.execute(new String[] { httpUrl });
		}
	}

	public static BestBeautifulLibImageService.ServiceBinder setServiceBinder(SearchResultFragment fragment, BestBeautifulLibImageService.ServiceBinder serviceBinder) {
		return fragment.serviceBinder = serviceBinder;
	}
	
	public static BestBeautifulLibImageService.ServiceBinder getServiceBinder(SearchResultFragment fragment) {
		return fragment.serviceBinder;
	}

	class SearchServiceConnection implements ServiceConnection {

		// Outer fragment, used by the load-more callback
		final SearchResultFragment owner = SearchResultFragment.this;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setServiceBinder(SearchResultFragment.this, (BestBeautifulLibImageService.ServiceBinder) service);
			getServiceBinder(SearchResultFragment.this).putItems("search", getResults(SearchResultFragment.this));
			// Registering LoadMoreCallback3 under the search key lets the service request further
			// pages through this fragment.
			getServiceBinder(SearchResultFragment.this).addActionListener("search", new LoadMoreCallback3(this));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void onRetry() {
		if (!StringUtils.isBlank(keyword)) {
			resetSearch();
		}
	}
	
	public static ArrayList getResults(SearchResultFragment fragment) {
		return fragment.results;
	}
	
	public static boolean isLoading(SearchResultFragment fragment) {
		return fragment.loading;
	}
	
	public static int getPage(SearchResultFragment fragment) {
		return fragment.page;
	}
	
	/**
	 * Returns the page from before the increment, as post-increment does.
	 */
	public static int incrementPage(SearchResultFragment fragment) {
		return fragment.page++;
	}
	
	public static int getTotalPages(SearchResultFragment fragment) {
		return fragment.totalPages;
	}
	
	public static void refreshPage(SearchResultFragment fragment) {
		fragment.requestPage();
	}
}
