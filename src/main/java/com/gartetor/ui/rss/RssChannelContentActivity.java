/*
 * Displays one channel's items in a pull-to-refresh list and, when an item is tapped, flips a
 * ViewFlipper over to a ViewPager that pages through the same items. onCreate reads the channel
 * from the intent and picks the newspaper path (status 2) or the RSS path. Each path first shows
 * cached rows from the per-channel SiteNewsDao when there are any, then fetches page 1 over the
 * network. The background tasks report to callback objects from app.rss.channel, and those
 * callbacks reach this activity's views and paging state through the static bridge methods at the
 * end. The paging flags pageNumber, hasMore, noMoreData, refreshing and onlineLoading are shared
 * between the scroll listeners and those callbacks.
 */
package com.gartetor.ui.rss;

import app.base.BaseFragmentActivity;
import app.base.util.Logger;
import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.collections.db.SiteNewsDao;
import app.collections.db.UserSettingDao;
import app.document.bridge.UserSetting;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.rss.channel.CoverCacheListener;
import app.rss.channel.CoverSaveListener;
import app.rss.channel.PageChangeAnimationListener;
import app.rss.channel.RefreshViewRunnable;
import app.rss.channel.RightFlingListener;
import app.rss.channel.RssAppendTask;
import app.rss.channel.RssArticlePagerAdapter;
import app.rss.channel.RssCacheLoadTask;
import app.rss.channel.RssInitialLoadTask;
import app.rss.channel.RssItemAdapter;
import app.rss.channel.RssLoadMoreTask;
import app.rss.channel.RssOnlineLoadTask;
import app.rss.channel.RssPageTask;
import app.rss.channel.RssPagingTask;
import app.rss.channel.RssRefreshTask;
import app.rss.channel.RssReloadTask;
import app.rss.channel.ScrollResetTask;
import app.rss.task.ChannelSaveTask;
import app.rss.task.RssChannelLoadTask;
import app.rss.task.RssChannelLoadTaskAlt;
import app.rss.task.RssSiteListTask;
import app.rss.task.RssSiteListTaskAlt;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssSiteInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.widget.GestureRelativeLayout;
import com.gartetor.widget.PullToRefreshListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RssChannelContentActivity extends BaseFragmentActivity implements ServiceConnection,
        AbsListView.OnScrollListener, RssItemAdapter.ItemClickListener, ViewPager.OnPageChangeListener,
        View.OnClickListener, PullToRefreshListView.OnRefreshListener,
        NewRssArticleFragment.OnAddRssSubscriptionListener {
    /**
     * True while the ViewPager detail view is showing. onItemClick sets it, onBackPressed clears
     * it, and onPageScrolled shows the first-article toast only while it is set.
     */
    public boolean showingDetail;
    /**
     * Set when the pager starts a drag and cleared when it starts settling, so the edge toasts in
     * onPageScrolled appear only for a user drag and not for programmatic page changes.
     */
    public boolean pageDragging;
    /**
     * Stops the first-article toast from repeating. onPageScrolled clears it as soon as the pager
     * leaves page 0.
     */
    public boolean leftEdgeToastShown;

    public ViewPager viewPager;

    public View pageView;
    public View pagerContainer;
    public ViewFlipper viewFlipper;
    public TextView titleText;
    public PullToRefreshListView listView;
    public RssItemAdapter adapter;
    public RssArticlePagerAdapter pagerAdapter;
    /**
     * Backing list of the list adapter. onItemClick checks the tapped position against its size.
     */
    public List<RssChannelItemInfo> channelItemList;
    /**
     * Handed to the pager adapter. onPageScrolled uses its size to detect the last page, and
     * onPageSelected indexes it by page.
     */
    public ArrayList<RssChannelItemInfo> itemInfos;
    public Context context;

    public SiteNewsDao siteDatabase;
    public CollectionsDao colDao;

    public View emptyView;
    public View headerView;
    public Button headerButton;
    public View footerView;
    public RelativeLayout footerLayout;
    public Button footerButton;
    /**
     * Returned as "position" by finishWithResult. It is read from the intent only when launched
     * from "contentCenter", where it falls back to -1; otherwise it stays 0.
     */
    public int itemPosition;
    public String cataId;
    /**
     * Number of the last page requested. Every loadMore* method increments it before building its
     * request, and onRefresh and resetLoading set it back to 1.
     */
    public int pageNumber = 1;
    /**
     * Acts as a guard on automatic paging: the scroll handlers start loadMore only while this is
     * false and set it to true first, so repeated scroll events do not start a second page.
     * onRefresh and the setHasMore bridge reopen it.
     */
    public boolean hasMore = true;
    public RssChannelInfo info;
    /**
     * Returned to the caller as "isAdded". onAddChannel and the setChannelAdded bridge set it.
     */
    public boolean isAdded = false;

    public TextView yearText;
    public TextView monthText;
    public TextView dayText;
    public LinearLayout dateLayout;

    public RssCloudService.LocalBinder cloudBinder;
    public final String TAG = "RssChannelContentActivity";
    /**
     * Once set through the setNoMoreData bridge, reaching the end of the list or the last page
     * shows a no-more-data toast instead of loading. resetLoading clears it.
     */
    public boolean noMoreData = false;

    public UserSettingDao dbHelper;

    public UserSetting rssSetting;

    public GestureRelativeLayout layout_content;
    public GestureDetector gestureDetector;
    public boolean finished;

    public boolean flippingToList;
    public final int rssType = 1;
    public final int newspaperType = 2;
    public RssSiteListTask cachedRssTask;
    public RssSiteListTask loadMoreTask;
    public RssSiteListTaskAlt cachedNewspaperTask;
    public RssSiteListTaskAlt loadMoreNewspaperCacheTask;

    public int clickedPosition;
    /**
     * Cleared when request code 200 returns.
     */
    public boolean awaitingResult = false;

    /**
     * True while a first-page online load is running. onRefresh uses it to decide whether that
     * task still needs cancelling. The setOnlineLoading bridge writes this field.
     */
    public boolean refreshing = false;
    /**
     * Set only by resetLoading. From then on loadMore fetches further pages from the network
     * rather than from the cache.
     */
    public boolean onlineLoading = false;
    public RssChannelLoadTaskAlt newspaperOnlineTask;
    public RssChannelLoadTaskAlt moreNewspaperOnlineTask;
    public RssChannelLoadTask rssOnlineTask;
    public RssChannelLoadTask moreRssOnlineTask;
    /**
     * Remark of the most recent item that addPagerItem saw with a non-blank remark. It is
     * URL-encoded into the newspaper paging address, while page 1 sends an empty string.
     */
    public String coverUrl = "";
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public String channelTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. initAdapter must set info before readIntentExtras,
        // initPagerAdapter and loadChannelData use it, and readIntentExtras must set cataId before
        // initPagerAdapter passes it on.
        super.onCreate(savedInstanceState);

        pageView = LayoutInflater.from(this).inflate(R.layout.rss_desktop_content, null);

        setContentView(R.layout.rss_collections_layout);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // The list page becomes the flipper's first child. onItemClick later adds the pager as the
        // second, so showNext and showPrevious move between exactly these two.
        viewFlipper.addView(pageView);
        context = this;

        colDao = CollectionsDao.getInstance(getApplicationContext());

        bindViews();
        initGestureDetector();
        initAdapter();
        readIntentExtras();
        initPagerAdapter();
        loadChannelData();

        headerButton.setOnClickListener(this);

        Intent intent = new Intent(this, RssCloudService.class);
        // With flags 0 the binding does not create the service, so cloudBinder stays null until
        // the service is running; onAddChannel checks for that.
        bindService(intent, this, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(this);
    }

    /**
     * Adds the header and footer before initAdapter calls setAdapter, which ListView on older
     * platform versions requires. The header carries the title, the add-subscription button and
     * the publication date fields.
     */
    public final void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.layout_empty);
        layout_content = (GestureRelativeLayout) findViewById(R.id.layout_content);
        headerView = LayoutInflater.from(this).inflate(R.layout.rss_subscribe_header, null);
        titleText = (TextView) headerView.findViewById(R.id.txt_title);
        headerButton = (Button) headerView.findViewById(R.id.btn_add_subscription);
        dateLayout = (LinearLayout) headerView.findViewById(R.id.lay_pub_date);
        monthText = (TextView) headerView.findViewById(R.id.txt_month);
        dayText = (TextView) headerView.findViewById(R.id.txt_day);
        yearText = (TextView) headerView.findViewById(R.id.txt_year);
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);

        listView.setOnRefreshListener(this);
        listView.resetRefreshState();

        // Inflates against the list without attaching, so the footer gets list layout params. The
        // footer stays hidden until a loadMore* method shows footerLayout, and the callbacks reach
        // it later through getFooterLayout.
        footerView = LayoutInflater.from(this).inflate(R.layout.rss_load_more_layout, listView, false);
        footerLayout = (RelativeLayout) footerView.findViewById(R.id.lay_load);
        footerButton = (Button) footerView.findViewById(R.id.btn_load_more);
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        footerButton.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a detector only when the field is null. onItemClick clears the field on entering the
     * detail view, and onBackPressed calls this again on the way back, so a fresh right-fling
     * detector is installed.
     */
    public final void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new RightFlingListener(this, this));
            layout_content.setGestureDetector(gestureDetector);
        }
    }

    /**
     * The intent must carry a "channelInfo" parcel, because info is dereferenced at once. Its
     * author value selects the SiteNewsDao instance that both the list adapter and every load task
     * read and write.
     */
    public final void initAdapter() {
        info = (RssChannelInfo) getIntent().getParcelableExtra("channelInfo");
        siteDatabase = SiteNewsDao.getInstance(getApplicationContext(), info.getAuthor());
        channelItemList = new ArrayList<RssChannelItemInfo>();
        adapter = new RssItemAdapter(this, channelItemList);
        adapter.setSiteInfoProvider(siteDatabase);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    public final void initPagerAdapter() {
        itemInfos = new ArrayList<RssChannelItemInfo>();
        pagerAdapter = new RssArticlePagerAdapter(getSupportFragmentManager(), itemInfos, this);
        pagerAdapter.setCategory(info.getAuthor());
        pagerAdapter.setChannelId(cataId);
    }

    /**
     * The title shows info.getLink(). The add-subscription button is revealed only for a channel
     * whose count is 0; onClick later sets the count to 1 and onAddChannel sets it to 2.
     */
    public final void readIntentExtras() {
        titleText.setText(info.getLink());
        String from = getIntent().getStringExtra("from");
        if (from != null && !"".equals(from)) {
            if (from == "contentCenter" || "contentCenter".equals(from)) {
                itemPosition = getIntent().getIntExtra("position", -1);
                cataId = getIntent().getStringExtra("cataId");
            }
        }

        if (info.getCount() == 0) {
            headerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 2 marks a newspaper channel. Every other status takes the RSS path, including 16 and
     * 17, which loadRssOnline treats specially.
     */
    public final void loadChannelData() {
        if (info.getStatus() == 2) {
            AppLog.info("RssChannelContentActivity", "now channel is newspaper");
            loadNewspaperChannel();
        } else {
            AppLog.info("RssChannelContentActivity", "now channel is rss");
            loadRssChannel();
        }
    }

    /**
     * Runs lazily on the first item tap. It ensures a UserSetting row exists for the current user,
     * inserting one with font level 2 when none is stored, and then builds the pager container
     * that onItemClick adds to the flipper.
     */
    public final void initPagerView() {
        dbHelper = UserSettingDao.getInstance(getApplicationContext());
        rssSetting = dbHelper.getUserSetting(UserPreferences.getUsername(context));
        if (rssSetting == null) {
            rssSetting = new UserSetting();
            rssSetting.setFontLevel(2);
            rssSetting.setUsername(UserPreferences.getUsername(context));
            dbHelper.insert(rssSetting);
        }

        pagerContainer = LayoutInflater.from(this).inflate(R.layout.rss_pager_container_layout, null);
        viewPager = (ViewPager) pagerContainer.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    public final void flipToDetailView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.page_turn_out);
        // The animation listener is attached to the incoming page-turn animation, so it fires as
        // the detail pager slides in.
        animation.setAnimationListener(new PageChangeAnimationListener(this));
        viewFlipper.setInAnimation(animation);
        viewFlipper.setOutAnimation(this, R.anim.page_stay);
        viewFlipper.showNext();
    }

    public final void flipBackToList() {
        viewFlipper.setInAnimation(this, R.anim.up_show);
        viewFlipper.setOutAnimation(this, R.anim.down_hide);
        viewFlipper.showPrevious();
    }

    public final void flipToPreviousView() {
        viewFlipper.setInAnimation(this, R.anim.page_show);
        viewFlipper.setOutAnimation(this, R.anim.page_hide);
        viewFlipper.showPrevious();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsLogger.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsLogger.onResume(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * For the header button, the visibility check makes a repeated tap a no-op. Hiding the button
     * and setting count to 1 happen before the save task runs, and ChannelSaveTask then stores
     * info through colDao and reports to RssCacheLoadTask.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_load_more) {
            loadMore();
        } else if (id == R.id.btn_add_subscription) {
            if (headerButton.getVisibility() == View.GONE) {
                return;
            } else {
                headerButton.setVisibility(View.GONE);
                ToastUtils.showResource(context, R.string.add_rss_success);
                info.setCount(1);
                ChannelSaveTask channelSaveTask = new ChannelSaveTask(this, colDao);
                channelSaveTask.setCallback(new RssCacheLoadTask(this));
                channelSaveTask.execute(new RssChannelInfo[]{info});
                StatisticsLogger.logAddSubscribe(context);
            }
        }
    }

    /**
     * The cached and online loads can both run, with the cache filling the list first. Only when
     * there is no cache and no network does it show a toast and hide the empty view.
     */
    public final void loadNewspaperChannel() {
        boolean hasCache = siteDatabase.count() > 0;
        if (hasCache) {
            loadNewspaperCache();
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadNewspaperOnline();
        } else {
            if (!hasCache) {
                ToastUtils.showResource(context, R.string.no_net_message);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void loadNewspaperCache() {
        cachedNewspaperTask = new RssSiteListTaskAlt();
        cachedNewspaperTask.setCallback(new RssRefreshTask(this));
        cachedNewspaperTask.setSiteSource(siteDatabase);
        cachedNewspaperTask.execute(new String[0]);
    }

    public final void loadNewspaperOnline() {
        // Cancels any earlier first-page request so two responses cannot both fill the list.
        cancelNewspaperTask(newspaperOnlineTask);

        refreshing = true;
        // Requests page 1 with an empty cover argument. Later pages pass the encoded coverUrl
        // instead.
        String api = String.format(ApiUrls.npDetailListUrl, info.getAuthor(), 1, "");
        AppLog.info(TAG, "loadNPChannelContentOnLine url:" + api);
        newspaperOnlineTask = new RssChannelLoadTaskAlt(this);
        newspaperOnlineTask.setCallback(new RssInitialLoadTask(this));
        newspaperOnlineTask.setSiteSource(siteDatabase);
        newspaperOnlineTask.execute(api, info.getLink());
    }

    /**
     * Same cache-then-network order as loadNewspaperChannel, using the RSS task types and
     * callbacks.
     */
    public final void loadRssChannel() {
        boolean hasCache = siteDatabase.count() > 0;
        if (hasCache) {
            loadRssCache();
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadRssOnline();
        } else {
            if (!hasCache) {
                ToastUtils.showResource(context, R.string.no_net_message);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void loadRssCache() {
        cachedRssTask = new RssSiteListTask();
        cachedRssTask.setCallback(new RssReloadTask(this));
        cachedRssTask.setSiteSource(siteDatabase);
        cachedRssTask.execute(new String[0]);
    }

    public final void loadRssOnline() {
        AppLog.info(TAG, "loadRssChannelContentOnLine");
        refreshing = true;
        String api;
        // status 16 and 17 channels carry their own feed address
        if (info.getStatus() == 17 || info.getStatus() == 16) {
            api = info.getCategory();
        } else {
            // Other channels are fetched from the item list service, page 1, keyed by author.
            api = String.format(ApiUrls.rssItemListUrl, info.getAuthor(), 1);
        }
        AppLog.info(TAG, "" + api);

        rssOnlineTask = new RssChannelLoadTask(context);
        rssOnlineTask.setCallback(new RssOnlineLoadTask(this));
        rssOnlineTask.setSiteSource(siteDatabase);
        rssOnlineTask.execute(api, info.getLink());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // SCROLL_STATE_IDLE leaves the flag as it was.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pageDragging = true;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            pageDragging = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // There are three cases here. A drag at offset 0 on page 0 shows the first-article toast
        // once. Settling on the last page while hasMore is false starts loadMore; for example,
        // with 10 items, position 9 at offset 0 loads the next page. Dragging on the last page
        // after noMoreData is set shows the no-more-data toast.
        if (position == 0 && positionOffsetPixels == 0 && showingDetail && pageDragging && !leftEdgeToastShown) {
            ToastUtils.showMessage(this, getString(R.string.already_on_first_article));
            leftEdgeToastShown = true;
            scheduleHideToast();
        } else if (position == itemInfos.size() - 1 && positionOffsetPixels == 0 && !hasMore) {
            hasMore = true;
            loadMore();
        } else if (position == itemInfos.size() - 1 && positionOffsetPixels == 0 && hasMore && noMoreData && pageDragging) {
            ToastUtils.showResource(context, R.string.no_more_data);
        }
        if (position != 0) {
            leftEdgeToastShown = false;
        }
    }

    public final void scheduleHideToast() {
        Timer timer = new Timer();
        // A new Timer is made on every call and runs ScrollResetTask once, 2000 ms later, on the
        // timer's thread.
        timer.schedule(new ScrollResetTask(this), 2 * 1000);
    }

    @Override
    public void onPageSelected(int position) {
        // 标记已读
        String username = UserPreferences.getUsername(context);
        // The item's pubDate serves as its database key. The username is added to the stored
        // readUsers string only when that string does not already contain it.
        String pubDate = itemInfos.get(position).getPubDate();
        RssSiteInfo siteNewsInfo = siteDatabase.queryById(pubDate);
        String readUsers = null;
        if (siteNewsInfo != null)
            readUsers = siteNewsInfo.getReadUsers();
        if (readUsers == null || !readUsers.contains(username)) {
            siteDatabase.updateReadUsers(pubDate, username);
        }
    }

    /**
     * Cancels only a task that is not already cancelled, then detaches its callback as well. A
     * null argument is accepted, so callers can pass a task field that was never assigned.
     */
    public final void cancelNewspaperTask(RssChannelLoadTaskAlt task) {
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task.setCallback((AsyncCallback) null);
        }
    }

    public final void cancelRssTask(RssChannelLoadTask task) {
        if (task != null) {
            AppLog.info(TAG, "cancelRssOnlineLoadTask");
            if (!task.isCancelled()) {
                task.cancel(true);
            }
            task.setCallback((AsyncCallback)null);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // first + visible == total means the last row is on screen. The list always holds a header
        // and a footer, so total > 2 requires at least one real item; for example, 20 items give a
        // total of 22, and first 15 with 7 visible triggers a load. It also waits while refreshing
        // so paging does not race the first page.
        if ((totalItemCount == firstVisibleItem + visibleItemCount) && totalItemCount > 2 && !hasMore
                && !refreshing) {
            AppLog.info(TAG, "onScroll totalItemCount:" + totalItemCount + ", firstVisibleItem:"
                    + firstVisibleItem + ", visibleItemCount:" + visibleItemCount);
            hasMore = true;
            loadMore();

        } else if (totalItemCount == firstVisibleItem + visibleItemCount && noMoreData) {
            ToastUtils.showResource(context, R.string.no_more_data);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(RssChannelItemInfo itemInfo, int position) {
        if (itemInfo == null) {
            return;
        }

        // The position is checked against channelItemList and then used unchanged as the pager
        // page. This relies on setChannelItems and appendChannelItems adding the same items in the
        // same order to both adapters.
        if (position >= 0 && position < channelItemList.size()) {
            // mark read users
            clickedPosition = position;
            String username = UserPreferences.getUsername(context);
            String pubDate = itemInfo.getPubDate();
            if (siteDatabase != null) {
                RssSiteInfo newsInfo = siteDatabase.queryById(pubDate);
                String readUsers = null;
                if (newsInfo != null)
                    readUsers = newsInfo.getReadUsers();
                if (readUsers == null || !readUsers.contains(username)) {
                    siteDatabase.updateReadUsers(pubDate, username);
                }
            }
            showingDetail = true;
            // The pager is built and added to the flipper only on the first tap. Later taps reuse
            // it.
            if (viewPager == null) {
                initPagerView();
                viewFlipper.addView(pagerContainer);
            }

            // Clearing the field lets initGestureDetector build a new detector when onBackPressed
            // returns to the list.
            gestureDetector = null;
            viewPager.setCurrentItem(position);
            flipToDetailView();
        }
    }

    @Override
    public int getOnItemClickPosition() {
        return clickedPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Result codes 0 and -1 are RESULT_CANCELED and RESULT_OK. Either one redraws the
            // list.
            if (resultCode == 0 || resultCode == -1) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 200) {
            awaitingResult = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (flippingToList) {
            flippingToList = false;
            showingDetail = true;
            flipBackToList();
        } else if (showingDetail) {
            showingDetail = false;
            flipToPreviousView();
            adapter.notifyDataSetChanged();
            initGestureDetector();
        } else {
            finishWithResult();
        }
    }

    /**
     * Returns isAdded, the channel info with its possibly updated count, and the caller's list
     * position. finished is set afterwards so callbacks that check isFinished stop touching the
     * views.
     */
    public final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("isAdded", isAdded);
        data.putExtra("channelInfo", info);
        data.putExtra("position", itemPosition);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.page_show, R.anim.page_hide);
        finished = true;
    }

    /**
     * Empties both adapters and restarts paging at page 1. It cancels only the cache-reading tasks
     * and leaves the online tasks running. Setting onlineLoading makes every later loadMore use
     * the network.
     */
    public final void resetLoading() {
        onlineLoading = true;
        adapter.clear();
        pagerAdapter.clear();
        adapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        pageNumber = 1;
        noMoreData = false;

        if (cachedRssTask != null) {
            cachedRssTask.cancel(true);
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancel(true);
        }
        if (cachedNewspaperTask != null) {
            cachedNewspaperTask.cancel(true);
        }
        if (loadMoreNewspaperCacheTask != null) {
            loadMoreNewspaperCacheTask.cancel(true);
        }
    }

    @Override
    public void onAddChannel(RssChannelInfo info, String action, int resultCode) {
        // Stores the current time as the subscription version.
        RssPreferences.setSubscriptionVersion(context, System.currentTimeMillis());
        // 记录操作历史
        this.isAdded = true;

        // The action is recorded only if the service connection has already arrived.
        if (cloudBinder != null) {
            cloudBinder.recordAction(action, info.getAuthor(), info.getLink(), info.getStatus());
        }

        // The header is updated only when the added channel is this one, matched by author. The
        // runnable is posted so that it runs on the UI thread.
        if (info.getAuthor().equals(this.info.getAuthor())) {
            this.info.setCount(2);
            dateLayout.post(new RefreshViewRunnable(this));
        }
    }

    @Override
    public void onRefresh() {
        AppLog.info(TAG, "onRefresh");
        // Reopens automatic paging and restarts at page 1. The first-page tasks are cancelled only
        // while still running, but the paging tasks are always cancelled, so a late page cannot
        // append to the reloaded list.
        hasMore = false;
        pageNumber = 1;

        if (refreshing) {
            refreshing = false;
            cancelNewspaperTask(newspaperOnlineTask);
            cancelRssTask(rssOnlineTask);
        }
        cancelNewspaperTask(moreNewspaperOnlineTask);
        cancelRssTask(moreRssOnlineTask);

        if (info.getStatus() == 2) {
            AppLog.info(TAG, "now channel is newspaper");
            loadNewspaperOnline();
        } else {
            AppLog.info(TAG, "now channel is rss");
            loadRssOnline();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudBinder = (RssCloudService.LocalBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
    }

    /**
     * Chooses by channel type, and then the newspaper or RSS helper chooses cache or network from
     * onlineLoading.
     */
    public void loadMore() {
        if (info.getStatus() == 2) {
            loadMoreNewspaper();
        } else {
            loadMoreRss();
        }
    }

    public final void loadMoreNewspaper() {
        if (onlineLoading) {
            loadMoreNewspaperOnline();
        } else {
            loadMoreNewspaperCache();
        }
    }

    public final void loadMoreNewspaperCache() {
        footerLayout.setVisibility(View.VISIBLE);
        // Increments before the request, so with pageNumber 1 this asks the cache for page 2.
        pageNumber += 1;
        loadMoreNewspaperCacheTask = new RssSiteListTaskAlt();
        loadMoreNewspaperCacheTask.setCallback(new RssPageTask(this));
        loadMoreNewspaperCacheTask.setSiteSource(siteDatabase);
        loadMoreNewspaperCacheTask.setPageNo(pageNumber);
        loadMoreNewspaperCacheTask.execute(new String[0]);
    }

    public final void loadMoreNewspaperOnline() {
        footerLayout.setVisibility(View.VISIBLE);
        pageNumber += 1;
        moreNewspaperOnlineTask = new RssChannelLoadTaskAlt(context);
        String url;
        String encodedCover = coverUrl;
        try {
            // Escapes the cover URL so it fits inside the query string; for example, ':' and '/'
            // become %3A and %2F. UTF-8 is always supported, so the catch branch only keeps the
            // raw value.
            encodedCover = URLEncoder.encode(coverUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            encodedCover = coverUrl;
            e.printStackTrace();
        }
        url = String.format(ApiUrls.npDetailListUrl, info.getAuthor(), pageNumber, encodedCover);
        moreNewspaperOnlineTask.setCallback(new RssPagingTask(this));
        moreNewspaperOnlineTask.setSiteSource(siteDatabase);
        moreNewspaperOnlineTask.setPageNo(pageNumber);
        moreNewspaperOnlineTask.execute(url, info.getLink());
    }

    public final void loadMoreRss() {
        if (onlineLoading) {
            loadMoreRssOnline();
        } else {
            loadMoreRssCache();
        }
    }

    public final void loadMoreRssCache() {
        footerLayout.setVisibility(View.VISIBLE);
        pageNumber += 1;
        loadMoreTask = new RssSiteListTask();
        loadMoreTask.setCallback(new RssAppendTask(this));
        loadMoreTask.setSiteSource(siteDatabase);
        loadMoreTask.setPageNo(pageNumber);
        loadMoreTask.execute(new String[0]);
    }

    /**
     * Unlike loadRssOnline, this always builds the address from rssItemListUrl with the
     * incremented page, even for status 16 and 17 channels.
     */
    public final void loadMoreRssOnline() {
        AppLog.info(TAG, "loadMoreRssChannelContentOnLine");
        footerLayout.setVisibility(View.VISIBLE);
        pageNumber += 1;
        moreRssOnlineTask = new RssChannelLoadTask(context);
        String url = String.format(ApiUrls.rssItemListUrl, info.getAuthor(), pageNumber);
        moreRssOnlineTask.setCallback(new RssLoadMoreTask(this));
        moreRssOnlineTask.setSiteSource(siteDatabase);
        moreRssOnlineTask.setPageNo(pageNumber);
        moreRssOnlineTask.execute(url, info.getLink());
    }

    public final void updateDateViews(String pubDate) {
        // Expects three dot-separated fields in the order day, month, year, and the month gets the
        // 月 suffix. Any other number of parts leaves the views unchanged.
        String[] split = pubDate.split("\\.");
        if (split.length == 3) {
            monthText.setText(split[1] + "月");
            dayText.setText(split[0]);
            yearText.setText(split[2]);
        }
    }

    /**
     * Adds the item to the caller's batch and keeps its non-blank remark in coverUrl for the next
     * newspaper page request. When no cached file exists at the raw image path for its pubDate, it
     * starts downloading the image from the item's summary to that path.
     */
    public final void addPagerItem(List<RssChannelItemInfo> tempItemList, Object sender) {
        RssChannelItemInfo itemInfo = (RssChannelItemInfo) sender;
        tempItemList.add(itemInfo);
        if (!StringUtils.isBlank(itemInfo.getRemark())) {
            coverUrl = itemInfo.getRemark();
        }
        String link = itemInfo.getSummary();
        String pubDate = itemInfo.getPubDate();
        final String path = CachePaths.getRawImagePath(pubDate);
        if (!StringUtils.isEmpty(path) && !new File(path).exists()) {
            imageLoader.loadImage(link, new CoverCacheListener(this, path));
        }
    }

    /**
     * Works like addPagerItem, but drops null items or lists after logging them, leaves coverUrl
     * alone and saves the image through CoverSaveListener.
     */
    public final void addChannelItem(List<RssChannelItemInfo> list, Object sender) {
        RssChannelItemInfo itemInfo = (RssChannelItemInfo) sender;
        if (itemInfo == null) {
            Logger.error(TAG, "channelItemInfo is null");
            return;
        }
        if (list == null) {
            Logger.error(TAG, "tempChannelList is null");
            return;
        }
        list.add(itemInfo);
        String link = itemInfo.getSummary();
        String pubDate = itemInfo.getPubDate();
        final String path = CachePaths.getRawImagePath(pubDate);
        if (!StringUtils.isEmpty(path) && !new File(path).exists()) {
            imageLoader.loadImage(link, new CoverSaveListener(this, path));
        }
    }

    /**
     * Feeds one batch to both adapters so list positions and pager pages stay aligned, then clears
     * the caller's list so it can collect the next batch.
     */
    public final void setChannelItems(List<RssChannelItemInfo> tempChannelList) {
        adapter.addAll(tempChannelList);
        adapter.notifyDataSetChanged();
        pagerAdapter.addItems(tempChannelList);
        pagerAdapter.notifyDataSetChanged();
        tempChannelList.clear();
    }

    public final void appendChannelItems(List<RssChannelItemInfo> tempChannelList) {
        adapter.addAll(tempChannelList);
        pagerAdapter.addItems(tempChannelList);
        adapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        tempChannelList.clear();
    }

    // Static bridges for the helpers in app.rss.channel.
    public static boolean isFinished(RssChannelContentActivity a) { return a.finished; }
    public static RssItemAdapter getAdapter(RssChannelContentActivity a) { return a.adapter; }
    public static Context getAppContext(RssChannelContentActivity a) { return a.context; }
    public static PullToRefreshListView getListView(RssChannelContentActivity a) { return a.listView; }
    public static View getEmptyView(RssChannelContentActivity a) { return a.emptyView; }
    public static RelativeLayout getFooterLayout(RssChannelContentActivity a) { return a.footerLayout; }
    public static String getChannelTag(RssChannelContentActivity a) { return a.channelTag; }
    public static void setChannelTag(RssChannelContentActivity a, String tag) { a.channelTag = tag; }
    public static RssChannelInfo getChannelInfo(RssChannelContentActivity a) { return a.info; }
    public static RssCloudService.LocalBinder getCloudService(RssChannelContentActivity a) { return a.cloudBinder; }
    public static LinearLayout getDateLayout(RssChannelContentActivity a) { return a.dateLayout; }
    public static TextView getYearText(RssChannelContentActivity a) { return a.yearText; }
    public static Button getHeaderButton(RssChannelContentActivity a) { return a.headerButton; }
    public static ViewPager getViewPager(RssChannelContentActivity a) { return a.viewPager; }
    public static int getPageNumber(RssChannelContentActivity a) { return a.pageNumber; }
    /**
     * Lets a callback undo the increment made by a loadMore* method.
     */
    public static void decrementPageNumber(RssChannelContentActivity a) { a.pageNumber--; }
    public static void setHasMore(RssChannelContentActivity a, boolean hasMore) { a.hasMore = hasMore; }
    public static void setNoMoreData(RssChannelContentActivity a, boolean noMoreData) { a.noMoreData = noMoreData; }
    /**
     * Writes refreshing, not onlineLoading.
     */
    public static void setOnlineLoading(RssChannelContentActivity a, boolean loading) { a.refreshing = loading; }
    public static void setChannelAdded(RssChannelContentActivity a, boolean added) { a.isAdded = added; }
    public static void setDateText(RssChannelContentActivity a, String pubDate) { a.updateDateViews(pubDate); }
    public static void setTransitionFlag(RssChannelContentActivity a, boolean shown) { a.leftEdgeToastShown = shown; }
    /**
     * Runs resetLoading, which also switches paging to the network.
     */
    public static void resetState(RssChannelContentActivity a) { a.resetLoading(); }
    public static void finishWithResult(RssChannelContentActivity a) { a.finishWithResult(); }
    public static void addPagerItem(RssChannelContentActivity a, List<RssChannelItemInfo> list, Object sender) { a.addPagerItem(list, sender); }
    public static void addChannelItem(RssChannelContentActivity a, List<RssChannelItemInfo> list, Object sender) { a.addChannelItem(list, sender); }
    public static void setItemsFromList(RssChannelContentActivity a, List<RssChannelItemInfo> list) { a.setChannelItems(list); }
    public static void appendItemsToList(RssChannelContentActivity a, List<RssChannelItemInfo> list) { a.appendChannelItems(list); }
}
