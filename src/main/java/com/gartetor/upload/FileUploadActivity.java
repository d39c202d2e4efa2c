/*
 * Shows one page at a time of the server's upload history for a single resource type (file or
 * audio), and is the entry point for starting new uploads. Each page comes from an
 * UploadFileListTask whose URL is built from uploadType and pageIndex. Starting a new load first
 * cancels any unfinished one, so only one list task runs at a time. Scrolling to the bottom asks
 * for the next page when hasMore is set and loading is clear; both flags are set from outside
 * through the static setters near the end. An upload-success broadcast reloads page one, and the
 * import entry is shown only while the local cache holds items of this type.
 */
package com.gartetor.upload;

import app.base.BaseApplication;
import app.base.BaseFragmentActivity;
import app.bookimport.ScanImportPopup;
import app.upload.cache.UploadCacheDao;
import app.ApiUrls;
import app.rss.task.UploadFileListTask;
import app.upload3.HideAnimationListener;
import app.upload3.ListUploadTask;
import app.upload3.ScanResultNavigator;
import app.upload3.ShowAnimationListener;
import app.upload3.UploadResultHandler;
import app.upload3.UploadSwipeListener;
import app.upload3.UploadTask;
import app.upload.ui.UploadCallback;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import com.gartetor.R;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.service.UploadService;
import com.gartetor.widget.GestureRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件上传界面
 */
