/*
 * Shows a paged list of courses fetched by OpenCourseRecommendTask, either by keyword search or
 * from a catalog, with mode and keyword kept in the fragment's arguments. reload resets paging and
 * the status bar, then loadPage builds the URL and starts the task. The task's callbacks clear the
 * adapter for a first page, add each item as it arrives and finally update the total, footer and
 * status. Scrolling to the end requests the next page, and the loading and loadingMore flags keep
 * loads from overlapping.
 */
package app.course.download;

import com.gartetor.R;
import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.rss.task.OpenCourseRecommendTask;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import app.video.model.LoadResult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gartetor.document.OpenCourseRecommendInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RecommendListFragment extends ListFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AsyncCallback, StatusFragment.RetryListener {
	public static final String TAG = "p";

	public OpenCourseRecommendTask loadTask;
	public int totalCount = 0;
	public RecommendAdapter adapter;
	public View footerView;
	public int pageNumber = 1;
	public final int pageSize = 20;

	public boolean loadingMore = false;
	public boolean loading;

	/**
	 * A newly constructed fragment has no arguments, so a bundle is created here.
	 */
	public static Fragment newInstance(String data, int mode) {
		Fragment fragment = new RecommendListFragment();
		Bundle args = fragment.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putString("data", data);
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	public void reload(String data, int mode) {
		// Arguments are written before loadPage so the URL uses the new mode and keyword;
		// resetState also creates pageBar, which onPostExecute uses.
		resetState();
		setMode(mode);
		setKeyword(data);
		loadPage();
	}

	@Override
	public void onRetry() {
		pageBar.showError(null, 0);
		reload(getData(), getMode());
	}

	/**
	 * Clears the task's callback before cancelling and drops the reference; both loaders call this
	 * first, so an older task is detached before a new one is wired up.
	 */
	public final void cancelTask() {
		if (loadTask != null) {
			loadTask.setCallback(null);
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask = null;
		}
	}

	public StatusListener pageBar;

	public String getKeyword() {
		return getData();
	}

	public String getData() {
		return getArguments().getString("data");
	}
	
	public int getMode() {
		return getArguments().getInt("mode");
	}

	public String getSearchText() {
		return getData();
	}

	public final void loadCatalog() {
		cancelTask();
		loadTask = new OpenCourseRecommendTask();
		loadTask.setCallback(this);
		String loadCataListData = String.format(ApiUrls.videosUrl,
				 getKeyword(), pageNumber, pageSize);
		AppLog.info(TAG, "loadCataListData " + loadCataListData);
		loadTask.execute(loadCataListData);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new RecommendAdapter(getActivity(), getListView());
		getListView().setAdapter(adapter);
		getListView().setOnScrollListener(this);
		reload(getData(), getMode());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btBack) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentSkeleton = inflater.inflate(
				R.layout.opencourse_recommendlist, container, false);
		// The footer is added here, before onActivityCreated sets the adapter, since older list
		// views reject addFooterView after setAdapter.
		footerView = inflater.inflate(R.layout.list_footer, null);
		ListView lv = (ListView) contentSkeleton.findViewById(android.R.id.list);
		lv.addFooterView(footerView);
		lv.setFooterDividersEnabled(true);
		return contentSkeleton;
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load cut off by onPause leaves loading set with no task, so it is started again.
		if (loading && loadTask == null) {
			reload(getData(), getMode());
		}
	}

	@Override
	public void onPostExecute(Object result) {
		LoadResult r = (LoadResult) result;
		// A result counts only if the server reports at least as many pages as the one requested.
		// For example, with pageCount 3, page 2 clears loadingMore so scrolling can load page 3.
		// Page 3 removes the footer without clearing loadingMore, so a load-more that reached it
		// stops further scroll loads.
		boolean hasResult = r != null && r.getPageCount() >= pageNumber;
		if (hasResult) {
			AppLog.info(TAG, "onPostExecute success");
			totalCount = r.getTotalCount();
			if (r.getPageCount() <= pageNumber) {
				getListView().removeFooterView(footerView);
			} else {
				loadingMore = false;
			}
			if (r.getTotalCount() == 0) {
				ToastUtils.showResource(getActivity(), R.string.waigrn);
				pageBar.showEmpty("获取数据为空，点击重试", 0);
			} else {
				pageBar.detach(getChildFragmentManager());
			}
		} else {
			pageBar.showEmpty(null, 0);
			AppLog.info(TAG, "onPostExecute failed" + adapter.getCount());
		}
		loading = false;
	}

	@Override
	public void onPreExecute() {
		loading = true;
		// Only a first-page load clears the list. The clear is posted through the list view just
		// like each later addInfo, so the queue runs it before the new rows are added.
		if (!loadingMore) { 
		    adapter.clear();
			AppLog.info(TAG, "onPreExecute clear");
		} else {
			AppLog.info(TAG, "onPreExecute is loading more");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: 20 rows plus the footer give totalItemCount 21; with totalCount 45, 21 - 1 - 0
		// = 20 < 45, so more exist. A load starts only when the last item is visible, no load is
		// running, and the user has scrolled or every row already fits on screen.
		boolean hasMore = totalItemCount - getListView().getFooterViewsCount()
				- getListView().getHeaderViewsCount() < totalCount;
		boolean isFullPage = totalItemCount > 1;
		boolean scrollEnd = firstVisibleItem + visibleItemCount == totalItemCount;
		boolean hasScroll = firstVisibleItem > 0;
		boolean hasData = visibleItemCount - getListView().getFooterViewsCount()
				- getListView().getHeaderViewsCount() == adapter.getCount();
		hasScroll = hasScroll || hasData;
		boolean needLoadMore = isFullPage && scrollEnd && !loadingMore && !loading
				&& hasMore && hasScroll;
		if (needLoadMore) {
			// Without network nothing changes, so the next scroll event tries again.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				footerView.setVisibility(View.VISIBLE);
				loadingMore = true;
				pageNumber++;
				AppLog.info(TAG, "onScroll loading more");
				loadPage();
			} else {
				ToastUtils.showNoNetwork(getActivity());
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onUpdateProgress(Object values) {
		final OpenCourseRecommendInfo info = (OpenCourseRecommendInfo) values;
		adapter.addInfo(info);
	}

	// mode 1 searches by keyword, mode 0 loads a catalog
	public final void loadPage() {
		// Any other mode starts no task.
		if (getMode() == 1) {
			loadSearch();
		} else if(getMode() == 0){
			loadCatalog();
		}
	}

	public final void loadSearch() {
		cancelTask();
		loadTask = new OpenCourseRecommendTask();
		loadTask.setCallback(this);
		String utf8Query = getSearchText();
		// UTF-8 is supported on every Java platform, so the fallback to the raw text is only a
		// guard.
		try {
			utf8Query = URLEncoder.encode(utf8Query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			utf8Query = getSearchText();
		}
		String loadUrl = String.format(ApiUrls.searchVideosUrl, utf8Query, pageNumber,
				pageSize);
		AppLog.info(TAG, "loadSearchData " + loadUrl);
		loadTask.execute(loadUrl);
		loading = true;
	}

	public final void resetState() {
		pageNumber = 1;
		loading = true;
		loadingMore = false;
		// Puts the footer back if an earlier last-page result removed it.
		if (getListView().getFooterViewsCount() == 0) {
			getListView().addFooterView(footerView);
		}
		// pageBar is created only here, so onPostExecute and onRetry depend on reload having run
		// once.
		pageBar = (StatusListener) StatusFragment.show(this,
				getChildFragmentManager(), R.id.error_action);
		pageBar.setSubtitle(getString(R.string.please_wait));
	}

	public void setMode(int mode) {
		// Stored in the arguments so getMode and getData, which read only the bundle, see the new
		// values.
		getArguments().putInt("mode", mode);
	}

	public void setKeyword(String data) {
		getArguments().putString("data", data);
	}

}
