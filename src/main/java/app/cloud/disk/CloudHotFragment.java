/*
 * Shows a pull-to-refresh, pageable list of hot cloud files, fetched 20 per page. onCreateView
 * builds the views and passes the same files list and adapter to a CloudDiskController, then asks
 * it for page 1. The controller reports back through the LoadListener callback onNoMoreData, which
 * ends any running refresh or page spinner. Pulling down reloads page 1, and reaching the end asks
 * for the page after the last one loaded. Tapping a row opens CloudFileActivity for that file.
 */
package app.cloud.disk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiUrls;
import app.search.ui.SearchLauncher;
import app.base.BaseFragment;

import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileActivity;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CloudHotFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CloudDiskController.LoadListener,
		PullToRefreshListView.OnRefreshListener, PullToRefreshAndLoadListView.LoadNextPageListener {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the search launcher, which onCreateView built around the search button.
		searchHelper.handleResult(requestCode,resultCode,data);
	}
	
	public PullToRefreshAndLoadListView listView;
	public List<CloudFile> files;
	public CloudDiskAdapter adapter;
	public TextView titleView;
	public Button backButton;
	public ImageView searchButton;
	public View waitView;

	public CloudDiskController presenter;
	public SearchLauncher searchHelper;

	/**
	 * Must run before the controller is set up, because it creates the files list and adapter that
	 * the controller is handed.
	 */
	public void initViews(View view) {
		listView = (PullToRefreshAndLoadListView) findView(view, getViewId("lvContent"));
		backButton = (Button) findView(view, getViewId("btnBack"));
		searchButton = (ImageView) findView(view, getViewId("btnDone"));
		titleView = (TextView) findView(view, getViewId("tvTitle"));
		waitView = findView(view, getViewId("pbWait"));

		files = new ArrayList<CloudFile>();
		adapter = new CloudDiskAdapter(getActivity(), files);
		listView.enableLoadNextPage();
		listView.setOnRefreshListener(this);
		listView.setLoadNextPageListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		titleView.setText(getStringId("cloud_hot"));
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(getDrawableId("iv_search_bg"));
		searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNoMoreData() {
		// The reply can arrive after the user has left, so the views are touched only while the
		// fragment is still attached to a live activity.
		if (getActivity() == null || getActivity().isFinishing()
				|| isDetached()) {
			return;
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (listView.isLoadingNextPage()) {
			listView.onLoadNextPageComplete();
		}
		// Each time a load ends, the controller decides whether the list keeps offering another
		// page.
		listView.setHasMoreData(presenter.hasMorePages());
	}

	@Override
	public void onLoadNextPage() {
		// getResult is null until the first page has loaded, so paging waits until then.
		if (presenter.getResult() == null) {
			listView.onLoadNextPageComplete();
			return;
		}
		// Example: if the last result's max value is 3, page 4 is requested with 20 rows.
		int page = presenter.getResult().getMaxValue() + 1;
		presenter.loadMore(ApiUrls.hotYunFileListUrl(page, 20));
	}

	@Override
	public void onClick(View view) {
		if (view.equals(backButton)) {
			getActivity().finish();
		} 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId("cloud_list"), null);
		initViews(view);

		searchHelper = new SearchLauncher(getActivity(),searchButton);
		presenter = new CloudDiskController();
		presenter.setFiles(files);
		presenter.setAdapter(adapter);
		presenter.setEmptyView(waitView);
		presenter.setListener(this);
		presenter.load(ApiUrls.hotYunFileListUrl(1, 20));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows. With one header, a tap at position 1 maps to files
		// index 0, and a tap on the header itself gives a negative index and is ignored.
		position = position - listView.getHeaderViewsCount();
		if (position < 0 || position >= files.size()) {
			return;
		}
		CloudFile file = files.get(position);
		Intent intent = new Intent(getActivity(), CloudFileActivity.class);
		// The hot list passes isDisk true; the personal disk screen passes false for its folders.
		intent.putExtra("disk", file);
		intent.putExtra("isDisk", true);
		startActivity(intent);
		getActivity().overridePendingTransition(getAnimId("slide_in_right"),
				getAnimId("scale_out_left"));
	}

	@Override
	public void onRefresh() {
		// Uses load with page 1 rather than loadMore, so a pull starts again from the first page.
		presenter.load(ApiUrls.hotYunFileListUrl(1, 20));
	}
}