public class FileUploadActivity extends BaseFragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Points at the activity itself, so code below that needs a Context, such as the inflater,
	 * cache and network calls, can use this field.
	 */
	public Context context = this;
	public LayoutInflater inflater;
	public ListView listView;
	public FileListAdapter adapter;
	public RelativeLayout footerEmptyView;
	public View footerView;
	public View emptyView;
	public View loadMoreView;
	public View popupBackground;
	public View hintLayout;

	/**
	 * Nothing in this class reads or writes this count.
	 */
	public int lastCount;

	public TextView titleView = null;
	public ImageView backButton = null;
	public Button addButton;

	public Animation showAnimation;
	public Animation hideAnimation;

	public ScanImportPopup popup;
	public TextView hintView;
	public UploadFileListTask fileListTask;
	public List<UploadFileInfo> files;
	public List<UploadFileInfo> cachedFiles;

	/**
	 * One-based page number placed in the history URL; loadNextPage raises it and reloadFirstPage
	 * resets it to 1.
	 */
	public int pageIndex = 1;
	public int offset = 0;
	public int pageSize = 10;
	public int pageCount;
	public int total;
	public final int initialOffset = 0;
	public int uploadType;  //资源类型

	/**
	 * Loading and hasMore are only read here, in onScroll; they are changed from outside through
	 * setLoading and setHasMore.
	 */
	public boolean loading = false;
	public boolean hasMore = false;

	public GestureRelativeLayout gestureLayout;
	public GestureDetector gestureDetector;

	public Button importButton;
	public LinearLayout importLayout;

	public UploadResultReceiver resultReceiver;

	public UploadCacheDao cacheDao;

	/**
	 * Built while the object is constructed, before onCreate runs, and given this activity;
	 * outside code reaches it through getHandler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new UploadResultHandler(FileUploadActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_upload);
		// initViews must run before initList and loadPage, because it reads uploadType from the
		// intent and both of them use it.
		initViews();
		initList();
		// Starts the upload service and records its class name with the application object, so it
		// keeps running separately from this screen.
		startService(new Intent(this, UploadService.class));
		((BaseApplication) getApplication()).registerService(UploadService.class.getName());
		initAnimations();
		loadPage(false);
		// This receiver must stay paired with the unregisterReceiver call in onDestroy; without
		// that call the registration would outlive the activity.
		resultReceiver = new UploadResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UploadCallback.UPLOAD_SUCCESS_ACTION);
		registerReceiver(resultReceiver, filter);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		if (popup != null) {
			popup.cancelScan();
		}
		if (fileListTask != null && !fileListTask.isFinished()) {
			fileListTask.cancel(true);
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		} else if (v.getId() == R.id.btnScanImport||v.getId()==R.id.btnAddFile) {
			if(!NetworkUtils.isNetworkAvailable(context)){
				ToastUtils.showResource(context, R.string.network_unavailable);
			}else{
				// Shows the dimmed background with a fade-in before the popup appears;
				// DismissListener fades it out again when the popup closes.
				popupBackground.setVisibility(View.VISIBLE);
				popupBackground.startAnimation(showAnimation);
				// Each tap creates a new navigator rooted at external storage and filtered by
				// uploadType, and stores it in popup so finish and DismissListener can cancel its
				// scan.
				popup = new ScanResultNavigator(this,Environment.getExternalStorageDirectory().getAbsolutePath(),uploadType);
				popup.setOnDismissListener(new DismissListener());
				popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else if (v.getId() == R.id.btnImportBook){
			Intent intent = new Intent(context, FileUploadDetailActivity.class);
			context.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}

	/**
	 * Looks up the views, chooses the title and hint text by uploadType, and wires clicks and
	 * swipe gestures. Any type other than TYPE_FILE gets the audio strings.
	 */
	public final void initViews() {
		emptyView = findViewById(R.id.viewFileEmpty);
		emptyView.setVisibility(View.GONE);
		popupBackground = findViewById(R.id.viewPopupBackground);
		hintLayout = findViewById(R.id.rlFileCategory);
		loadMoreView = findViewById(R.id.layoutLoadMore);
		loadMoreView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lvFile);
		backButton = (ImageView) findViewById(R.id.btnBack);
		hintView = (TextView)findViewById(R.id.tvCategory);
		importButton = (Button) findViewById(R.id.btnScanImport);
		importLayout = (LinearLayout) findViewById(R.id.btnImportBook);
		addButton = (Button) findViewById(R.id.btnAddFile);
		addButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.title);
		// Defaults to TYPE_FILE when the caller put no "uploadType" extra in the intent.
		uploadType = getIntent().getIntExtra("uploadType", UploadFileInfo.TYPE_FILE);
		if(uploadType==UploadFileInfo.TYPE_FILE){
			titleView.setText(R.string.upload_file_title);
			hintView.setText(R.string.upload_file_hint);
		}else{
			titleView.setText(R.string.audio_upload_title);
			hintView.setText(R.string.upload_audio_hint);
		}
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		importLayout.setOnClickListener(this);
		
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.rlRoot);
		gestureDetector = new GestureDetector(this, new UploadSwipeListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);
	}

	@SuppressWarnings("deprecation")
	public final void initList() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.listview_footer_more, null);
		footerEmptyView = (RelativeLayout) footerView.findViewById(R.id.empty_go_to_subscribe);
		footerEmptyView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		listView.setFooterDividersEnabled(false);
		files = new ArrayList<UploadFileInfo>();
		cachedFiles = new ArrayList<UploadFileInfo>();
		// The adapter keeps this same list object, so outside code that changes the list through
		// getFiles must then notify the adapter.
		adapter = new FileListAdapter(context, files);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		cacheDao = UploadCacheDao.getInstance(context);
		// Hides the import entry when the cache holds nothing of this type; onResume checks this
		// again each time the screen returns.
		if (cacheDao.loadByType(uploadType).size() == 0) {
			importLayout.setVisibility(View.GONE);
		}
	}

	public final void initAnimations() {
		showAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_fade_in);
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_fade_out);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));
	}

	/**
	 * Raises pageIndex before loading, so the URL asks for the new page. For example, after page
	 * 1, pageIndex becomes 2 and loadPage(true) fetches page 2.
	 */
	public final void loadNextPage() {
		pageIndex++;
		loadPage(true);
	}
	
	/**
	 * The loadMore flag is handed to the UploadTask callback. The first load in onCreate passes
	 * false, and later pages pass true.
	 */
	public final void loadPage(boolean loadMore) {
		if (fileListTask != null && !fileListTask.isFinished()) {
			fileListTask.cancel(true);
		}
		fileListTask = new UploadFileListTask(new UploadTask(this, loadMore));
		fileListTask.execute(String.format(ApiUrls.uploadHistoryUrl,uploadType, pageIndex));
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
			// The check totalItemCount > 2 keeps a nearly empty list from paging. With only the
			// footer the count is 1, so no load fires.
			if (totalItemCount > 2 && hasMore && !loading) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					loadNextPage();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Binds history items to rows that show title, author and upload date, and reuses row views
	 * through a ViewHolder kept in each row's tag.
	 */
	public class FileListAdapter extends BaseAdapter {
		
		public List<UploadFileInfo> items;
		
		public FileListAdapter (Context context, List<UploadFileInfo> list) {
			this.items = list;
		}

		private class ViewHolder {
			public TextView nameView;
			public TextView authorView;
			public TextView dateView;
		}
		
		@SuppressLint("SimpleDateFormat")
		public final String formatDate(long time) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(time);
			return format.format(date).toString();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position itself as the id, so ids are not stable after the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// When a recycled view is passed in, its ViewHolder was already stored in its tag by
			// an earlier call, so the row is not inflated again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.file_upload_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
				holder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
				holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			UploadFileInfo file = items.get(position);
			holder.nameView.setText(file.getTitle());
			// The author text gets a fixed Chinese prefix meaning "author:"; the other fields are
			// shown as they are.
			holder.authorView.setText("作者：" + file.getAuthor());
			holder.dateView.setText(formatDate(file.getUploadTime()));

			return convertView;
		}
	}
	
	/**
	 * 弹出窗口监听器
	 *
	 */
	class DismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			if (popup != null) {
				popup.cancelScan();
			}
			popupBackground.startAnimation(hideAnimation);
		}
	}

    /**
     * 上传回调
     *
     */
    class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the upload-success action is registered in onCreate, but the action is still
            // checked before reloading.
            if (intent.getAction().equals(UploadCallback.UPLOAD_SUCCESS_ACTION)) {
                reloadFirstPage();
                // A finished upload can empty the cache for this type, so the import entry is
                // hidden here at once rather than waiting for onResume.
                if(cacheDao.loadByType(uploadType).size()==0){
        			importLayout.setVisibility(View.GONE);
        		}
            }
        }
    }

	/**
	 * 重新加载第一页
	 */
	public final void reloadFirstPage() {
		if (fileListTask != null && !fileListTask.isFinished()) {
			fileListTask.cancel(true);
		}
		fileListTask = new UploadFileListTask(new ListUploadTask(this));
		pageIndex = 1;
		fileListTask.execute(String.format(ApiUrls.uploadHistoryUrl,uploadType, pageIndex));
	}

	@Override
	public void onResume() {
		if (cacheDao.loadByType(uploadType).size() == 0) {
			importLayout.setVisibility(View.GONE);
		} else {
			importLayout.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}


	/**
	 * Static accessors that give code holding only an instance of this activity read or write
	 * access to its fields. getContentView and getFileListView both return the same list view.
	 */
	public static List<UploadFileInfo> getFiles(FileUploadActivity a) { return a.files; }
	public static List<UploadFileInfo> getPendingFiles(FileUploadActivity a) { return a.cachedFiles; }
	public static Handler getHandler(FileUploadActivity a) { return a.mHandler; }
	public static FileListAdapter getAdapter(FileUploadActivity a) { return a.adapter; }
	public static View getLoadingView(FileUploadActivity a) { return a.loadMoreView; }
	public static View getFooterLoadingView(FileUploadActivity a) { return a.footerEmptyView; }
	public static ListView getFileListView(FileUploadActivity a) { return a.listView; }
	public static View getContentView(FileUploadActivity a) { return a.listView; }
	public static View getEmptyView(FileUploadActivity a) { return a.emptyView; }
	public static View getPanelView(FileUploadActivity a) { return a.popupBackground; }
	public static int getPage(FileUploadActivity a) { return a.pageIndex; }
	public static void setPage(FileUploadActivity a, int page) { a.pageIndex = page; }
	public static int getPageCount(FileUploadActivity a) { return a.pageCount; }
	public static void setPageCount(FileUploadActivity a, int count) { a.pageCount = count; }
	public static int getPageSize(FileUploadActivity a) { return a.pageSize; }
	public static int getTotal(FileUploadActivity a) { return a.total; }
	public static void setTotal(FileUploadActivity a, int total) { a.total = total; }
	public static void setHasMore(FileUploadActivity a, boolean hasMore) { a.hasMore = hasMore; }
	public static void setLoading(FileUploadActivity a, boolean loading) { a.loading = loading; }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page one only when a result comes back with request code 65281 and RESULT_OK;
		// the form screen uses the same code when it starts the detail screen.
		if (requestCode == 65281 && resultCode == Activity.RESULT_OK) {
			reloadFirstPage();
		}
	}
}
