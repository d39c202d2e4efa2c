/*
 * Pages through the articles of one channel in a ViewPager, starting from the article the activity
 * was opened for. onCreate reads the target id and position from the intent, then builds the views
 * and an empty adapter. It then works out which page of 20 holds that position and starts a
 * FavoriteTaskAlt for that page. Loaded items arrive one at a time through addItem/showItem, which
 * moves the pager once the target item appears. Page listeners track dragging, show edge hints and
 * mark articles read, and a bound RssCloudService records subscription actions while it is
 * connected.
 */
package com.gartetor.ui.rss;

import app.base.BaseFragmentActivity;
import app.collections.db.FavoriteStore;
import app.collections.db.RssPreferences;
import app.collections.db.SiteNewsDao;
import app.login.UserPreferences;
import app.rss.channel.ContentLoadTask;
import app.rss.channel.RssArticlePagerAdapter;
import app.rss.task.FavoriteTaskAlt;
import app.util.ToastUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.scholarship.ui.BookDetailActivity;

import java.util.ArrayList;

/**
 * A gallery like view for showing articles of an online rss channel.
 */
public class RssChannelContentReadActivity extends BaseFragmentActivity implements View.OnClickListener,
		NewRssArticleFragment.OnAddRssSubscriptionListener, ViewPager.OnPageChangeListener, ServiceConnection {

	public View rootView;
	public View loadingView;
	public ViewPager viewPager;
	public RssArticlePagerAdapter pagerAdapter;
	public ArrayList<RssChannelItemInfo> items;
	/**
	 * One-based number of the 20-item page to load; loadPageForPosition sets it before loadItems
	 * reads it.
	 */
	public int pageIndex = 1;
	public String channelId;
	/**
	 * Read only by the last-item hint in onPageScrolled; nothing in this class sets it to false.
	 */
	public boolean hasMore = true;

	public Context context;
	public RssCloudService.LocalBinder cloudService;
	public FavoriteStore dataManager;
	public SiteNewsDao readRecordManager;
	public String TAG = RssChannelContentReadActivity.class.getSimpleName();
	public int startPosition;
	public int currentPage;
	
	/**
	 * True while the user's finger drives the pager; onPageScrolled shows edge hints only then, so
	 * moves made in code stay silent.
	 */
	public boolean userDragging = true;
	public boolean edgeHintsEnabled = false;

	/**
	 * Count of items passed to showItem so far, which is also the adapter index the next item will
	 * take.
	 */
	public int loadedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		channelId = getIntent().getStringExtra("id");
		// The extra is one-based; with no extra, the default 1 gives position 0.
		startPosition = getIntent().getIntExtra("position", 1) - 1;
		// Flag 0 omits BIND_AUTO_CREATE, so cloudService is set only once the service exists by
		// other means; until then onAddChannel skips the cloud record.
		bindService(new Intent(this, RssCloudService.class), this,
				0);
		// Order matters: initPager creates dataManager and the adapter that loadItems and showItem
		// rely on.
		initViews();
		initPager();
		 loadPageForPosition();
	}

	public final void initViews() {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_rss_content_read, null);
		setContentView(rootView);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		loadingView=rootView.findViewById(R.id.loading);
	}

	@SuppressWarnings("deprecation")
	public final void initPager() {
		dataManager = FavoriteStore.getInstance(getApplicationContext(), UserPreferences.getUsername(this));
		items = new ArrayList<RssChannelItemInfo>();
		pagerAdapter = new RssArticlePagerAdapter(getSupportFragmentManager(), items, this);
		pagerAdapter.setDisplayMode(1);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
	}

	public final void loadItems() {
		FavoriteTaskAlt task = new FavoriteTaskAlt(this);
		task.setFavoriteSource(dataManager);
		task.setCallback(new ContentLoadTask(this));
		task.setPageNo(pageIndex);
		// Runs the task for pageIndex with no arguments, so everything it needs is set on it
		// above.
		task.execute(new String[0]);
	}

	
	/**
	 * Static entry point for code that holds only the activity reference; it delegates to
	 * showItem.
	 */
	public static void addItem(RssChannelContentReadActivity reader,
			Object object) {
		reader.showItem(object);
	}

	public final void showItem(Object object) {
		// The object must be an RssChannelItemInfo; any other type throws ClassCastException.
		RssChannelItemInfo channel = (RssChannelItemInfo) object;
		pagerAdapter.addItem(channel);
		pagerAdapter.notifyDataSetChanged();
		// The intent's id is compared with each item's pub date, so the pager jumps to whichever
		// loaded item carries that value.
		final String idOfItemOnStartingPage = channelId;
		final String idLoadedItem = channel.getPubDate();
		// jump to the item the activity was opened for once it has been loaded
		if (idLoadedItem.equals(idOfItemOnStartingPage)) {
			// loadedCount still holds this item's index, because it is incremented only
			// afterwards; for example, the third item loaded sits at index 2.
			viewPager.setCurrentItem(loadedCount);
		}

		loadedCount++;
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// ViewPager state 1 is dragging and state 2 is settling; idle (0) leaves the flag
		// unchanged.
		if (state == 1) {
			userDragging = true;
		}else if (state == 2) {
			userDragging = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(edgeHintsEnabled){
			// Hints fire only at rest on the first or last item while dragging, for example when
			// pulling right on item 0.
			if (position == 0 && positionOffsetPixels==0&&userDragging) {
				ToastUtils.showMessage(this, getString(R.string.already_on_first_article));
			} else if (position == items.size() - 1 && positionOffsetPixels==0 && hasMore&&userDragging) {
				ToastUtils.showResource(context, R.string.rss_loading_more_articles);
			}
		}	
	}

	@Override
	public void onPageSelected(int position) {
		// Stored so that onActivityResult can find the fragment on screen.
		currentPage = position;
		String user = UserPreferences.getUsername(this.context);
		RssChannelItemInfo item = items.get(position);
		// Read marks are written only when readRecordManager is set; the user is added only if the
		// readUsers text does not already contain the name, so revisits add nothing.
		if (readRecordManager != null) {
			String tag = item.getPubDate();
			String readUsers = readRecordManager.queryById(tag).getReadUsers();
			if (!readUsers.contains(user)) {
				readRecordManager.updateReadUsers(tag, user);
			}
		}
	}

	@Override
	public void onAddChannel(RssChannelInfo channelInfo, String station, int num) {
		long nowTime = System.currentTimeMillis();
		// The timestamp is stored as the subscription version even without a connection; only the
		// cloud record depends on the binding.
		RssPreferences.setSubscriptionVersion(context, nowTime);
		if (cloudService != null) {
			cloudService.recordAction(station, channelInfo.getAuthor(),
					channelInfo.getLink(), channelInfo.getStatus());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = (RssCloudService.LocalBinder) binder;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(this);
		super.onDestroy();
	}
	@Override
	public int getOnItemClickPosition() {
		return startPosition;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// super.onBackPressed is not called; finish closes the activity and the custom transition
		// replaces the default animation.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	};
	
	public static boolean isEdgeHintsEnabled(RssChannelContentReadActivity reader){
		return reader.edgeHintsEnabled;
	}
	
	public static boolean setEdgeHintsEnabled(RssChannelContentReadActivity reader, boolean value){
		return reader.edgeHintsEnabled = value;
	}
	
	public static RssArticlePagerAdapter getPagerAdapter(
			RssChannelContentReadActivity readActivity) {

		return readActivity.pagerAdapter;
	}
	
	public static int getPageIndex(RssChannelContentReadActivity readActivity) {

		return readActivity.pageIndex;
	}
	
	public static View getLoadingView(RssChannelContentReadActivity readActivity) {

		return readActivity.loadingView;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment at currentPage is fetched through instantiateItem; the result is forwarded
		// only when that fragment implements the handler interface, and is otherwise dropped.
		Fragment f = (Fragment) pagerAdapter.instantiateItem(viewPager, currentPage);
		if (f instanceof BookDetailActivity.ActivityResultHandler) {
			((BookDetailActivity.ActivityResultHandler) f).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public final void loadPageForPosition() {
		int pg_size = 20;
		// Maps the one-based position to a one-based page of 20. Positions 1 to 20 give page 1, 21
		// gives 20/20+1 = 2, and 45 gives 44/20+1 = 3. With no extra, (0-1)/20 truncates to 0,
		// which gives page 1.
		pageIndex = (getIntent().getIntExtra("position", 0) - 1)
				/ pg_size + 1;
		loadItems();
	}
	
	
}
