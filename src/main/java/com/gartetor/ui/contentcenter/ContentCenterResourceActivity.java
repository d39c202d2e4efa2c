/*
 * Shows a stack of browsable resource pages: a root list of categories, plus one pushed page per
 * opened category, each holding a list of channels or web apps. onCreate builds the root page and
 * starts loading its first page of results. Tapping a category inflates a new page through
 * createPageView, prepares its loader with initPageLoader and slides it in with
 * animatePageTransition. Tapping a channel opens RssChannelContentActivity, and onActivityResult
 * marks the returned channel in the top page. Back presses and right flings pop pages again, and
 * subscribe or unsubscribe callbacks go to the bound RssCloudService once it is connected.
 */
package com.gartetor.ui.contentcenter;

import app.ApiUrls;
import app.base.BaseActivity;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.contentcenter.ui.AdapterRefreshTask;
import app.contentcenter.ui.ResourceAnimListener;
import app.contentcenter.ui.ResourceFlingListener;
import app.contentcenter.ui.ResourceHideAnimListener;
import app.contentcenter.ui.ResourceImageLoadListener;
import app.contentcenter.ui.ResourceListAdapter;
import app.contentcenter.ui.ResourceLoadTask;
import app.contentcenter.ui.ResourcePullCallback;
import app.contentcenter.ui.ResourceRefreshTask;
import app.contentcenter.ui.ResourceRemoveViewTask;
import app.contentcenter.ui.ResourceThumbLoadListener;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.rss.task.ResourceListTask;
import app.ui.widget.StateListener;
import app.util.DisplayUtil;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;
import app.util.ToastUtils;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebAppInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentCenterResourceActivity<listViewTag> extends BaseActivity
        implements
            View.OnClickListener,
            AdapterView.OnItemClickListener,
            AbsListView.OnScrollListener,
            GestureDetector.OnGestureListener,
            ServiceConnection,
            ResourceListAdapter.ResourceActionListener {
    
    /**
     * Per-page state kept as the tag of the page's root view and of its ListView, so getTopPage
     * and onScroll can reach it from a View alone.
     */
    public class PageHolder {

        public TextView titleView;
        public TextView hintView;
        public ListView listView;
        public View footerView;
        public View containerView;
        public RelativeLayout loadingView;
        public ResourceListTask firstLoader;
        public ResourceListTask nextLoader;
        public ResourceListAdapter adapter;
        /**
         * Compared with totalItemCount - 1 in onScroll, so it lets the last-page check fire even
         * while the first visible item is 0.
         */
        public int lastItemIndex;
        
        public boolean loaded = false;
        /**
         * One-based page number; loadNextPage increments it before building the URL.
         */
        public int pageIndex = 1;
        public boolean hasMore = true;
        /**
         * Request URL that still contains the "p_a_g_e" token; replacePageToken fills it in for
         * each request.
         */
        public String urlTemplate;
        public String cataId;
        public int cataType;
    }

    public final int defaultIndex = 0;
    public final String tag = ContentCenterResourceActivity.class.getSimpleName();

    public Context context;

    public View rootView;
    public GestureRelativeLayout gestureLayout;
    public TextView titleText;
    public ListView listView;
    public ImageView backButton;
    public View blankView;
    /**
     * Views of the open pages in push order; index 0 is always rootView, and the last entry is the
     * visible page that getTopPage reads.
     */
    public ArrayList<View> pageStack;
    public Animation enterAnimation;
    public Animation exitAnimation;
    public Animation previousEnterAnimation;
    public Animation previousExitAnimation;

    public GestureDetector gestureDetector;
    public boolean gestureEnabled;
    /**
     * Checked by animatePageTransition to ignore new transitions; removePageView clears it once a
     * popped page is gone.
     */
    public boolean animating;

    /**
     * Stays null until the service connection delivers a binder, so every use checks for null
     * first.
     */
    public RssCloudService.LocalBinder cloudService;

    public ResourceListAdapter adapter;
    public CollectionsDao cacheManager;
    public List<IResourceInfo> resourceList;
    /**
     * Replaced by initPageLoader each time a page loader is prepared, so it belongs to the most
     * recently prepared page; onBackPressed refreshes it before popping.
     */
    public StateListener touchHelper;

    /**
     * Code of the last opened category; openChannel passes it on to the channel screen.
     */
    public String currentCataId;
    public int pageNumber = 1;
    public ImageLoaderManager downloader = ImageLoaderManager.getInstance();

    // Static accessors used by the helper classes of the content center
    public static ArrayList getPageStack(ContentCenterResourceActivity activity) {
        return activity.pageStack;
    }

    public static StateListener getTouchHelper(ContentCenterResourceActivity activity) {
        return activity.touchHelper;
    }

    public static GestureRelativeLayout getGestureLayout(ContentCenterResourceActivity activity) {
        return activity.gestureLayout;
    }

    /**
     * Here prev true slides the top page in over the one below it, and prev false slides the top
     * page out.
     */
    public static void popPage(ContentCenterResourceActivity activity, boolean prev) {
        activity.animatePageTransition(prev);
    }

    public static void closePage(ContentCenterResourceActivity activity, View pageView) {
        activity.removePageView(pageView);
    }

    public static void loadItemIcon(ContentCenterResourceActivity activity,
            ContentCenterResourceActivity.PageHolder ph, Object obj) {
        activity.showItemIcon(ph, obj);
    }

    public static void postPageUpdate(ContentCenterResourceActivity activity,
            ContentCenterResourceActivity.PageHolder ph) {
        activity.updatePageOnUi(ph);
    }

    public static void showFooterForPage(ContentCenterResourceActivity activity,
            ContentCenterResourceActivity.PageHolder ph, int number) {
        activity.updateFooterVisibility(ph, number);
    }

    public static String buildPageUrl(ContentCenterResourceActivity activity,
            String urlTemplate, int pageIndex) {
        return activity.replacePageToken(urlTemplate, pageIndex);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures are fed to the detector only while the root page alone is showing; the event is
        // still dispatched normally in every case.
        if (gestureEnabled && pageStack.size() == 1) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when there is no network, after showing a toast, so callers can return early.
     */
    public boolean checkNetworkUnavailable() {
        boolean netConnected = NetworkUtils.isNetworkAvailable(context);
        if (!netConnected) {
            ToastUtils.showNoNetwork(context);
        }
        return !netConnected;
    }

    public final void injectViews() {
        gestureLayout = (GestureRelativeLayout) findViewById(R.id.grl_appcenter_container);
        rootView = findViewById(R.id.pl_appcenter_mine);
        titleText = (TextView) findViewById(R.id.tv_title_title);
        listView = (ListView) findViewById(R.id.lv_appcenter_channels);
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        blankView = findViewById(R.id.pl_container_blank);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one openChannel uses, and a result without data is ignored.
        if (requestCode == 0 && data != null) {
            boolean isAdded = data.getBooleanExtra("isAdded", false);
            int position = data.getIntExtra("position", -1);
            RssChannelInfo channelInfo = (RssChannelInfo) data.getParcelableExtra("channelInfo");
            if (isAdded) {
                PageHolder ph = getTopPage();
                List<IResourceInfo> sources = ph.adapter.getItems();
                // A valid position marks that adapter item directly; otherwise the returned
                // channel is matched by author among the top page's channels, and only the first
                // match is marked.
                if (position > -1) {
                    ((RssChannelInfo) sources.get(position)).setCount(2);
                } else if (channelInfo != null) {
                    String author = channelInfo.getAuthor();
                    for (IResourceInfo resInfo : sources) {
                        if (resInfo instanceof RssChannelInfo) {
                            RssChannelInfo tc = (RssChannelInfo) resInfo;
                            // Channels without an author are skipped.
                            if (tc.getAuthor() != null && tc.getAuthor().equals(author)) {
                                tc.setCount(2);
                                break;
                            }
                        }
                    }
                }
                // Refreshes the list even when no channel matched, so any marked count shows up at
                // once.
                getTopPage().adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // With a pushed page showing, back pops it with the exit animation instead of leaving the
        // activity.
        if (pageStack.size() > 1) {
            if (touchHelper != null) {
                touchHelper.onRefresh();
            }
            animatePageTransition(false);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appcenter_main);
        context = this;
        injectViews();
        cacheManager = CollectionsDao.getInstance(getApplicationContext());
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.page_next_in);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.page_next_out);
        previousEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.page_prev_in);
        previousExitAnimation = AnimationUtils.loadAnimation(this, R.anim.page_prev_out);
        titleText.setText("内容中心");
        backButton.setOnClickListener(this);

        pageStack = new ArrayList<View>();
        pageStack.add(rootView);

        resourceList = new ArrayList<IResourceInfo>();
        adapter = new ResourceListAdapter(this, resourceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The fling listener gets this activity twice, as a context and as the OnGestureListener
        // whose onFling pops pages.
        gestureDetector = new GestureDetector(this, new ResourceFlingListener(this, this));
        gestureLayout.setGestureDetector(gestureDetector);
        
        // The root holder is built without adding a new view and then pointed at the activity's
        // own list, adapter and blank view, so rootView stays the bottom of pageStack.
        PageHolder ph = createPageView(false);
        rootView.setTag(ph);
        ph.adapter = adapter;
        ph.containerView = blankView;
        ph.listView = listView;
        
        int schoolId = UserPreferences.getSchoolId(context);
        int areaId = UserPreferences.getAreaId(context);
        // The root URL carries user, device and session values; cataType -1 marks the root
        // category request.
        ph.urlTemplate = String.format(ApiUrls.resourceCatasUrl, Settings2.status, areaId,
                schoolId, Settings2.token, Settings2.account, DisplayUtil.getMetrics(
                        getApplicationContext()).densityDpi);
        ph.cataType = -1;
        initPageLoader(ph);
        // Loads page 1 of the root list at once, while pushed pages only have their loader
        // prepared in onItemClick.
        ph.firstLoader.execute(replacePageToken(ph.urlTemplate, 1), "" + ph.cataType);
        Intent intent = new Intent(this, RssCloudService.class);
        // Flags 0 leave out BIND_AUTO_CREATE, so the binding does not create the service, and
        // cloudService stays null until the service is running.
        bindService(intent, this, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (pageStack.size() > 0 && e1 != null && e2 != null) {
            // A fling counts only when it moves right farther than it moves vertically, more than
            // 50 pixels, and faster than 50 pixels per second; for example dx 120, dy 30 and
            // velocityX 400 pops a page, while dx 40 does not.
            boolean horizontal = e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY());
            if ((e2.getX() - e1.getX()) > 50 && Math.abs(velocityX) > 50 && horizontal) {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tap needs a network, because categories and channels both load remote data.
        if (checkNetworkUnavailable()) {
            return;
        }
        PageHolder ph = getTopPage();
        IResourceInfo resInfo = (IResourceInfo) ph.adapter.getItem(position);
        if (resInfo instanceof RssCataInfo) {
            RssCataInfo cataInfo = (RssCataInfo) resInfo;
            // createPageView(true) already pushes the new view onto pageStack, so the tapped page
            // stays reachable at size - 2 for the transition.
            PageHolder nextph = createPageView(true);
            ph.cataId = cataInfo.getCode();
            currentCataId = cataInfo.getCode();
            nextph.adapter.setSourceKey(cataInfo.getCode());
            nextph.urlTemplate = cataInfo.getDescription();
            // For a category item, the description holds the URL template of the child list and
            // the count holds the type sent with each request.
            nextph.cataType = cataInfo.getCount();
            nextph.cataId = currentCataId;
            initPageLoader(nextph);
            nextph.titleView.setText(cataInfo.getTitle());
            animatePageTransition(true);
        } else if (resInfo instanceof RssChannelInfo) {
            openChannel(ph, position, resInfo);
        } else if (resInfo instanceof WebAppInfo) {
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsLogger.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsLogger.onResume(context);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only lists set up by createPageView carry a PageHolder tag, and this listener is
        // registered only on those lists.
        PageHolder ph = (PageHolder) view.getTag();
        // Fires when the last row is visible, and also at the top of a short list whose last index
        // matches lastItemIndex; for example 10 rows with rows 3 to 9 visible gives 7 + 3 == 10.
        if (totalItemCount > 1
                && ((firstVisibleItem > 0) || (totalItemCount - 1 == ph.lastItemIndex))
                && visibleItemCount + firstVisibleItem == totalItemCount) {
            // The flag is set before loadNextPage runs, so repeated scroll events at the bottom
            // start only one load until something clears the flag again.
            if (!ph.hasMore) {
                ph.hasMore = true;
                loadNextPage(ph);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudService = (RssCloudService.LocalBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onSubscribed(String boardCode, IResourceInfo resourceInfo) {
        if (resourceInfo instanceof RssChannelInfo) {
            RssChannelInfo channelInfo = (RssChannelInfo) resourceInfo;
            if (cloudService != null) {
                cloudService.recordAction(boardCode, channelInfo.getAuthor(),
                        channelInfo.getLink(), channelInfo.getStatus());
            }
        } else if (resourceInfo instanceof WebAppInfo) {
            WebAppInfo webAppInfo = (WebAppInfo) resourceInfo;
            if (cloudService != null) {
                // Web apps are recorded with a status of 10 when enabled and 0 otherwise, the same
                // mapping onUnsubscribed uses for deletes.
                cloudService.recordAction(boardCode, webAppInfo.getTitle(),
                        webAppInfo.getCover(), webAppInfo.getEnabled() ? 10 : 0);
            }
        }
        // Counted even when the service is not connected yet and nothing was recorded.
        StatisticsLogger.logAddSubscribe(context);
    }

    @Override
    public void onUnsubscribed(String boardCode, IResourceInfo resourceInfo) {
        String filePath;
        // The cached raw image is removed only when the delete was recorded with the service; any
        // other path leaves filePath null and touches no file.
        if (resourceInfo instanceof RssChannelInfo) {
            RssChannelInfo channelInfo = (RssChannelInfo) resourceInfo;
            if (cloudService != null && channelInfo != null) {
                cloudService.recordDelete(channelInfo.getAuthor(), channelInfo.getStatus());
                filePath = CachePaths.getRawImagePath(channelInfo.getAuthor());
            } else {
                filePath = null;
            }
        } else if (resourceInfo instanceof WebAppInfo) {
            WebAppInfo webAppInfo = (WebAppInfo) resourceInfo;
            if (cloudService != null && webAppInfo != null) {
                cloudService.recordDelete(webAppInfo.getTitle(), webAppInfo.getEnabled() ? 10 : 0);
                filePath = CachePaths.getRawImagePath(webAppInfo.getTitle());
            } else {
                filePath = null;
            }
        } else {
            filePath = null;
        }

        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Every view in pageStack has a PageHolder tag, set in onCreate for rootView and in
     * createPageView for pushed pages.
     */
    public final PageHolder getTopPage() {
        return (PageHolder) pageStack.get(pageStack.size() - 1).getTag();
    }

    public final void openChannel(PageHolder ph, int position, IResourceInfo resInfo) {
        RssChannelInfo channelInfo = (RssChannelInfo) resInfo;
        Intent intent = new Intent(context, RssChannelContentActivity.class);
        intent.putExtra("channelInfo", channelInfo);
        intent.putExtra("from", "contentCenter");
        intent.putExtra("position", position);
        // Passes the position so onActivityResult can mark the same item without searching by
        // author.
        intent.putExtra("cataId", currentCataId);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.page_next_in, R.anim.page_prev_out);
    }

    /**
     * Needs at least two views on pageStack, because it animates the top view against the one
     * directly below it.
     */
    public final void animatePageTransition(boolean prev) {
        if (animating) {
            return;
        }
        View nextPageView = pageStack.get(pageStack.size() - 1);
        View prevPageView = pageStack.get(pageStack.size() - 2);

        if (prev) {
            nextPageView.setVisibility(View.VISIBLE);
            nextPageView.startAnimation(enterAnimation);
            // The listener is set after startAnimation, which still works because the animation
            // starts on a later frame.
            enterAnimation.setAnimationListener(new ResourceAnimListener(this));
            prevPageView.startAnimation(previousExitAnimation);
        } else {
            nextPageView.clearAnimation();
            nextPageView.startAnimation(exitAnimation);
            // The hide listener gets the outgoing view, so that view can be removed once its exit
            // animation ends.
            exitAnimation.setAnimationListener(new ResourceHideAnimListener(this, nextPageView));
            prevPageView.startAnimation(previousEnterAnimation);
        }
    }

    /**
     * Drops the page's view references and marks it loaded, so a popped page's holder no longer
     * points at views being removed.
     */
    public void resetPageState(PageHolder ph) {
        ph.hasMore = true;
        ph.containerView = null;
        ph.loadingView = null;
        ph.loaded = true;
    }

    public final String replacePageToken(String urlTemplate, int pageIndex) {
        // Fills every "p_a_g_e" token with the page number; for example "list?p=p_a_g_e" with page
        // 3 gives "list?p=3".
        return urlTemplate.replace("p_a_g_e", pageIndex + "");
    }

    public final void showItemIcon(PageHolder ph, Object obj) {
        IResourceInfo resInfo = (IResourceInfo) obj;
        // The item is added before any icon download starts, so it shows at once and the image
        // listener can refresh it later.
        ph.adapter.addItem(resInfo);

        if (resInfo instanceof RssChannelInfo) {
            RssChannelInfo channelInfo = (RssChannelInfo) resInfo;
            // Channel icons need both an image path and an author, because the author names the
            // cache file and the image path is joined to ApiUrls.siteUrl.
            if (channelInfo.getImage() != null && !channelInfo.getImage().equals("")
                    && channelInfo.getAuthor() != null && !channelInfo.getAuthor().equals("")) {
                String imageUrl = ApiUrls.siteUrl + channelInfo.getImage();
                String filePath = CachePaths.getRawIconPath(channelInfo.getAuthor());

                // Downloads only when the icon is not cached yet; the listener gets the file path
                // and page so it can save the image and refresh that page.
                if (!StringUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                    downloader.loadImage(imageUrl,
                            new ResourceImageLoadListener(this, filePath, ph));
                }

            }
        } else if (resInfo instanceof WebAppInfo) {
            WebAppInfo webInfo = (WebAppInfo) resInfo;
            // Unlike channels, a web app's summary is used as the full image URL, and its title
            // names the cache file.
            String imageUrl = webInfo.getSummary();
            String filePath = CachePaths.getRawIconPath(webInfo.getTitle());
            if (!StringUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                downloader.loadImage(imageUrl,
                        new ResourceThumbLoadListener(this, filePath, ph));
            }
        }
    }

    public final void updateFooterVisibility(PageHolder ph, int number) {
        // For example, a screen height of 640 dp gives (640 - 48) / 80 = 7, so the hint shows when
        // number is 6 or less and hides from 7 upward.
        int height = (DisplayUtil.getScreenHeightDp(context) - 48) / 80;
        if (height >= number + 1) {
            ph.hintView.setVisibility(View.VISIBLE);
        } else {
            ph.hintView.setVisibility(View.GONE);
        }
    }

    public final PageHolder createPageView(boolean addToWindow) {
        List<IResourceInfo> resourceList = new ArrayList<IResourceInfo>();
        ResourceListAdapter adapter = new ResourceListAdapter(context, resourceList);
        adapter.setSyncHelper(cacheManager);
        adapter.setListener(this);
        PageHolder ph = new PageHolder();
        // Every page has its own adapter over its own list, tied to the shared CollectionsDao and
        // reporting subscribe actions back to this activity.
        View pageLayout = LayoutInflater.from(this).inflate(R.layout.content_center_resource_page, null);
        ph.titleView = (TextView) pageLayout.findViewById(R.id.tv_title_title);
        ph.hintView = (TextView) pageLayout.findViewById(R.id.tv_hint_hint);
        ph.listView = (ListView) pageLayout.findViewById(R.id.lv_appcenter_channels);
        ph.containerView = pageLayout.findViewById(R.id.pl_mycollect_container);
        ph.containerView.setVisibility(View.VISIBLE);
        // Inflated with the list as parent but not attached, so the footer gets list layout
        // params; addFooterView then adds it.
        ph.footerView = LayoutInflater.from(this).inflate(R.layout.panel_loaditem_common,
                ph.listView, false);
        ph.loadingView = (RelativeLayout) ph.footerView.findViewById(R.id.rl_loaditem_panel);
        Button failedButton = (Button) ph.footerView.findViewById(R.id.btn_loaditem_fail);
        failedButton.setVisibility(View.GONE);
        ph.loadingView.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older Android releases require for footers
        // to appear.
        ph.listView.addFooterView(ph.footerView);
        // The tag lets onScroll and getTopPage find this holder from the ListView or the page
        // view.
        ph.listView.setTag(ph);
        ph.listView.setFooterDividersEnabled(false);
        ph.listView.setOnScrollListener(this);
        ph.listView.setAdapter(adapter);
        ph.listView.setOnItemClickListener(this);
        ph.adapter = adapter;
        pageLayout.setTag(ph);
        // Only pushed pages join the layout and the stack; the root holder from onCreate reuses
        // views that already exist.
        if (addToWindow) {
            gestureLayout.addView(pageLayout);
            pageStack.add(pageLayout);
        }
        return ph;
    }

    /**
     * Only creates and configures the loader; callers decide when to run it, as onCreate does for
     * the root page.
     */
    public final void initPageLoader(PageHolder ph) {
        ResourceListTask task = new ResourceListTask(context);
        ph.firstLoader = task;
        task.setChannelSource(cacheManager);
        task.setCallback(new ResourceLoadTask(this, ph));
        touchHelper = new ResourcePullCallback(this, ph);
    }

    public final void loadNextPage(PageHolder ph) {
        ph.loadingView.setVisibility(View.VISIBLE);
        ResourceListTask task = new ResourceListTask(context);
        ph.nextLoader = task;
        task.setChannelSource(cacheManager);
        task.setCallback(new ResourceRefreshTask(this, ph));
        // The index is increased before the URL is built, so the first call after page 1 requests
        // page 2.
        ph.pageIndex++;
        task.execute(replacePageToken(ph.urlTemplate, ph.pageIndex), "" + ph.cataType);
    }

    /**
     * The view is taken off pageStack at once, so getTopPage returns the page below, while
     * removing it from the layout waits for a later turn of the message loop.
     */
    public final void removePageView(View pageView) {
        resetPageState((PageHolder) pageView.getTag());
        Handler handler = new Handler();
        handler.post(new ResourceRemoveViewTask(this, pageView));
        animating = false;
        pageStack.remove(pageView);
    }

    /**
     * Adapter refreshes must run on the main thread, so load callbacks go through runOnUiThread
     * whatever thread they report on.
     */
    public final void updatePageOnUi(PageHolder ph) {
        runOnUiThread(new AdapterRefreshTask(this, ph));
    }


}
