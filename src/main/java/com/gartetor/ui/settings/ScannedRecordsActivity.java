/*
 * Lists the user's scanned-book records from ScannedRecordStore, opens an ISBN lookup on tap, and
 * supports a long-press selection mode for deleting entries. A LoadThread reads the count and all
 * records off the UI thread and posts messages to ResultHandler. ResultHandler, created on the UI
 * thread, updates the records list and views there. Cover images are requested from CoverService
 * with COVER_COMPLETE messages that only refresh the adapter. startLoading cancels the previous
 * thread before starting another, and the static methods let the inner classes and helper
 * listeners reach the activity's fields and actions.
 */
package com.gartetor.ui.settings;

import app.base.BaseActivity;
import app.collections.db.ScannedRecordStore;
import app.login.UserPreferences;
import app.feedback.view.ScannedRecordDeleteListener;
import app.feedback.view.ScannedRecordInfoThread;
import app.feedback.view.SearchResultAdapter;
import app.util.AppLog;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.main.CoverService;
import com.gartetor.ui.CaptureISBNLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScannedRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
	View.OnClickListener, AdapterView.OnItemLongClickListener {

	public static final String TAG = ScannedRecordsActivity.class.getSimpleName();

	public TextView titleView;
	public ImageView backButton;
	public Button doneButton;
	public Button deleteButton;
	public ListView listView;
	public View loadingView;
	/**
	 * Most recent load thread; the next startLoading marks it cancelled.
	 */
	public LoadThread loadThread;
	public TextView countView;
	public ResultHandler handler;
	public RelativeLayout resultLayout;
	public SearchResultAdapter adapter;
	/**
	 * Rows shown by the adapter; each map holds a SearchResultInfo under "resultInfo".
	 * ResultHandler changes it on the UI thread.
	 */
	public ArrayList<Map<String, Object>> records;
	
	public int currentPage = 1;
	/**
	 * Holds the record count from the store; EXTEND_SHOW_MORE and EXTEND_COVER compare currentPage
	 * with it.
	 */
	public int totalPages;
	public View footerView;
	public RelativeLayout loadMoreLayout;
	
	public ScannedRecordStore recordStore;
	public GestureDetector gestureDetector;
	public SearchResultAdapter.DeleteListener selectionListener = new ScannedRecordDeleteListener(this);
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The null check matters because onCreate does not create a detector.
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) { 
            return true; 
        }
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves selection mode; only a second press closes the screen.
		if (adapter.isSelectionMode()) {
			setSelectionMode(false);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		AppLog.info(TAG, "v.getId():" + v.getId());
		int id = v.getId();
		if (id == R.id.btn_done) {
			setSelectionMode(false);
		} else if (id == R.id.btn_back) {
			// Calls the superclass directly, so the back button closes the screen even during
			// selection.
			super.onBackPressed();
		} else if (id == R.id.btn_delete) {
			deleteSelected();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scanned_records);
		
		bindViews();
		
		// The records list must exist before the adapter, which keeps a reference to it.
		records = new ArrayList<Map<String, Object>>();
		handler = new ResultHandler();
		adapter = new SearchResultAdapter(this, records, R.layout.xlistview_item_collections);
		adapter.setDeleteListener(selectionListener);
		listView.setAdapter(adapter);
		
		recordStore = ScannedRecordStore.getInstance(getApplicationContext(),
				UserPreferences.getUsername(this));
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// A non-append load clears the list before filling it.
		startLoading(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions past the data, such as a footer row.
		if (position >= records.size()) {
			return;
		}
		if (adapter.isSelectionMode()) {
			adapter.toggleSelection(position);
		} else {
			SearchResultInfo srinfo = (SearchResultInfo) records.get(position).get("resultInfo");
			Intent intent = new Intent(this, CaptureISBNLoading.class);
			// Strips middle dots and hyphens from the ISBN, e.g. "978-7-111" becomes "9787111".
			intent.putExtra("CaptureIsbn", srinfo.getIsbn().replaceAll("·", "").replaceAll("-", ""));
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A long press enters selection mode with the pressed row selected; returning true
		// consumes the press, so no click follows.
		setSelectionMode(true);
		adapter.toggleSelection(position);
		return true;
	}
	
	/**
	 * Done and delete replace the back button while selecting, and the adapter redraws its rows in
	 * the new mode.
	 */
	public final void setSelectionMode(boolean isInSelection) {
		doneButton.setVisibility(isInSelection ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(isInSelection ? View.VISIBLE : View.GONE);
		backButton.setVisibility(isInSelection ? View.GONE : View.VISIBLE);
		adapter.setSelectionMode(isInSelection);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts a ScannedRecordInfoThread for the given page; LoadThread does not go through this
	 * path.
	 */
	public final void loadPage(int page) {
		ScannedRecordInfoThread thread = new ScannedRecordInfoThread(this, page);
		thread.start();
	}
	
	public final void deleteSelected() {
		adapter.deleteSelected();
	}
	
	public final void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("扫描历史");
		backButton = (ImageView) findViewById(R.id.btn_back);
		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setText("完成");
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setText("删除");
		listView = (ListView) findViewById(R.id.xlistview);
		loadingView = findViewById(R.id.fl_loading);
		countView = (TextView) findViewById(R.id.tv_notification);
		resultLayout = (RelativeLayout) findViewById(R.id.rl_record_list);
		// The result layout stays hidden until DISPLAY_COVER arrives.
		resultLayout.setVisibility(View.GONE);
	}
	
	public final void showEmptyView() {
		View emptyView = findViewById(R.id.empty_tip);
		ImageView iconView = (ImageView) emptyView.findViewById(R.id.iv_item_icon);
		iconView.setImageResource(R.drawable.emptiness_icon_not_logged_in);
        TextView tipView = (TextView) emptyView.findViewById(R.id.tv_empty_tip1);
        tipView.setText(R.string.view_scanned_record_records_none);
        TextView descView = (TextView) emptyView.findViewById(R.id.tv_empty_tip2);
        descView.setText(R.string.tv_scan_to_record_scan);
        emptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A thread with append false posts CLEAR_RESULT first, then the count, then either RST_EMPTY
	 * or the records with DISPLAY_COVER; with append true it ends with EXTEND_COVER.
	 */
	class LoadThread extends Thread {
		public boolean append = false;
		public boolean cancelled = false;
		
		public LoadThread(boolean append) {
			this.append = append;
		}
		
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void run() {
			if (!append) {
				getHandler(ScannedRecordsActivity.this).obtainMessage(
						ResultHandler.CLEAR_RESULT).sendToTarget();
			}
			// count is used both as the emptiness test and as the count shown to the user.
			totalPages = getRecordStore(ScannedRecordsActivity.this).count();
			if (totalPages == 0) {
				getHandler(ScannedRecordsActivity.this).obtainMessage(
						ResultHandler.RST_EMPTY).sendToTarget();
				return;
			}
			ArrayList<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			records = getRecordStore(ScannedRecordsActivity.this).getAll();
			
			// Covers are requested before the records are posted, so a COVER_COMPLETE refresh can
			// arrive before the rows are added.
			appendRecords(ScannedRecordsActivity.this, records);
			
			// A cancelled thread skips its final message, though it may already have posted
			// CLEAR_RESULT.
			if (isCancelled()) {
				return;
			}
			if (append) {
				// arg1 and arg2 both carry the count, and obj carries the list that the handler
				// empties after copying.
				getHandler(ScannedRecordsActivity.this).obtainMessage(
						ResultHandler.EXTEND_COVER, totalPages, totalPages, records)
						.sendToTarget();
			} else {
				getHandler(ScannedRecordsActivity.this).obtainMessage(
						ResultHandler.DISPLAY_COVER, totalPages, totalPages, records)
						.sendToTarget();
			}
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}
	}

	/**
	 * Marks the previous thread cancelled without waiting for it; the new thread then starts at
	 * once.
	 */
	public void startLoading(boolean append) {
		if (loadThread != null) {
			loadThread.setCancelled(true);
		}
		loadThread = new LoadThread(append);
		loadThread.start();
	}
	
	@SuppressWarnings("unchecked")
	public final void loadCovers(List<Map<String, Object>> rst) {
		if (rst == null) {
			return;
		}
		Context cs = null;
		for (Map<String, Object> srinfo : rst) {
			String id = ((SearchResultInfo)srinfo.get("resultInfo")).getId();
			Message msg = handler.obtainMessage(ResultHandler.COVER_COMPLETE);
			cs = CoverService.instance;
			if (cs != null) {
				((CoverService) cs).requestImage(id, msg);
			}
		}
	}

	/**
	 * Runs on the thread that created it in onCreate, so every case may touch views and the shared
	 * records list.
	 */
	public class ResultHandler extends Handler {
		private final static int DISPLAY_COVER = 0;
		private final static int COVER_COMPLETE = 1;
		private final static int CLEAR_RESULT = 2;
		private final static int EXTEND_SHOW_MORE = 3;
		private final static int EXTEND_COVER = 4;
		private final static int DELETE_MATERIAL = 5;
		private final static int RST_EMPTY = 6;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_COVER:
				getLoadingView(ScannedRecordsActivity.this).setVisibility(View.GONE);
				setCountText(msg.arg1);
				getResultLayout(ScannedRecordsActivity.this).setVisibility(View.VISIBLE);
				// Shows the count from arg1 and reveals the list before the rows are added and the
				// adapter refreshes.
				addRecords((ArrayList<Map<String, Object>>) msg.obj);
				getAdapter(ScannedRecordsActivity.this).notifyDataSetChanged();
				break;
			case COVER_COMPLETE:
				getAdapter(ScannedRecordsActivity.this).notifyDataSetChanged();
				break;
			case CLEAR_RESULT:
				getLoadingView(ScannedRecordsActivity.this).setVisibility(View.VISIBLE);
				getRecords(ScannedRecordsActivity.this).clear();
				getAdapter(ScannedRecordsActivity.this).notifyDataSetChanged();
				break;
			case RST_EMPTY:
				getLoadingView(ScannedRecordsActivity.this).setVisibility(View.GONE);
				displayEmptyView(ScannedRecordsActivity.this);
				ToastUtils.showMessage(ScannedRecordsActivity.this, "暂无扫描记录");
				break;
			case EXTEND_SHOW_MORE:
				// Loads more only while currentPage is below totalPages; nextPage increments
				// currentPage before the append load starts.
				if (getCurrentPage(ScannedRecordsActivity.this) < getTotalPages(ScannedRecordsActivity.this)) {
					nextPage(ScannedRecordsActivity.this);
					startLoading(true);
				}
				break;
			case EXTEND_COVER:
				getLoadMoreLayout(ScannedRecordsActivity.this).setVisibility(View.GONE);
				addRecords((ArrayList<Map<String, Object>>) msg.obj);
				// When the last page arrives, the footer view is removed from the list.
				if (getCurrentPage(ScannedRecordsActivity.this) == getTotalPages(ScannedRecordsActivity.this)) {
					getListView(ScannedRecordsActivity.this).removeFooterView(getFooterView(ScannedRecordsActivity.this));
				}
				getAdapter(ScannedRecordsActivity.this).notifyDataSetChanged();
				break;
			case DELETE_MATERIAL:
				// arg1 is the position to remove; once the list empties, selection mode ends and
				// the empty tip replaces the list.
				int position = msg.arg1;
				getRecords(ScannedRecordsActivity.this).remove(position);
				getAdapter(ScannedRecordsActivity.this).notifyDataSetChanged();
				
				// 刷新计数
				setCountText(getRecords(ScannedRecordsActivity.this).size());
				if (getRecords(ScannedRecordsActivity.this).size() == 0) {
					applySelectionMode(ScannedRecordsActivity.this, false);
					displayEmptyView(ScannedRecordsActivity.this);
					getResultLayout(ScannedRecordsActivity.this).setVisibility(View.GONE);
					getListView(ScannedRecordsActivity.this).setFooterDividersEnabled(false);
				}
				break;
			}
		}

		/**
		 * Copies the rows into the shared list and then clears the incoming list, so the two lists
		 * share no items.
		 */
		public final void addRecords(ArrayList<Map<String, Object>> rst) {
			if (rst != null) {
				getRecords(ScannedRecordsActivity.this).addAll(rst);
				rst.clear();
				// 当列表有数据的时候就打开ListView的分割线
				getListView(ScannedRecordsActivity.this).setFooterDividersEnabled(true);
			}
		}
		
		/**
		 * Fills the count into a fixed template, e.g. 3 gives "共3条扫描记录".
		 */
		public final void setCountText(int count) {
			getCountView(ScannedRecordsActivity.this).setText(String.format("共%d条扫描记录", count));
		}
	}

	public static void startPageLoad(ScannedRecordsActivity activity, int currentPage2) {
		activity.loadPage(currentPage2);
	}

	public static void appendRecords(ScannedRecordsActivity activity, List<Map<String, Object>> rst) {
		activity.loadCovers(rst);
	}

	public static ResultHandler getHandler(ScannedRecordsActivity activity) {
		return activity.handler;
	}

	public static ScannedRecordStore getRecordStore(ScannedRecordsActivity activity) {
		return activity.recordStore;
	}

	public static View getFooterView(ScannedRecordsActivity activity) {
		return activity.footerView;
	}

	public static ListView getListView(ScannedRecordsActivity activity) {
		return activity.listView;
	}

	public static void displayEmptyView(ScannedRecordsActivity activity) {
		activity.showEmptyView();
	}

	public static TextView getCountView(ScannedRecordsActivity activity) {
		return activity.countView;
	}

	public static View getLoadingView(ScannedRecordsActivity activity) {
		return activity.loadingView;
	}

	public static ArrayList getRecords(ScannedRecordsActivity activity) {
		return activity.records;
	}

	public static SearchResultAdapter getAdapter(
			ScannedRecordsActivity activity) {
		return activity.adapter;
	}

	public static RelativeLayout getResultLayout(ScannedRecordsActivity activity) {
		return activity.resultLayout;
	}

	public static int getCurrentPage(ScannedRecordsActivity activity) {
		return activity.currentPage;
	}

	/**
	 * Returns the value before the increment: with currentPage at 1 it returns 1 and leaves 2.
	 */
	public static int nextPage(ScannedRecordsActivity activity) {
		return activity.currentPage++;
	}

	public static int getTotalPages(ScannedRecordsActivity activity) {
		return activity.totalPages;
	}

	public static RelativeLayout getLoadMoreLayout(
			ScannedRecordsActivity activity) {
		return activity.loadMoreLayout;
	}

	public static void applySelectionMode(ScannedRecordsActivity activity,
			boolean isInSelection) {
		activity.setSelectionMode(isInSelection);
	}
}
