/*
 * Shows cloud search results for the keyword and search type in the fragment arguments, in a
 * pull-to-refresh list that also loads further pages. onCreateView binds the views and builds an
 * adapter over the shared results list, then hands both to a CloudDiskController. The controller
 * loads page 1 and reports back through the LoadListener callbacks. Pages are 20 items each, and
 * the search icon goes through a SearchLauncher, whose activity results this fragment forwards to
 * it.
 */
package app.search.ui;

import app.api.ApiUrls;
import app.base.BaseFragment;
import app.cloud.disk.CloudDiskAdapter;
import app.cloud.disk.CloudDiskController;
import app.cloud.disk.CloudFileAdapter;
import app.cloud.disk.ShelfHelper;
import app.db.BookDao;
import app.home.BaseListAdapter;
import app.util.ToastUtils;
import download.manager.DownloadServiceConnection;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileActivity;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 *  显示云端搜索结果的列表
 */
public class CloudSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		CloudDiskController.LoadListener, PullToRefreshListView.OnRefreshListener, PullToRefreshAndLoadListView.LoadNextPageListener{

	/**
	 * Injected; only the adapter for search type 1 receives it.
	 */
	@Inject
	public BookDao bookDao;
	
	public Button backButton;
	public ImageView doneButton;
	public TextView titleView;
	public PullToRefreshAndLoadListView listView;
	public View waitView;
	public String keyword;
	public int searchType;
	public CloudDiskController presenter;
	public BaseListAdapter<CloudFile> adapter;
	public SearchLauncher launcher;
	
	public DownloadServiceConnection statsManager;
	public ShelfHelper helper;
	
	/**
	 * Created in onCreateView and handed to both the adapter and the controller, so both work on
	 * the same list.
	 */
	public List<CloudFile> results;
	
	/**
	 * Must run before SearchLauncher and loadArguments, which use doneButton and titleView; the
	 * done button's click listener is set by SearchLauncher, not here.
	 */
	public void bindViews(View v) {
		listView = (PullToRefreshAndLoadListView) findView(v, getViewId("lvContent"));
		backButton = (Button) findView(v, getViewId("btnBack"));
		doneButton = (ImageView) findView(v, getViewId("btnDone"));
		titleView = (TextView) findView(v, getViewId("tvTitle"));
		waitView = findView(v, getViewId("pbWait"));
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		doneButton.setImageResource(getDrawableId("iv_search_bg"));
		doneButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNoMoreData() {
		// Returns early if the activity is gone, finishing or detached, so no view or toast is
		// touched then.
		if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
			return;
		}
		
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		
		if (listView.isLoadingNextPage()) {
			listView.onLoadNextPageComplete();
		}
		
		// The toast appears only when the results list is still empty, e.g. when page 1 returned
		// nothing.
		if (results.isEmpty()) {
			ToastUtils.showResource(getActivity(), getStringId("no_search_result_try_other_keyword"));
		}
		
		listView.setHasMoreData(presenter.hasMorePages());
	}

	@Override
	public void onLoadNextPage() {
		// getResult is null until the first page has loaded, so paging waits until then.
		if (presenter.getResult() == null) {
			listView.onLoadNextPageComplete();
			return;
		}
		// The next page is one past the result's max value, e.g. a max of 3 requests page 4 with
		// 20 items.
		int nextPage = presenter.getResult().getMaxValue() + 1;
		String url = ApiUrls.yunSearchUrl(keyword, searchType, nextPage, 20);
		presenter.loadMore(url);
	}
	
	/**
	 * Type 1 gets the file adapter wired to the shelf helper and the book DAO, and every other
	 * type gets the disk adapter; both wrap the shared results list.
	 */
	public final BaseListAdapter<CloudFile> createAdapter(int type) {
		if (type == 1) {
			CloudFileAdapter localAdapter = new CloudFileAdapter(getActivity(), results);
			localAdapter.setFileDownload(helper);
			localAdapter.setBookDao(bookDao);
			return localAdapter;
		}
		else {
			return new CloudDiskAdapter(getActivity(), results);
		}
	}

	public final boolean isNewIntent() {
		// Needs arguments to be set; a missing flag reads as false.
		return getArguments().getBoolean("newIntent");
	}

	public final void loadArguments() {
		keyword = getArguments().getString("keyword");
		searchType = getArguments().getInt("searchType", 1);
		titleView.setText(getString(getStringId("cloud_search_xxx_result"), new Object[]{keyword}));
		adapter = createAdapter(searchType);
		listView.setAdapter(adapter);
		// On the first call from onCreateView the controller is still null, and onCreateView gives
		// it the adapter itself; later calls swap the new adapter into the existing controller.
		CloudDiskController presenter = this.presenter;
		if (presenter != null) {
			presenter.setAdapter(adapter);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The launcher acts only on its own request code.
		launcher.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			getActivity().finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound here and unbound in onDestroy; the shelf helper built from it goes to the file
		// adapter.
		statsManager = new DownloadServiceConnection();
		// 绑定文件下载服务
		statsManager.bind(getActivity());
		helper = new ShelfHelper(getActivity(), statsManager);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutId("cloud_list"), null);
		bindViews(v);
		launcher = new SearchLauncher(getActivity(), doneButton);
		
		results = new ArrayList<CloudFile>();
		listView.enableLoadNextPage();
		listView.setOnRefreshListener(this);
		listView.setLoadNextPageListener(this);
		listView.setOnItemClickListener(this);
		
		loadArguments();
		
		presenter = new CloudDiskController();
		presenter.setFiles(results);
		presenter.setAdapter(adapter);
		presenter.setEmptyView(waitView);
		presenter.setListener(this);
		String url = ApiUrls.yunSearchUrl(keyword, searchType, 1, 20);
		presenter.load(url);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		statsManager.unbind();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(searchType == 2) {
			// Header rows shift positions, so the index is made relative to results and
			// range-checked, e.g. with one header a click at 3 opens results[2].
			position = position - listView.getHeaderViewsCount();
			if (position >= 0 && position < results.size()) {
				CloudFile disk = results.get(position);
				Intent intent = new Intent(getActivity(), CloudFileActivity.class);
				intent.putExtra("disk", disk);
				intent.putExtra("isDisk", true);
				startActivity(intent);
				getActivity().overridePendingTransition(getAnimId("slide_in_right"), getAnimId("scale_out_left"));
			}
		}
	}

	@Override
	public void onRefresh() {
		String url = ApiUrls.yunSearchUrl(keyword, searchType, 1, 20);
		presenter.load(url);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With the newIntent flag, the keyword and type are re-read, the adapter is rebuilt and
		// page 1 is fetched again; onStart makes the same check.
		if (isNewIntent()) {
			loadArguments();
			onRefresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isNewIntent()) {
			loadArguments();
			onRefresh();
		}
	}
}
