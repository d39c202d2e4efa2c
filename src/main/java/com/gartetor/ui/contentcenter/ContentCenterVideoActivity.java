/*
 * Shows a content catalogue as a stack of list pages: a root list of catalogues, with channel
 * pages pushed on top and animated in and out. The "cata" intent extra picks the mode: when its
 * getCount() is 3 the video catalogue and list URLs are used, and when it is 4 the audio ones are.
 * pageViews is the page stack, and animateTopPage always works on its last two entries. Scrolling
 * a page's list to its end runs loadMore, which fetches the next numbered page of the selected
 * catalogue. The public static accessors let the listener and task classes read and drive this
 * activity's state. A bound RssCloudService, once connected, records subscribe and unsubscribe
 * actions.
 */
package com.gartetor.ui.contentcenter;

import app.AppFlags;
import app.ApiUrls;
import app.base.BaseActivity;
import app.bookstore.home.BookListAdapter;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.contentcenter.ui.CatalogItemClickListener;
import app.contentcenter.ui.CatalogItemSelectListener;
import app.contentcenter.ui.CatalogLoadTask;
import app.contentcenter.ui.CataListAdapter;
import app.contentcenter.ui.ChannelItemClickListener;
import app.contentcenter.ui.ChannelListAdapter;
import app.contentcenter.ui.ChannelPageLoadTask;
import app.contentcenter.ui.ChannelRefreshTask;
import app.contentcenter.ui.ContentCenterVideoTask;
import app.contentcenter.ui.PageLoadCallback;
import app.contentcenter.ui.VideoAnimListener;
import app.contentcenter.ui.VideoFlingListener;
import app.contentcenter.ui.VideoHideAnimListener;
import app.contentcenter.ui.VideoImageLoadListener;
import app.contentcenter.ui.VideoLoadTask;
import app.contentcenter.ui.VideoPullCallback;
import app.contentcenter.ui.VideoRefreshTask;
import app.contentcenter.ui.VideoRemoveViewTask;
import app.contentcenter.ui.VideoThumbLoadListener;
import app.image.loader.ImageLoaderManager;
import app.opds.task.OpdsCatalogScanTask;
import app.rss.task.CataListTask;
import app.rss.task.ChannelInfoTask;
import app.rss.task.ChannelSearchTask;
import app.ui.widget.StateListener;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentCenterVideoActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		GestureDetector.OnGestureListener, ServiceConnection,
		ChannelListAdapter.ChannelActionListener {

	/**
	 * Set to this activity in onCreate and passed to every task and adapter it builds.
	 */
	public Context context;

	public ImageView backButton;
	public ImageView collectionButton;
	public RssCataInfo currentCata;
	public RssCataInfo selectedCata;
	/**
	 * While true, animateTopPage does nothing. closePage resets it to false.
	 */
	public boolean animating;
	/**
	 * Stays null when onCreate returns early, which is why dispatchTouchEvent checks it.
	 */
	public GestureDetector gestureDetector;

	public TextView titleView;
	public ListView cataListView;
	public CataListAdapter cataAdapter;

	public List<RssCataInfo> cataInfos;

	public ChannelListAdapter channelAdapter;

	public List<RssChannelInfo> channels;

	/**
	 * Stack of page views. Index 0 is the main page and the last entry is the page on top.
	 */
	public ArrayList<View> pageViews;//页面视图的容器
	public View pageView;//主页面视图
	public GestureRelativeLayout gestureLayout;

	public CollectionsDao fileManager;
	/**
	 * Null until onServiceConnected runs, so onSubscribe and onUnsubscribe skip the service calls
	 * until then.
	 */
	public RssCloudService.LocalBinder cloudService;

	/**
	 * showAnim and hideAnim play on the top page. The parent animations play on the page beneath
	 * it.
	 */
	public Animation hideAnim;
	public Animation showAnim;

	public Animation parentHideAnim;
	public Animation parentShowAnim;
	public ImageView searchButton;
	public View emptyView;


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// An event the detector consumes returns true without normal dispatch, so child views
		// never see it.
		if (gestureDetector != null &&
				gestureDetector.onTouchEvent(event)) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that zoom_exit plays as this activity leaves.
		overridePendingTransition(R.anim.none, R.anim.zoom_exit);
	}

	/**
	 * At most one of each task is kept. loadChannels and loadSearchPage cancel the previous one
	 * before replacing it.
	 */
	public ChannelInfoTask loadingDialog = null;
	public ChannelSearchTask progressDialog = null;
	public int state = 1;

	/**
	 * Set whenever a channel page opens. onBackPressed calls its onRefresh before closing the top
	 * page.
	 */
	public StateListener pendingTask;

	public final void injectViews() {
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.gesture_layout);
		pageView = findViewById(R.id.main_page);
		findViewById(R.id.empty_view);
		// The title and list are looked up inside pageView, so the main page layout must contain
		// both ids.
		titleView = (TextView) pageView.findViewById(R.id.tv_title);
		cataListView = (ListView) pageView.findViewById(R.id.list_view);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		searchButton = (ImageView) findViewById(R.id.btn_inbuilt_search);
		// The search button stays in its layout state and has no click listener unless
		// AppFlags.pendingUpload is set.
		if(AppFlags.pendingUpload) {
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(this);
		}

		emptyView = findViewById(R.id.empty_view);
		((TextView)findViewById(R.id.tv_empty_msg)).setText(R.string.video_empty);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// injectViews has to run before anything below, because page creation and the back button
		// use the views it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentcenter_video);

		context = this;
		injectViews();
		fileManager = CollectionsDao.getInstance(getApplicationContext());

		showAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
		parentHideAnim = AnimationUtils.loadAnimation(this, R.anim.none);
		parentShowAnim = AnimationUtils.loadAnimation(this,R.anim.parent_container_enter);

		backButton.setOnClickListener(this);
		pageViews = new ArrayList<View>();
		currentCata = getIntent().getParcelableExtra("cata");

		// With no "cata" extra the activity returns early, so no gesture detector is created and
		// the service is never bound. onDestroy skips the unbind in that case.
		if (currentCata == null) {
			return;
		}
		// With any count other than 3 or 4, no catalogue list is loaded, but the title is still
		// set and the service is still bound.
		if (currentCata.getCount() == 3) {
			PageHolder holder = createRootPage();
			holder.headerView = emptyView;
			loadCatas(holder, false);
		} else if (currentCata.getCount() == 4) {
			PageHolder holder = createCataPage();
			holder.headerView = emptyView;
			loadAudioCatas(holder, false);
		}
		titleView.setText(currentCata.getTitle());
		// The main page is added only after the root page is built, so it sits at index 0 of the
		// stack.
		pageViews.add(pageView);

		gestureDetector = new GestureDetector(this, new VideoFlingListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);
		// Flags 0 leave out BIND_AUTO_CREATE, so the binding connects only while the service
		// exists. It never creates it.
		bindService(new Intent(this, RssCloudService.class), this, 0);
	}

	@Override
	public void onDestroy() {
		// unbindService throws IllegalArgumentException for a connection that was never bound, so
		// it is called only when onCreate reached bindService.
		if (currentCata != null) {
			unbindService(this);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only closes the top page by animating it. Removing it from pageViews is left to
		// closePage. If an animation is running, pendingTask is still refreshed but no page
		// closes.
		if (pageViews.size() > 1) {
			if (pendingTask != null) {
				pendingTask.onRefresh();
			}
			animateTopPage(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View listener) {
		switch (listener.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.footer_more:
			break;
		case R.id.btn_inbuilt_search:
			// The extra "channel" is passed as 11 to the search screen.
			startActivity(new Intent(this,ContentSearchActivity.class).putExtra("channel",11));
			overridePendingTransition(R.anim.book_zoom_enter_push, R.anim.hold);
			break;
		default:
			break;
		}
	}



	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The tag is the PageHolder set by inflatePage. A list without one never pages.
		PageHolder holder = (PageHolder) view.getTag();
		// Example: 21 items including the footer, first visible 12 and 9 visible gives 12 + 9 =
		// 21, so a load starts. A list that fits on screen (first 0) loads only when
		// totalItemCount - 1 equals lastPosition. The load runs only while holder.idle is false,
		// and idle is then set true, so a holder starts blocked until something clears it.
		if (totalItemCount > 1
				&& holder != null
				&& (firstVisibleItem > 0 || totalItemCount - 1 == holder.lastPosition)
				&& visibleItemCount + firstVisibleItem == totalItemCount
				&& !holder.idle) {
			holder.idle = true;
			loadMore(holder);
		}
	}

	public final void loadMore(PageHolder holder) {
		// Nothing loads until a catalogue has been chosen through setSelectedCata.
		if (currentCata != null) {
			if (currentCata.getCount() == 3) {
				if (selectedCata != null) {
					loadVideoList(holder);
				}
			} else if (currentCata.getCount() == 4) {
				if (selectedCata != null) {
					loadAudioList(holder);
				}
			}
		}
	}

	public final void loadAudioList(PageHolder holder) {
		// Shows the footer spinner built in inflatePage.
		holder.loadingLayout.setVisibility(View.VISIBLE);
		ChannelInfoTask task = new ChannelInfoTask(context);
		VideoRefreshTask callback = new VideoRefreshTask(
				ContentCenterVideoActivity.this, holder);
		task.setCallback(callback);
		// Incremented before the URL is formatted. pageNumber starts at 1, so the first call asks
		// for page 2 with the catalogue code as the first argument.
		holder.pageNumber++;
		task.execute(String.format(ApiUrls.audioListUrl, selectedCata.getCode(), holder.pageNumber));
	}

	public final void loadVideoList(PageHolder holder) {
		holder.loadingLayout.setVisibility(View.VISIBLE);
		ChannelSearchTask task = new ChannelSearchTask(context);
		VideoLoadTask callback = new VideoLoadTask( ContentCenterVideoActivity.this, holder);
		task.setCallback(callback);
		// Same paging rule as loadAudioList: page 2 is the first requested.
		holder.pageNumber++;
		task.execute(String.format(ApiUrls.videoListUrl, selectedCata.getCode(), holder.pageNumber));
	}

	public final void loadSearchPage(PageHolder holder) {
		if (progressDialog != null) {
			progressDialog.cancel(true);
		}
		progressDialog = new ChannelSearchTask(context);
		ChannelPageLoadTask callback = new ChannelPageLoadTask(ContentCenterVideoActivity.this, holder);
		progressDialog.setCallback(callback);
		progressDialog.setChannelSource(fileManager);

		// The holder is kept in pendingTask so a back press can refresh it.
		pendingTask = new PageLoadCallback(ContentCenterVideoActivity.this, holder);

		// Needs the new page already pushed onto pageViews, as createChannelPage does.
		animateTopPage(true);
	}

	public final PageHolder createRootPage() {
		// Inflated with dynamic false, so the holder's view is neither shown nor stacked. The list
		// actually filled is the activity's cataListView.
		PageHolder holder = inflatePage(false);
		// A fresh list that the adapter shares, so adding to cataInfos later changes what the
		// adapter shows.
		cataInfos = new ArrayList<RssCataInfo>();
		cataAdapter = new CataListAdapter(context, cataInfos,
				R.layout.item_library_list);
		cataAdapter.setViewMode(3);
		cataListView.setAdapter(cataAdapter);
		cataListView.setOnItemClickListener(new CatalogItemClickListener(ContentCenterVideoActivity.this));
		cataListView.setOnScrollListener(this);
		return holder;
	}

	public final PageHolder createCataPage() {
		PageHolder holder = inflatePage(false);
		cataInfos = new ArrayList<RssCataInfo>();
		cataAdapter = new CataListAdapter(context, cataInfos,
				R.layout.item_library_list);
		cataAdapter.setViewMode(4);
		cataListView.setAdapter(cataAdapter);
		// Same as createRootPage except for view mode 4 and the select listener.
		cataListView.setOnItemClickListener(new CatalogItemSelectListener(ContentCenterVideoActivity.this));
		cataListView.setOnScrollListener(this);
		return holder;
	}

	public final PageHolder createChannelPage() {
		channels = new ArrayList<RssChannelInfo>();
		// View mode 3 (video) uses item_library_grid, and any other mode uses item_library_grid2.
		// Requires cataAdapter and selectedCata to be set.
		if (cataAdapter.getViewMode() == 3) {
			channelAdapter = new ChannelListAdapter(context, channels,
					R.layout.item_library_grid);
		} else {
			channelAdapter = new ChannelListAdapter(context, channels,
					R.layout.item_library_grid2);
		}
		channelAdapter.setContentType(cataAdapter.getViewMode());
		channelAdapter.setCallback(fileManager);
		channelAdapter.setItemListener(this);

		// dynamic true adds the page to gestureLayout and pushes it onto pageViews, so it becomes
		// the top page for animateTopPage.
		PageHolder holder = inflatePage(true);
		holder.titleView.setText(selectedCata.getTitle());
		holder.listView.setAdapter(channelAdapter);
		holder.listView.setOnItemClickListener(new ChannelItemClickListener(ContentCenterVideoActivity.this));

		return holder;
	}


	public final void loadCatas(PageHolder holder, boolean animation) {
		CataListTask cataListTask = new CataListTask(context);
		CatalogLoadTask callback = new CatalogLoadTask( ContentCenterVideoActivity.this, holder);
		cataListTask.setCallback(callback);
		// Opening the top page assumes pageViews holds at least two entries. onCreate passes false
		// because the stack is empty at that point.
		if (animation) {
			animateTopPage(true);
		}
		cataListTask.execute(ApiUrls.videoCataUrl);
	}

	public final void loadAudioCatas(PageHolder holder, boolean animation) {
		CataListTask cataListTask = new CataListTask(context);
		ContentCenterVideoTask callback = new ContentCenterVideoTask( ContentCenterVideoActivity.this, holder);
		cataListTask.setCallback(callback);
		if (animation) {
			animateTopPage(true);
		}
		cataListTask.execute(ApiUrls.audioCataUrl);
	}

	public final void loadChannels(PageHolder holder) {
		if (loadingDialog != null) {
			loadingDialog.cancel(true);
		}

		loadingDialog = new ChannelInfoTask(context);
		ChannelRefreshTask callback = new ChannelRefreshTask(ContentCenterVideoActivity.this, holder);
		loadingDialog.setCallback(callback);
		loadingDialog.setChannelSource(fileManager);
		pendingTask = new VideoPullCallback(ContentCenterVideoActivity.this, holder);
		animateTopPage(true);
	}

	/**
	 * Shared singleton loader used for both cover prefetch methods.
	 */
	public ImageLoaderManager requestHelper2 = ImageLoaderManager.getInstance();

	public final void prefetchCataCover(Object o) {
		RssChannelInfo c = (RssChannelInfo) o;
		// The channel is always added to the adapter. Only the image fetch below is conditional.
		channelAdapter.addChannel(c);
		if (c.getImage() != null && !c.getImage().equals("")) {

			if (c.getAuthor() != null && !c.getAuthor().equals("")) {
				String path = CachePaths.getHashedImagePath(c.getImage());
				// Fetches only when both image and author are non-empty, the hashed cache path is
				// non-empty, and no file exists there yet. The listener is given that path.
				if (!StringUtils.isEmpty(path) && !new File(path).exists()) {
					requestHelper2.loadImage(c.getImage(), new VideoImageLoadListener(this, path));
				}
			}
		}
	}

	public final void prefetchChannelCover(Object o) {
		RssChannelInfo c = (RssChannelInfo) o;
		channelAdapter.addChannel(c);
		if (c.getImage() != null && !c.getImage().equals("")) {
			if ( c.getAuthor() != null &&  !c.getAuthor().equals("")) {
				String path = CachePaths.getHashedImagePath(c.getImage());
				if (!StringUtils.isEmpty(path) && !new File(path).exists()) {
					// Same rule as prefetchCataCover. Only the listener class differs.
					requestHelper2.loadImage(c.getImage(), new VideoThumbLoadListener(this, path));
				}
			}
		}
	}
	//用于页面动画的显示与隐藏
	public final void animateTopPage(boolean open) {
		if (animating) {
			return;
		}
		// Requires at least two pages, otherwise get throws IndexOutOfBoundsException.
		// onBackPressed checks size > 1 before calling.
		View current = pageViews.get(pageViews.size() - 1);
		View parent = pageViews.get(pageViews.size() - 2);
		if (open) {
			current.setVisibility(View.VISIBLE);
			current.startAnimation(showAnim);
			showAnim.setAnimationListener(new VideoAnimListener(this));
			parent.startAnimation(parentShowAnim);
		} else {
			// Any running animation on the top page is cleared before the hide animation starts.
			current.clearAnimation();
			current.startAnimation(hideAnim);
			// The hide listener is given the closing view.
			hideAnim.setAnimationListener(new VideoHideAnimListener(this, current));
			parent.startAnimation(parentHideAnim);
		}
	}

	public final PageHolder inflatePage(boolean dynamic) {
		PageHolder holder = new PageHolder();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.contentcenter_video_main_page, null);
		holder.titleView = (TextView) view.findViewById(R.id.tv_title);
		holder.actionButton = (Button) view.findViewById(R.id.btn_img);
		holder.listView = (ListView) view.findViewById(R.id.list_view);
		holder.searchIcon = (ImageView) view.findViewById(R.id.btn_inbuilt_search);
		holder.deleteButton = (Button) view.findViewById(R.id.btn_close);
		holder.headerView = view.findViewById(R.id.video_page_header);
		// The header is shown on every inflated page. onCreate then replaces the root holder's
		// header reference with emptyView.
		holder.headerView.setVisibility(View.VISIBLE);
		holder.footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		holder.loadingLayout = (RelativeLayout) holder.footerView
				.findViewById(R.id.loadingLayout);
		Button moreButton = (Button) holder.footerView.findViewById(R.id.footer_more);
		moreButton.setVisibility(View.GONE);
		// The footer starts with its spinner hidden and its more button gone. loadAudioList and
		// loadVideoList show the spinner.
		holder.loadingLayout.setVisibility(View.GONE);
		holder.listView.addFooterView(holder.footerView);
		// Both the list and the page view carry the holder, so onScroll and closePage can find it
		// again.
		holder.listView.setTag(holder);
		holder.listView.setFooterDividersEnabled(false);
		holder.listView.setOnScrollListener(this);
		view.setTag(holder);
		if (dynamic) {
			gestureLayout.addView(view);
			pageViews.add(view);
		}
		return holder;
	}

	public final void closePage(View view) {
		// The view must be one built by inflatePage, since its tag is cast to PageHolder.
		PageHolder holder = (PageHolder) view.getTag();
		recyclePage(holder);
		Handler handler = new Handler();
		// The removal task is posted rather than run now, so it runs after the current call
		// returns. A no-argument Handler binds to the calling thread's looper.
		handler.post(new VideoRemoveViewTask(this, view));
		// Clears the flag so the next animateTopPage call is not ignored.
		animating = false;
		pageViews.remove(view);
	}

	public void recyclePage(PageHolder pageHolder) {
		// Only tasks that are not already cancelled get cancel(true). Null tasks are skipped.
		if (pageHolder.loadTask != null && !pageHolder.loadTask.isCancelled()) {
			pageHolder.loadTask.cancel(true);
		}
		if (pageHolder.refreshTask != null && !pageHolder.refreshTask.isCancelled()) {
			pageHolder.refreshTask.cancel(true);
		}
		if (pageHolder.downloadTask != null) {
			pageHolder.downloadTask.clearItems();
		}
		pageHolder.idle = false;
		pageHolder.headerView = null;
		pageHolder.loadingLayout = null;
		// Header and footer spinner references are dropped, and the holder is marked recycled.
		pageHolder.recycled = true;
	}

	/**
	 * Per-page state. idle blocks paging while true, pageNumber counts fetched pages from 1, and
	 * lastPosition is compared in onScroll.
	 */
	public class PageHolder {
		public TextView titleView;
		public ListView listView;
		public Button actionButton;
		public Button deleteButton;
		public ImageView searchIcon;
		public boolean idle = true;
		public View headerView;
		public View footerView;
		public int lastPosition;
		public RelativeLayout loadingLayout;
		public BookListAdapter downloadTask;
		public boolean recycled = false;
		public int pageNumber = 1;
		public OpdsCatalogScanTask loadTask;
		public OpdsCatalogScanTask refreshTask;
	}

	@Override
	public void onSubscribe(RssChannelInfo c) {
		if (cloudService != null) {
			// Uses currentCata's code, not the selected catalogue's.
			cloudService.recordAction(currentCata.getCode(), c.getAuthor(), c.getLink(), c.getStatus());
		}
		// Logged even when the service is not connected.
		StatisticsLogger.logAddSubscribe(context);
	}

	@Override
	public void onUnsubscribe(RssChannelInfo c) {
		// Skipped entirely when the service is not connected or the channel is null, including the
		// cached image deletion.
		if (cloudService != null && c != null) {
			cloudService.recordDelete(c.getAuthor(), c.getStatus());
			// The raw image cache path is derived from the channel's author value.
			String path = CachePaths.getRawImagePath(c.getAuthor());
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Needs a rightward swipe that is more horizontal than vertical. Example: from (100, 200)
		// to (220, 240) gives dx 120 > dy 40 and dx > 50, so with |velocityX| > 50 it acts as
		// Back.
		if (pageViews.size() > 0
				&& e1 != null
				&& e2 != null
				&& (e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())
				&& e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 50) {
			onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported to StatisticsLogger alongside the lifecycle.
		StatisticsLogger.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsLogger.onResume(context);
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only for the local binder RssCloudService returns within this process.
		cloudService = (RssCloudService.LocalBinder) service;
	}

	public void onServiceDisconnected(ComponentName name) {

	}

	/**
	 * These static accessors give helper classes direct access to the activity's adapters, lists
	 * and stack. The lists are returned as they are, not copied.
	 */
	public static CataListAdapter getCataAdapter(ContentCenterVideoActivity activity) {
		return activity.cataAdapter;
	}

	public static List getCataInfos(ContentCenterVideoActivity activity) {
		return activity.cataInfos;
	}

	public static ChannelListAdapter getChannelAdapter(ContentCenterVideoActivity activity) {
		return activity.channelAdapter;
	}

	public static List getChannels(ContentCenterVideoActivity activity) {
		return activity.channels;
	}

	/**
	 * Opens a page for the channels of the selected catalogue.
	 */
	public static PageHolder getChannelHolder(ContentCenterVideoActivity activity) {
		// Each call replaces channels and channelAdapter and pushes a new page onto pageViews.
		return activity.createChannelPage();
	}

	public static GestureRelativeLayout getGestureLayout(ContentCenterVideoActivity activity) {
		return activity.gestureLayout;
	}

	public static List getPageViews(ContentCenterVideoActivity activity) {
		return activity.pageViews;
	}

	public static StateListener getPendingTask(ContentCenterVideoActivity activity) {
		return activity.pendingTask;
	}

	public static RssCataInfo getSelectedCata(ContentCenterVideoActivity activity) {
		return activity.selectedCata;
	}

	public static void setSelectedCata(ContentCenterVideoActivity activity, RssCataInfo cata) {
		activity.selectedCata = cata;
	}

	public static void loadChannelPage(ContentCenterVideoActivity activity, PageHolder holder) {
		// Forwards to loadSearchPage.
		activity.loadSearchPage(holder);
	}

	public static void refreshChannelPage(ContentCenterVideoActivity activity, PageHolder holder) {
		// Forwards to loadChannels.
		activity.loadChannels(holder);
	}

	public static void prefetchCataCoverFor(ContentCenterVideoActivity activity, Object channel) {
		activity.prefetchCataCover(channel);
	}

	public static void prefetchChannelCoverFor(ContentCenterVideoActivity activity, Object channel) {
		activity.prefetchChannelCover(channel);
	}

	public static void removePage(ContentCenterVideoActivity activity, View view) {
		// Recycles the page, pops it from the stack and clears animating.
		activity.closePage(view);
	}

	public static void setTopPageAnimated(ContentCenterVideoActivity activity, boolean open) {
		activity.animateTopPage(open);
	}

}
