/*
 * Shows the user's favorite RSS items one page at a time and opens the tapped item in the channel
 * reader. onCreate builds the adapter over the favorites list, opens the per-user FavoriteStore
 * and starts a FavoriteListTask for page 1; that task reports to an RssFavoriteLoadTask callback.
 * onScroll requests the next page when the last row of a full page shows, and onResume restarts
 * from page 1 when the stored favorite version has changed. The static methods expose fields and
 * actions to code outside the class.
 */
package com.gartetor.ui.settings;

import app.base.BaseActivity;
import app.cache.CachePaths;
import app.collections.db.FavoriteStore;
import app.collections.db.RssPreferences;
import app.login.UserPreferences;
import app.rss.task.FavoriteListTask;
import app.rss.task.FileDownloadTask;
import app.rss.channel.RssItemAdapter;
import app.feedback.view.RssFavoriteGestureListener;
import app.feedback.view.RssFavoriteLoadTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.ui.rss.RssChannelContentReadActivity;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RssFavoriteActivity extends BaseActivity implements View.OnClickListener, RssItemAdapter.ItemClickListener, AbsListView.OnScrollListener {

	public ListView listView;
	public View progressView;
	public TextView titleText;
	public View backButton;
	public View emptyView;
	
	/**
	 * Favorite version read at creation; onResume compares the stored version with it to decide on
	 * a reload.
	 */
	public long lastModified = 0L;
	public FavoriteListTask favoriteLoader;
	public FavoriteStore favoriteStore;
	public List<RssChannelItemInfo> favorites;
	public RssItemAdapter favoriteAdapter;
	public GestureDetector gestureDetector;
	public GestureRelativeLayout gestureLayout;
	/**
	 * Page last requested; onScroll compares favorites.size() with pageNumber * 20 to tell whether
	 * that page came back full.
	 */
	public int pageNumber = 1;
	/**
	 * While true, onScroll does not request further pages.
	 */
	public boolean isEditing;
	/**
	 * Items gathered by queueForDownload; deleteSelected adds them to the adapter and then empties
	 * this list.
	 */
	public ArrayList<RssChannelItemInfo> selectedItems;

	public static RssItemAdapter getAdapter(RssFavoriteActivity activity) {
		return activity.favoriteAdapter;
	}

	public static void commitSelected(RssFavoriteActivity activity) {
		activity.deleteSelected();
	}

	public static List getFavorites(RssFavoriteActivity activity) {
		return activity.favorites;
	}

	public static int getPageNumber(RssFavoriteActivity activity) {
		return activity.pageNumber;
	}

	public static View getEmptyView(RssFavoriteActivity activity) {
		return activity.emptyView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch first; an event it consumes never reaches the list
		// or buttons.
		if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Adds each gathered item to the adapter and refreshes once. Clearing afterwards keeps a
	 * second call from adding the same items again.
	 */
	public final void deleteSelected() {
		for (RssChannelItemInfo rinfo : selectedItems) {
			favoriteAdapter.add(rinfo);
		}
		favoriteAdapter.notifyDataSetChanged();
		selectedItems.clear();
	}

	/**
	 * Builds a new task on each call, using the pageNumber current at that moment, so callers set
	 * the page first.
	 */
	public final void reloadFavorites() {
		favoriteLoader = new FavoriteListTask(this);
		favoriteLoader.setFavoriteSource(favoriteStore);
		favoriteLoader.setCallback(new RssFavoriteLoadTask(this));
		favoriteLoader.setPageNo(pageNumber);
		favoriteLoader.execute();
	}

	public void setupContentView() {
		setContentView(R.layout.activity_rss_collections_favorite);
	}

	public final void injectViews() {
		progressView = findViewById(R.id.progress);
		progressView.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listview);
		emptyView = findViewById(R.id.view_empty_tip);
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.rl_content);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = findViewById(R.id.btn_back);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
	}
	
	public final void closeActivity() {
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			closeActivity();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupContentView();
		injectViews();
		
		favorites = new ArrayList<RssChannelItemInfo>();
		favoriteAdapter = new RssItemAdapter(this, favorites);
        favoriteAdapter.setShowSource(true);
        favoriteAdapter.setItemClickListener(this);
        
        String username = UserPreferences.getUsername(this);
        favoriteStore = FavoriteStore.getInstance(getApplicationContext(), username);
        listView.setAdapter(favoriteAdapter);
        listView.setOnScrollListener(this);
        titleText.setText(R.string.rss_favorite);
        reloadFavorites();
        // Read after the first load starts, so a change made while this screen is away triggers a
        // reload in onResume.
        lastModified = RssPreferences.getFavoriteVersion(this);
        
        backButton.setOnClickListener(this);
        gestureDetector = new GestureDetector(this, new RssFavoriteGestureListener(this, this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		long ver = RssPreferences.getFavoriteVersion(this);
		if (ver != lastModified) {
			lastModified = ver;
			// A changed favorite set invalidates every loaded page, so paging restarts at 1.
			pageNumber = 1;
			reloadFavorites();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Footer dividers are shown only while the list has rows.
		if (totalItemCount == 0) {
			listView.setFooterDividersEnabled(false);
		} else {
			listView.setFooterDividersEnabled(true);
		}
		// At the last row of a full page, the next page is loaded.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && !isEditing
				&& favorites.size() == pageNumber * 20) {
			// With 20 favorites on page 1, reaching the bottom requests page 2; if only 35 come
			// back, 35 != 40 and paging stops.
			pageNumber++;
			reloadFavorites();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public static void addPendingItem(RssFavoriteActivity activity, Object obj) {
		activity.queueForDownload(obj);
	}
	
	/**
	 * Adds the item to the selection, then fetches its image unless its count is 11. The summary
	 * serves as the URL and the pub date picks the cache path.
	 */
	public final void queueForDownload(Object obj) {
		RssChannelItemInfo rinfo = (RssChannelItemInfo) obj;
		selectedItems.add(rinfo);
		if (rinfo.getCount() == 11) {
			return;
		}
		String url = rinfo.getSummary();
		String filePath = CachePaths.getRawImagePath(rinfo.getPubDate());
		File file = new File(filePath);
		// Downloads only when both strings exist, the URL starts with "http" (which also matches
		// https) and no cached file exists yet.
		if (url != null && filePath != null && url.startsWith("http") && !file.exists()) {
			new FileDownloadTask().execute(url, filePath);
		}
	}

	@Override
	public void onItemClick(RssChannelItemInfo obj, int position) {
		int size = favorites.size();
		// Taps outside the favorites range or on a null item open nothing.
		if (position >= 0 && position < size) {
			RssChannelItemInfo rinfo = obj;
			if (rinfo == null) {
				return;
			}
			Intent intent = new Intent(this, RssChannelContentReadActivity.class);
			// The reader receives the position plus one, the pub date as "id" and a favorite flag.
			intent.putExtra("position", position + 1);
			intent.putExtra("id", rinfo.getPubDate());
			intent.putExtra("favorite", true);
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_out, R.anim.slide_in_from_right);
		}
	}
}
