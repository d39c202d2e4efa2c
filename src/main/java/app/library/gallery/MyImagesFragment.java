/*
 * Lists the user's own gallery entries page by page and shares them with a bound image service.
 * onCreateView builds the list with a footer progress row. onActivityCreated creates the adapter
 * over the items list, shows a status fragment, loads the first page and binds the service, which
 * receives that list under the key my together with a LoadMoreCallback. Reaching the end of the
 * list, or the service callback, calls loadNextPage, which advances pageNumber only while it is
 * below pageCount. Helper classes read and write this fragment's state through the static
 * accessors.
 */
package app.library.gallery;

import com.gartetor.R;
import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.rss.task.BestLibsLoadTask;
import app.rss.task.UrlLoadTask;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gartetor.document.BestLibsInfo;
import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibImageService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyImagesFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, StatusFragment.RetryListener, View.OnClickListener {
    /**
     * Receives the position of a row whose select button was tapped.
     */
    interface ItemActionListener {
        void onItemAction(int position);
    }

	class LibServiceConnection implements ServiceConnection {

		public LibServiceConnection() {
		}

		// Gives helper classes access to the owning fragment.
		MyImagesFragment getFragment() {
			return MyImagesFragment.this;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is stored first because the following lines read it back through
            // getService.
            MyImagesFragment.setService(MyImagesFragment.this, (BestBeautifulLibImageService.ServiceBinder) binder);
            // Hands the items list to the service under the key my and registers the load-more
            // callback under the same key.
            MyImagesFragment.getService(MyImagesFragment.this).putItems("my", MyImagesFragment.getItems(MyImagesFragment.this));
            MyImagesFragment.getService(MyImagesFragment.this).addActionListener("my", new LoadMoreCallback(LibServiceConnection.this));
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}

	}

	public final String imageType = "small";
	public final int pageSize = 8;
	public ImageLoaderManager imageLoader;

	public View footerView;
	public LinearLayout retryLayout;
	public ListView listView;
	public RelativeLayout footerProgress;

	public BestLibsAdapter adapter;
    public List<Map<String, BestLibsInfo>> items;

	public BestLibsLoadTask pageTask;
	public UrlLoadTask infoTask;
	/**
	 * 1-based index of the last requested page; loadNextPage advances it and onDestroy resets it
	 * to 1.
	 */
	public int pageNumber = 1;
	/**
	 * Total number of pages, stored through setPageCount; while it stays 0, no further page is
	 * requested.
	 */
	public int pageCount = 0;
    public StatusListener dialog;
	/**
	 * This class only reads the flag, and it is assigned through setLoading; scroll and service
	 * triggers skip while it is true.
	 */
	public boolean loading = false;
    public boolean refreshing;
	public ImageLoadListener reloadListener = null;

	public LibServiceConnection connection;
    public List<Map<String, BestLibsInfo>> allItems;

    public Activity hostActivity = null;

    public BestBeautifulLibImageService.ServiceBinder service;

    /**
     * Installed on the adapter in onActivityCreated, so select-button taps reach this handler.
     */
    public MyImagesFragment.ItemActionListener itemListener = new DeleteDialogHandler(this);

	public MyImagesFragment() {
		imageLoader = ImageLoaderManager.getInstance();
	}

	// Accessors used by the helper classes of this screen.
	public static boolean isLoading(MyImagesFragment fragment) {
		return fragment.loading;
	}

	public static List getAllItems(MyImagesFragment fragment) {
		return fragment.allItems;
	}

	public static BestBeautifulLibImageService.ServiceBinder getService(MyImagesFragment fragment) {
		return fragment.service;
	}

	public static boolean isRefreshing(MyImagesFragment fragment) {
		return fragment.refreshing;
	}

	public static StatusListener getDialog(MyImagesFragment fragment) {
		return fragment.dialog;
	}

	public static Activity getHostActivity(MyImagesFragment fragment) {
		return fragment.hostActivity;
	}

	public static UrlLoadTask getInfoTask(MyImagesFragment fragment) {
		return fragment.infoTask;
	}

	public static ImageLoadListener getReloadListener(MyImagesFragment fragment) {
		return fragment.reloadListener;
	}

	public static void requestNextPage(MyImagesFragment fragment) {
		fragment.loadNextPage();
	}

	public static int getPageCount(MyImagesFragment fragment) {
		return fragment.pageCount;
	}

	public static List getItems(MyImagesFragment fragment) {
		return fragment.items;
	}

	public static BestLibsAdapter getAdapter(MyImagesFragment fragment) {
		return fragment.adapter;
	}

	public static int getPageNumber(MyImagesFragment fragment) {
		return fragment.pageNumber;
	}

	public static LinearLayout getRetryLayout(MyImagesFragment fragment) {
		return fragment.retryLayout;
	}

	public static ListView getListView(MyImagesFragment fragment) {
		return fragment.listView;
	}

	public static View getFooterView(MyImagesFragment fragment) {
		return fragment.footerView;
	}

	/**
	 * Setters return the value they store, so callers can assign and test it in one expression.
	 */
	public static boolean setLoading(MyImagesFragment fragment, boolean loading) {
		fragment.loading = loading;
		return loading;
	}

	public static boolean setRefreshing(MyImagesFragment fragment, boolean refreshing) {
		fragment.refreshing = refreshing;
		return refreshing;
	}

	public static BestBeautifulLibImageService.ServiceBinder setService(MyImagesFragment fragment, BestBeautifulLibImageService.ServiceBinder service) {
		fragment.service = service;
		return service;
	}

	public static StatusListener setDialog(MyImagesFragment fragment, StatusListener dialog) {
		fragment.dialog = dialog;
		return dialog;
	}

	public static UrlLoadTask setInfoTask(MyImagesFragment fragment, UrlLoadTask infoTask) {
		fragment.infoTask = infoTask;
		return infoTask;
	}

	public static void downloadCover(MyImagesFragment fragment, BestLibsInfo posterInfo) {
		fragment.loadCover(posterInfo);
	}

	public static int setPageCount(MyImagesFragment fragment, int pageCount) {
		fragment.pageCount = pageCount;
		return pageCount;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both lists and the adapter are recreated each time the activity is created, and the
		// adapter shows only entries added to this same items object.
		items = new ArrayList<Map<String, BestLibsInfo>>();
		allItems = new ArrayList<Map<String, BestLibsInfo>>();
		adapter = new BestLibsAdapter(getActivity(), items);
        adapter.setListener(itemListener);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

        // dialog is a StatusFragment shown in the layout container; onRetry uses it to reset the
        // error display.
        dialog = (StatusListener) StatusFragment.show(this, getChildFragmentManager(), R.id.layout_container);
        refreshing = false;
		loadPage(false);

		// Unbinds any earlier connection before binding a new one, so this fragment holds a single
		// binding.
		if (connection != null) {
			getActivity().unbindService(connection);
		}
		connection = new LibServiceConnection();

		Intent intent = new Intent(getActivity(), BestBeautifulLibImageService.class);
		getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads results from the detail screen started in onItemClick; requestCode is not
		// compared, so any returned data carrying these extras is handled.
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			boolean addToGood = data.getBooleanExtra("addToGood", false);

			// Scrolls to the entry the detail screen ended on, and redraws rows when it reports
			// addToGood.
			if (position != -1) {
				listView.setSelection(position);
			}
			if (addToGood) {
				adapter.notifyDataSetChanged();
			}
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.re_empty_retry: {
			if (reloadListener != null) {
				reloadListener.openUploadPage();
			}
		}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_myimages, null);
		listView = (ListView) contentView.findViewById(R.id.lv_beautiful_galleries);
		retryLayout = (LinearLayout) contentView.findViewById(R.id.re_empty_retry);
		retryLayout.setOnClickListener(this);

		footerView = inflater.inflate(R.layout.list_footer_progress, null);
		footerProgress = (RelativeLayout) footerView.findViewById(R.id.loadProgress);

		footerProgress.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		listView.setFooterDividersEnabled(false);

		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Relies on onActivityCreated having bound the connection. It then cancels the page
		// request, empties the list and resets paging to page 1 of 0.
		getActivity().unbindService(connection);
		cancelPageTask();
		items.clear();

		pageNumber = 1;
		pageCount = 0;

		// The callback is cleared before cancelling, so a late result no longer reaches this
		// fragment.
		if (infoTask != null) {
			infoTask.setCallback((AsyncCallback) null);
			if (!infoTask.isCancelled()) {
				infoTask.cancel(true);
			}
			infoTask = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the item count belong to the footer row and open nothing.
		if (position >= items.size()) {
			return;
		}
		
		Intent intent = new Intent(getActivity(), BestBeautifulLibImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("from", "my");
		// The detail activity gets the position and the source my; its result returns through
		// onActivityResult.
		startActivityForResult(intent, 0x08);
		getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts as an item, so a total of 1 or less means no entries are loaded yet.
		if (totalItemCount <= 1) {
			return;
		}

		// True when the last row is visible: with 10 entries plus the footer, first visible 6 and
		// 5 visible gives 11 == 6 + 5.
		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			if (!loading) {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// The footer progress is shown before loadNextPage, even when pageNumber has
					// already reached pageCount and no request follows.
					footerProgress.setVisibility(View.VISIBLE);
					listView.setFooterDividersEnabled(true);
					loadNextPage();
				} else {
					ToastUtils.showNoNetwork(getActivity());
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public static MyImagesFragment newInstance() {
		return new MyImagesFragment();
	}

    @Override
    public void onRetry() {
        // Clears the error display and drops any running request before loading the current page
        // again.
        dialog.showError(null, 0);
        cancelPageTask();
        loadPage(false);
    }

    public final void cancelPageTask() {
        if (pageTask != null) {
            // The callback is detached first so a cancelled task delivers nothing; the field is
            // cleared only when this call performs the cancel.
            pageTask.setCallback((AsyncCallback) null);
            if (!pageTask.isCancelled()) {
                pageTask.cancel(true);
                pageTask = null;
            }
        }
    }

	public final void loadNextPage() {
		// Example: with pageNumber 2 and pageCount 3, page 3 is loaded; the next call finds 3 < 3
		// false and does nothing.
		if (pageNumber < pageCount) {
			pageNumber++;
			loadPage(false);
		}
	}

	public final void loadCover(BestLibsInfo posterInfo) {
		String imageUrl = posterInfo.getImageUrl();

		if (!StringUtils.isBlank(imageUrl)) {
			// The small size replaces {type}, and the same URL is used for both the cache path and
			// the download.
			String smallImgUrl = imageUrl.replace("{type}", "small");

			String imagePath = CachePaths.getPrefixedImagePath(smallImgUrl, "small");
			if (!StringUtils.isEmpty(imagePath)) {
				File imageFile = new File(imagePath);
				// A download starts only when no cached file exists, and MyCoverSaveListener
				// receives the path to save to.
				if (!imageFile.exists()) {
					imageLoader.loadImage(smallImgUrl, new MyCoverSaveListener(this, imagePath));
				}
			}
		}
	}

	public void loadPage(boolean reload) {
		// Replaces pageTask; onRetry calls cancelPageTask first to stop the previous request.
		pageTask = new BestLibsLoadTask();
		int loadMode = reload ? 1 : 10;
		// A reload formats the URL with 1 and 1; a normal load uses pageNumber and 10, so page 2
		// gives format(myPostersUrl, 2, 10).
		String pageUrl = reload ? String.format(ApiUrls.myPostersUrl, 1, 1) : String.format(ApiUrls.myPostersUrl, pageNumber, loadMode);

		// The result handler receives this fragment and the reload flag.
		pageTask.setCallback(new MyLibraryLoadTask(this, reload));
		pageTask.execute(new String[]{pageUrl});
	}
	
	public void setReloadListener(ImageLoadListener listener) {
		this.reloadListener = listener;
	}

}
