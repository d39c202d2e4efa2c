/*
 * Drives the home screen, which has a banner carousel, a paged grid of subscribed channels, an
 * ISBN search panel and a user avatar. onAttach stores the activity, onCreateView binds the views,
 * and onActivityCreated then builds the adapters, starts the banner and channel loads, and starts
 * and binds RssCloudService and LoginService. CollectionSyncTask fills the shared channels list
 * through the AsyncCallback methods: onPreExecute clears it, onUpdateProgress appends one channel
 * and onPostExecute appends a null tile. Opening a channel can be held in pendingLaunch behind a
 * login request that uses code 992. onResume compares stored snapshots of school, user,
 * subscription version and style, and reloads whatever changed.
 */
package app.home;

import com.gartetor.R;

import app.ApiUrls;
import app.AppFlags;
import app.ReaderApplication;
import app.asynctask.AsyncCallback;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.document.bridge.DocumentConverter;
import app.document.bridge.StyleConfig;
import app.document.parse.AppConfig;
import app.image.loader.DisplayOptions;
import app.image.loader.ImageLoaderManager;
import app.login.LoginController;
import app.login.LoginListener;
import app.login.UserPreferences;
import app.school.dao.SchoolDao;
import app.misc.PlaceholderListener;
import app.opds.LoginPrefs;
import app.permission.PermissionRequest;
import app.rss.task.CollectionSyncTask;
import app.rss.task.ResourceUrlTask;
import app.rss.task.TextFetchTask;
import app.session.SessionManager;
import app.ui.CustomerDialog;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;
import app.util.StringValidator;
import app.util.ToastUtils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.document.BannerInfo;
import com.gartetor.document.NamedInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.logic.RssCloudService;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.school.LoginService;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.BestBeatifulLibActivity;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.MyAudios;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.MyVideos;
import com.gartetor.ui.OpenCourseActivity;
import com.gartetor.ui.ShakeActivity;
import com.gartetor.ui.TittleVideoActivity;
import com.gartetor.ui.WebAppWebViewer;
import com.belvoro.DaYiLib.DaYiWebAppViewerActivity;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.widget.PagerIndicators;
import com.gartetor.widget.PagerOnMainIndicator;
import com.gartetor.widget.ScrollPager;
import com.google.zxing.client.android.CaptureActivity2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ChannelAdapter.ChannelClickCallback,
        ScrollPager.PageChangedListener, ScrollPager.DragListener, ScrollPager.AddPageListener, ServiceConnection,
        PagerIndicators.PagerIndicatorListener, AsyncCallback, ScrollPager.ItemClickListener, PlaceholderListener {

    /**
     * Used as the log tag in unbindRssService.
     */
    public String tag = HomeFragment.class.getSimpleName();

    /**
     * Snapshot of RssPreferences.getSubscriptionVersion; onResume reloads the channels when the
     * stored value moves away from it.
     */
    public long subscriptionVersion = 0;

    public Button searchButton;
    public Button isbnButton;
    public View topBar;
    public Button contentCenterButton;
    public View searchToggleView;
    public Button cameraButton;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Set in onPause and cleared in onResume; onClick ignores every tap while it is true.
     */
    public boolean paused;
    public TextView titleView;
    /**
     * School id recorded in onActivityCreated; onResume compares against it to decide whether
     * banners and channels must be reloaded.
     */
    public int lastSchoolId;
    public View searchPanel;
    public EditText isbnInput;
    /**
     * Loaded lazily the first time setSearchPanelVisible shows the panel, and then reused.
     */
    public Animation showSearchAnimation = null;

    public Animation hideSearchAnimation = null;
    public TextView hintView;
    public TextView hintViewTwo;
    public RelativeLayout bannerContainer;

    public UpdateChecker updateChecker;
    public SchoolDao schoolDao;

    /**
     * Only newInstance assigns this, so a fragment built with the plain constructor leaves it
     * unchanged.
     */
    public static HomeFragment instance = null;
    public PagerOnMainIndicator bannerIndicator;
    public LoginConnection loginConnection;
    public SlidingMenu slidingMenu;
    public CollectionSyncTask syncTask;
    public ScrollPager scrollPager;
    public PagerIndicators pagerIndicators;
    public ViewPager bannerPager;
    public ChannelAdapter channelAdapter;
    public CollectionsDao collectionsDao;
    /**
     * Parsed banner entries; updateBannerIndicators sizes its dots from this list.
     */
    public List<BannerInfo> bannerList;
    /**
     * Pages actually shown by bannerAdapter; it can be shorter than bannerList because a banner
     * without a cached bitmap is not added in refreshBanners.
     */
    public List<View> bannerViews;
    public BannerAdapter bannerAdapter;

    /**
     * Same list object handed to channelAdapter in createAdapter, so adding or removing here
     * changes the grid after refresh; after a sync its last entry is a null placeholder.
     */
    public ArrayList<RssChannelInfo> channels;
    public RssCloudService.LocalBinder cloudBinder;
    public RssCloudService.SyncListener syncListener;
    public OnToggleListener toggleListener;
    /**
     * Static accessors that take the fragment explicitly, giving outside helpers access to its
     * members.
     */
    public static int getBannerIndex(HomeFragment fragment) {
        return fragment.bannerIndex;
    }
    public static Handler getBannerHandler(HomeFragment fragment) {
        return fragment.handler;
    }
    public static LoginListener getLoginListener(HomeFragment fragment) {
        return fragment.loginListener;
    }
    public static void refreshBannersStatic(HomeFragment fragment) {
        fragment.refreshBanners();
    }
    public static void updateBannersStatic(HomeFragment fragment) {
        fragment.updateBannerIndicators();
    }
    /**
     * Despite its name, this runs the ISBN text search.
     */
    public static void refreshHomeStatic(HomeFragment fragment) {
        fragment.searchIsbn();
    }
    public static RssCloudService.LocalBinder getRssBinder(HomeFragment fragment) {
        return fragment.cloudBinder;
    }
    /**
     * Despite its name, this opens the barcode scanner.
     */
    public static void requestHomeStatic(HomeFragment fragment) {
        fragment.startIsbnScanner();
    }
    public static EditText getIsbnInput(HomeFragment fragment) {
        return fragment.isbnInput;
    }
    public static View getSearchPanelView(HomeFragment fragment) {
        return fragment.searchToggleView;
    }
    public static View getTopBarView(HomeFragment fragment) {
        return fragment.topBar;
    }
    /**
     * Returns the index it stored, so callers can assign and use it in one expression.
     */
    public static int setBannerIndex(HomeFragment fragment, int index) {
        fragment.bannerIndex = index;
        return index;
    }
    public RelativeLayout getBannerContainer() {
        return this.bannerContainer;
    }
    /**
     * Style index seen at the last check; onResume compares it with StyleConfig.styleIndex to
     * re-tint the grid.
     */
    public int styleIndex;
    public ReaderApplication app;
    /**
     * One listener instance is registered with both loginController and loginBinder, and onDestroy
     * removes it from both.
     */
    public LoginListener loginListener = new LoginCallbackImpl(this);
    public LoginService.LoginBinder loginBinder;
    public LoginController loginController;
    /**
     * Top of the window's visible frame, passed to scrollPager as the status bar height.
     */
    public int statusBarHeight;
    public Activity activity;
    public Bitmap avatarBitmap;
    public ImageView avatarView;
    /**
     * Username snapshot; onResume treats a change as a user switch and reloads.
     */
    public String userKey;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public final int defaultFlag = 1;

    /**
     * Handler bound to this fragment for banner scrolling; helpers reach it through
     * getBannerHandler.
     */
    public Handler handler = new BannerScrollHandler(this);
    /**
     * Reset to 0 by refreshBanners when there are at least two banners.
     */
    public int bannerIndex;
    /**
     * Holds the last ScrollPager page from onPageSelected, not a banner position; onResume
     * reselects it on pagerIndicators after a style change.
     */
    public int currentBanner;
    public PermissionRequest permissionRequest;
    /**
     * A launch waiting for login; onActivityResult for code 992 either starts it on RESULT_OK or
     * drops it.
     */
    public LaunchRequest pendingLaunch = null;
    /**
     * When true, openContentCenter sends a broadcast instead of starting the activity itself.
     */
    public boolean useBroadcast;
    public HomeFragment() {
    }

    /**
     * Also stores the new fragment in the static instance field, replacing any earlier one.
     */
    public static HomeFragment newInstance() {
        instance = new HomeFragment();
        return instance;
    }

    /**
     * Picks the avatar source in this order: placeholder when the stored mode equals
     * UserPreferences.mode, then the mini avatar file, the full avatar file, the mini avatar
     * address and the full avatar address. An empty or whitespace value shows the placeholder. A
     * value starting with http goes to the image loader. Anything else is decoded as a local path.
     * For example, with both files missing, an empty mini address and a full address starting with
     * http, the image is loaded remotely through BannerImageLoadListener.
     */
    public void refreshAvatar() {
        if (UserPreferences.getMode(activity) == UserPreferences.mode) {
            avatarView.setImageResource(R.drawable.ic_mark_portrait);
            return;
        }
        String avatar = UserPreferences.getMiniAvatarFile(activity);
        if (!new File(avatar).exists()) {
            avatar = UserPreferences.getAvatarFile(activity);
            if (!new File(avatar).exists()) {
                avatar = UserPreferences.getUserMiniAvatar(activity);

                // Trimmed, so a blank mini address also falls through to the full avatar address.
                if (avatar == null || avatar.trim().equals("")) {
                    avatar = UserPreferences.getUserAvatar(activity);
                }
            }
        }
        if (avatar == null || avatar.trim().equals("")) {
            avatarView.setImageResource(R.drawable.ic_mark_portrait);
        } else if (avatar.startsWith("http")) {

            // Both cache flags are set false for the avatar load; the result reaches avatarView
            // only through BannerImageLoadListener.
            DisplayOptions.Builder builder = new DisplayOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(false);
            DisplayOptions displayOptions = builder.build();
            imageLoader.loadImageWithOptions(avatar, displayOptions, new BannerImageLoadListener(this));
        } else {
            avatarBitmap = BitmapFactory.decodeFile(avatar);
            // A path that exists but does not decode as a bitmap falls back to the placeholder.
            if (avatarBitmap != null)
                avatarView.setImageBitmap(avatarBitmap);
            else {
                avatarView.setImageResource(R.drawable.ic_mark_portrait);
            }
        }
    }

    /**
     * Title priority runs from the school name in schoolDao, to the stored school name, to
     * app_name. For example, school id 0 skips both lookups and shows app_name, and an id of 12
     * with no row but a stored name shows that name.
     */
    public void updateTitle() {
        if (UserPreferences.getSchoolId(activity) > 0) {
            NamedInfo schoolInfo = schoolDao.getSchool(UserPreferences.getSchoolId(activity));
            if (schoolInfo != null) {
                titleView.setText(schoolInfo.getName());
                return;
            } else {
                String schoolName = UserPreferences.getSchoolName(activity);
                if (!TextUtils.isEmpty(schoolName)) {
                    titleView.setText(schoolName);
                    return;
                }
            }
        }
        titleView.setText(R.string.app_name);
    }

    /**
     * Rebuilds the dots from scratch from bannerList, not bannerViews. With 0 or 1 banner the
     * indicator is hidden; otherwise dot 0 gets the current mark and the rest the normal mark.
     */
    public final void updateBannerIndicators() {
        bannerIndicator.getContainer().removeAllViews();
        int n = bannerList.size();
        if (n <= 1) {
            bannerIndicator.setVisibility(View.GONE);
        } else {
            bannerIndicator.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                bannerIndicator.addIndicator(i,
                        R.drawable.ic_carousel_mark_current);
            } else {
                bannerIndicator.addIndicator(i, R.drawable.ic_carousel_mark);
            }
        }
    }

    /**
     * Clears the shown pages first and notifies, so the adapter drops every old page
     * (getItemPosition returns POSITION_NONE). Each banner with a cached local bitmap becomes a
     * page right away. When the cache path is non-empty and the file is missing, the image is
     * fetched and CoverLoadListener receives the path and banner. If the file exists but will not
     * decode, the banner is skipped.
     */
    public final void refreshBanners() {
        bannerViews.clear();
        bannerAdapter.notifyDataSetChanged();
        for (BannerInfo info : bannerList) {
            String localPath = CachePaths.getIconPath(info.getAndroidPadLogo());
            Bitmap bmp = imageLoader.loadLocalBitmap(localPath);
            if (bmp != null) {
                bannerViews.add(createBannerView(bmp, info));
                bannerAdapter.notifyDataSetChanged();
            } else {
                // Skipped when the cache path is empty or the file already exists, so a file that
                // exists but will not decode is not fetched again here.
                if (!TextUtils.isEmpty(localPath)&&!new File(localPath).exists()) {
                    imageLoader.loadImage(info.getAndroidPadLogo(), new CoverLoadListener(this,localPath,info));
                }
            }
        }

        // Auto-scrolling starts only with two or more banners; the default carousel background set
        // in bindViews is removed at that point, and every call starts a new DelayedStartThread.
        if (bannerList.size() > 1) {
            bannerIndex = 0;
            bannerContainer.setBackgroundResource(0);
            bannerContainer.setPadding(0, 0, 0, 0);
            new DelayedStartThread(this).start();
        }
    }

    /**
     * Inflated without a parent, because BannerAdapter adds it to the pager itself. A null cover
     * shows the default carousel background instead, and the click listener is tied to this
     * banner.
     */
    public View createBannerView(Bitmap cover, BannerInfo banner) {
        View root = activity.getLayoutInflater().inflate(
                R.layout.fragment_tt_banner, null);
        ImageView coverView = (ImageView) root.findViewById(R.id.img_tt_banner);
        if (cover != null) {
            coverView.setImageBitmap(cover);
        } else {
            coverView.setBackgroundResource(R.drawable.de_bg_mooc_home_carousel_default);
        }
        coverView.setOnClickListener(new BannerClickListener(this, banner));
        return root;
    }

    /**
     * Uses the configured action when AppConfig provides one, otherwise the BookShelf class;
     * CLEAR_TOP brings back an existing shelf instead of stacking another.
     */
    public void openBookShelf() {
        Intent intent;
        if (AppConfig.bookShelfAction != null) {
            intent = new Intent(AppConfig.bookShelfAction);
        } else {
            intent = new Intent(activity.getApplicationContext(), BookShelf.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Runs after onAttach and onCreateView, relying on both the activity field and the bound
     * views. The order matters: adapters and lists exist before the first banner and channel
     * requests, listeners are set before scrollPager receives its adapter, and the school and
     * version snapshots are taken only after the first requestHomeData call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        schoolDao = SchoolDao.getInstance(activity.getApplicationContext());
        userKey = UserPreferences.getUsername(activity);
        // Copies the saved style into the shared StyleConfig before this fragment takes its own
        // snapshot, so onResume detects later changes made elsewhere.
        StyleConfig.styleIndex = RssPreferences.getStyle(activity);
        styleIndex = StyleConfig.styleIndex;

        app = (ReaderApplication) activity.getApplication();
        updateTitle();
        channels = new ArrayList<>();
        channelAdapter = createAdapter(activity, channels);
        // isShowingSearch returns false in this class, so random colors stay off unless a subclass
        // overrides it.
        channelAdapter.setRandomColors(isShowingSearch());

        bannerList = new ArrayList<>();
        bannerViews = new ArrayList<>();
        bannerAdapter = new BannerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        requestBannerList();

        permissionRequest = new PermissionRequest(this);
        permissionRequest.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();

        // 记录顶部状态栏高度
        Rect rect = new Rect();
        // The visible display frame begins below the status bar, so its top equals the status bar
        // height in pixels.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;
        scrollPager.setStateBarHeightInpx(statusBarHeight);

        collectionsDao = CollectionsDao.getInstance(activity.getApplicationContext());

        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.grow_from_middle);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.shrink_from_middle);

        channelAdapter.setDataListener(collectionsDao);
        channelAdapter.setClickListener(this);

        scrollPager.setOnItemClickListener(this);
        scrollPager.setOnPageChangedListener(this);
        scrollPager.setOnDragListener(this);
        scrollPager.setOnAddPageListener(this);

        pagerIndicators.setPagerIndicatorsListener(this);
        scrollPager.setAdapter(channelAdapter);

        requestHomeData();

        lastSchoolId = UserPreferences.getSchoolId(activity);
        subscriptionVersion = RssPreferences.getSubscriptionVersion(activity);

        SessionManager.getInstance().setProvider(new AppDataProvider(activity));

        // Started before binding so the service keeps running after onDestroy unbinds it; the
        // binder arrives later in onServiceConnected.
        activity.startService(new Intent(activity, RssCloudService.class));
        app.registerService(RssCloudService.ACTION);

        activity.bindService(new Intent(activity, RssCloudService.class), this, Activity.BIND_AUTO_CREATE);

        loginConnection = new LoginConnection();
        bindLoginService();

        app.registerService(LoginService.TAG);

        // The update check runs only when both flags are set.
        if (AppFlags.debugEnabled && AppFlags.wifiOnly) {
            updateChecker = new UpdateChecker(activity);
            updateChecker.checkUpdate();
        }

        refreshUnreadCount();

        pagerIndicators.setSelectedColor(getResources().getColor(StyleConfig.getCurrentStyle()));

        // Handles a CaptureIsbn extra the host activity was launched with, so scanning from
        // outside lands in the same flow as an in-app scan.
        handleCaptureIntent(activity.getIntent());
    }

    /**
     * The controller is fetched and the listener registered only on the first call, because
     * loginController stays non-null until onDestroy. Each call then asks for web apps with the
     * current area, school and username.
     */
    public final void refreshUnreadCount() {
        if (loginController == null) {
            loginController = LoginController.getInstance();
            loginController.addListener(loginListener);
        }
        final int areaCode = UserPreferences.getAreaId(activity);
        final int schoolId = UserPreferences.getSchoolId(activity);
        final String username = UserPreferences.getUsername(activity);
        loginController.fetchWebApps(areaCode, schoolId, username, activity);
    }

    /**
     * Skips the request while an earlier task is still running and not cancelled, so overlapping
     * calls, such as two in one onResume, start only one task. String.valueOf(0x00000005) passes
     * the text "5".
     */
    public void requestHomeData() {
        if (syncTask != null) {
            if (!syncTask.isFinished() && !syncTask.isCancelled())
                return;
        }
        syncTask = new CollectionSyncTask(activity);
        syncTask.setCallback(this);
        syncTask.setCollectionDao(collectionsDao);
        syncTask.execute(String.valueOf(0x00000005));
    }

    /**
     * Code 991 is the scanner started by startIsbnScanner, 992 is a login-gated launch and 993 is
     * the machine-code flow from handleCaptureIntent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 二维码扫描返回主界面
        if (requestCode == 991
                && data != null) {
            boolean isFinish = data.getBooleanExtra("inputIsbn", false);
            // The scanned value is processed first; after that the inputIsbn flag opens the empty
            // search panel for typing and shows the keyboard 300 ms later.
            handleCaptureIntent(data);

            if (isFinish) {
                setSearchPanelVisible(true);
                isbnInput.setText("");
                isbnInput.requestFocus();
                scheduleDelayedAction();
                StatisticsLogger.logManualIsbnInput(activity);
            }
        } else if (requestCode == REQUEST_CODE_PENDING_APP) {
            if (pendingLaunch != null && resultCode == Activity.RESULT_OK) {
                startLaunch(pendingLaunch);
                pendingLaunch = null;
            } else {
                // Any result other than RESULT_OK discards the waiting launch, so an abandoned
                // login never opens the app later.
                pendingLaunch = null;
            }
        } else if (requestCode == 993 && resultCode == 1) {
            //没有ISBN码的提示弹框
            showIsbnDialog();
        }
    }

    //手动输入提示框
    public void showIsbnDialog() {
        // Cancel uses DialogClickListener and confirm uses DialogDismissClickListener.
        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setMessage(R.string.no_code);
        dialog.setCancelButton(R.string.cancel, new DialogClickListener(this));
        dialog.setOkButton(R.string.sure, new DialogDismissClickListener(this));
        dialog.show();
    }

    /**
     * Kept as a separate method so a subclass can supply a different adapter over the same list.
     */
    public ChannelAdapter createAdapter(Context context, ArrayList<RssChannelInfo> channels) {
        return new ChannelAdapter(context, channels);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every other method uses this field rather than getActivity, so nothing here may run
        // before onAttach.
        this.activity = activity;
    }

    @Override
    public void onClick(View buttonView) {
        // While paused, every button tap is dropped.
        if (paused)
            return;

        switch (buttonView.getId()) {
            case R.id.btn_content_center:
                openContentCenter();
                break;
            case R.id.btn_searchButton:
                setSearchPanelVisible(false);
                break;
            case R.id.btn_isbn:
                searchIsbn();
                break;
            case R.id.txt_search:
                setSearchPanelVisible(false);
                break;
            case R.id.txt_search_two:
                setSearchPanelVisible(false);
                break;
            case R.id.btn_camera:
                requestCameraPermission();
                break;
            // Tapping the search toggle shown in edit mode leaves edit mode and saves the new
            // order.
            case R.id.rlSearchIsbn:
                setEditMode(false);
                reportChannels();
                break;
            // Assumes the host is MainActivity2; the cast throws ClassCastException for any other
            // host.
            case R.id.btn_user_avatar:
                ((MainActivity2) getActivity()).toggleSlidingMenu();
                break;
            case R.id.imgvBtnCancelSilde:
                activity.finish();
                activity.overridePendingTransition(R.anim.none, R.anim.push_tv_right_out);
                break;
        }
    }

    /**
     * Saves the current grid order as a list of author ids, skipping null entries such as the
     * trailing placeholder. For example, [A, B, null] is sent as [A, B] for the current school and
     * user. Nothing is saved when collectionsDao is still null.
     */
    public final void reportChannels() {
        List<String> ids = new ArrayList<>();
        for (RssChannelInfo item : channels) {
            if (item != null)
                ids.add(item.getAuthor());
        }
        int schoolId = UserPreferences.getSchoolId(activity);
        String userKey = UserPreferences.getUsername(activity);
        if (collectionsDao != null)
            collectionsDao.reorder(ids, schoolId, userKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_document_home,
                container, false);
        bindViews(rootView);
        // Changes the host activity's window, not only this fragment's view.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        return rootView;
    }

    /**
     * Cancels any running sync and detaches from both services, unbinding both connections bound
     * in onActivityCreated. unbindService throws IllegalArgumentException for a connection that
     * was never bound, so this relies on onActivityCreated having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncTask != null) {
            if (!syncTask.isCancelled())
                syncTask.cancel(true);
            syncTask = null;
        }
        unbindRssService();
        activity.unbindService(this);
        if (loginBinder != null)
            loginBinder.removeLoginListener(loginListener);
        if (loginController != null) {
            loginController.removeListener(loginListener);
            loginController = null;
        }
        activity.unbindService(loginConnection);
        // Saved credentials are overwritten with empty strings each time the fragment is
        // destroyed.
        LoginPrefs.saveCredentials(activity, "", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Input that StringUtils treats as empty only shows a toast. Otherwise the panel closes and
     * CaptureISBNLoading receives the text under the same CaptureIsbn extra the scanner path uses.
     */
    public final void searchIsbn() {
        String input = isbnInput.getText().toString();
        if (StringUtils.isEmpty(input)) {
            ToastUtils.showResource(activity, R.string.page_is_empty);
            return;
        }

        setSearchPanelVisible(false);

        Intent intent = new Intent(activity, CaptureISBNLoading.class);
        intent.putExtra("CaptureIsbn", input);
        startActivity(intent);
    }

    /**
     * A null entry, the placeholder tile added after a sync, opens the content center. In edit
     * mode nothing opens. For status other than 5, the logo text is shown as a toast when
     * non-empty, and a total of 0 stops there. Status 10, 15 or 0 selects an app screen by author
     * name; any other status opens the RSS channel content. For example, status 15, total 3 and
     * author my_video shows the toast and then opens MyVideos.
     */
    public void onChannelSelected(RssChannelInfo info) {
        if (info == null) {
            openContentCenter();
            return;
        }
        final int status = info.getStatus();
        if (!channelAdapter.isEditMode()) {
            if (info.getStatus() != 5) {
                final String message = info.getLogo();

                if (info.getTotal() == 0) {
                    if (!TextUtils.isEmpty(message))
                        ToastUtils.showMessage(activity.getApplicationContext(), info.getLogo());

                    return;
                } else {

                    if (!TextUtils.isEmpty(message))
                        ToastUtils.showMessage(activity.getApplicationContext(), info.getLogo());
                }
            }
            if (status == 10 || status == 15 || status == 0) {
                // This screen opens directly, without the login gate and without building a
                // LaunchRequest.
                if (info.getAuthor().equals(activity.getString(R.string.school_food))) {
                    Intent intent = new Intent(activity,
                            BestBeatifulLibActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    StatisticsLogger.logOpenApp(activity, info.getAuthor());
                    return;
                }
                final LaunchRequest request;
                if (info.getAuthor().equals(activity.getString(R.string.school_lib))) {
                    //打开资源库
                    request = buildWebAppLaunch(info);
                } else if (info.getAuthor().equals(getString(R.string.daoYueShake))) {
                    Intent intent = new Intent(activity, ShakeActivity.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.school_activity))) {
                    Intent intent = new Intent(activity, ResourceChannelActivity.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.school_my))) {
                    Intent intent = new Intent(activity, BookShelf.class);
                    intent.putExtra("title", info.getLink());
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.my_newspaper))) {
                    Intent intent = new Intent(activity, MyNewspapers.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.my_video))) {
                    Intent intent = new Intent(activity, MyVideos.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.my_audio))) {
                    Intent intent = new Intent(activity, MyAudios.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.RssSourceResHome))) {
                    Intent intent = new Intent(activity, OpenCourseActivity.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(activity.getString(R.string.home_subject_video))) {
                    Intent intent = new Intent(activity, TittleVideoActivity.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else if (info.getAuthor().equals(
                        activity.getString(R.string.yun_pan))) {
                    Intent intent = new Intent(activity,
                            CloudDiskActivity.class);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent;
                    // Sort 2 picks WebAppWebViewer and any other sort picks the other web viewer;
                    // the sort value is also passed on as the width parameter.
                    final int sort = info.getSort();
                    if (sort == 2) {
                        intent = new Intent(activity, WebAppWebViewer.class);
                    } else {
                        intent = new Intent(activity, DaYiWebAppViewerActivity.class);
                    }
                    WebViewerParams params = new WebViewerParams();
                    params.setWidth(sort);
                    params.setUrl(info.getCategory());
                    params.setTitle(info.getLink());
                    intent.putExtra("webViewerParams", params);
                    request = new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
                }
                // When ensureLoginWithCode returns true the request waits in pendingLaunch for a
                // 992 result and no statistics are logged; otherwise, or when the login binder is
                // not connected yet, it launches now.
                if (info.getPage() == 1 && loginBinder != null && loginBinder.ensureLoginWithCode(activity, REQUEST_CODE_PENDING_APP)) {
                    pendingLaunch = request;
                } else {
                    startLaunch(request);
                    StatisticsLogger.logOpenApp(activity, info.getAuthor());
                }
            } else {
                // Count is set to 2 on the channel object before it is passed to
                // RssChannelContentActivity.
                info.setCount(2);
                Intent intent = new Intent(activity, RssChannelContentActivity.class);
                intent.putExtra("channelInfo", info);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                StatisticsLogger.logUseSubscribe(activity);
            }
        }

    }


    /**
     * Deletes a channel in edit mode. It is removed from the list, animated out of the pager and
     * from the adapter, deleted for the current school and user, reported to the cloud service
     * when bound, and its cached raw image is deleted before the onDataChanged hook runs. A
     * negative position or null info does nothing.
     */
    @Override
    public void onChannelClick(RssChannelInfo info, int position) {
        if (position < 0 || info == null) {
            return;
        }
        channels.remove(info);
        scrollPager.removeChildAnimated(position);
        channelAdapter.refresh();
        if (collectionsDao != null) {
            int schoolId = UserPreferences.getSchoolId(activity);
            String userKey = UserPreferences.getUsername(activity);
            collectionsDao.delete(info.getAuthor(), schoolId, userKey);
        }
        final RssCloudService.LocalBinder cloudBinder = this.cloudBinder;
        if (cloudBinder != null && info != null) {
            cloudBinder.recordDelete(info.getAuthor(), info.getStatus());
        }

        String coverPath = CachePaths.getRawImagePath(info.getAuthor());
        File file = new File(coverPath);
        if (file.exists()) {
            file.delete();
        }

        onDataChanged();
    }

    /**
     * Empty hook for subclasses, called after a channel is deleted.
     */
    public void onDataChanged() {

    }

    /**
     * Also clears pendingLaunch, so a request launched here cannot be launched again from
     * onActivityResult.
     */
    public void startLaunch(LaunchRequest request) {
        startActivity(request.getIntent());
        activity.overridePendingTransition(request.getEnterAnim(), request.getExitAnim());
        pendingLaunch = null;
    }

    /**
     * Request code for launches held until login completes.
     */
    private static final int REQUEST_CODE_PENDING_APP = 992;

    /**
     * Always opens the web viewer with width 1 and mode 1. An empty category still builds and
     * returns the request, and only a toast is shown.
     */
    public LaunchRequest buildWebAppLaunch(RssChannelInfo info) {
        Intent intent = new Intent(activity, DaYiWebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setWidth(1);
        params.setUrl(info.getCategory());
        params.setTitle(info.getLink());
        params.setMode(1);
        intent.putExtra("webViewerParams", params);
        if (StringUtils.isEmpty(info.getCategory())) {
            ToastUtils.showMessage(activity, "馆藏查询链接获取失败，请重新登录或联系客服人员");
        }
        return new LaunchRequest(intent, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Acts only when the visibility actually has to change. Showing sets VISIBLE before the
     * animation. Hiding does not change visibility here; it sets HideFirstViewListener on
     * hideAnimation, which animateTopBar shares, so the listener is whichever was set last.
     */
    public final void animateSearchToggle(boolean show) {
        if (show && searchToggleView.getVisibility() != View.VISIBLE) {
            searchToggleView.setVisibility(View.VISIBLE);
            searchToggleView.startAnimation(showAnimation);
        } else if (!show && searchToggleView.getVisibility() != View.GONE) {
            hideAnimation.setAnimationListener(new HideFirstViewListener(this));
            searchToggleView.startAnimation(hideAnimation);
        }
    }

    /**
     * Same pattern as animateSearchToggle, but for the top bar with HideSecondViewListener.
     */
    public final void animateTopBar(boolean show) {
        if (show && topBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
            topBar.startAnimation(showAnimation);
        } else if (!show && topBar.getVisibility() != View.GONE) {
            hideAnimation.setAnimationListener(new HideSecondViewListener(this));
            topBar.startAnimation(hideAnimation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also silences the update checker, if any, while the fragment is in the background.
        paused = true;
        if (updateChecker != null)
            updateChecker.setSilent(paused);
    }

    @Override
    public void onPostExecute(Object result) {
        // The null entry becomes the trailing tile that onChannelSelected treats as opening the
        // content center.
        channels.add(null);
        channelAdapter.refresh();
    }

    @Override
    public void onPreExecute() {
        // Clearing here before the task starts means each sync rebuilds the list from scratch
        // through onUpdateProgress.
        channels.clear();
    }

    /**
     * Reconciles with settings changed while away. Settings2.unitId takes the school id, or 0 when
     * it is -1. A new subscription version reloads channels. A new school reloads banners. A new
     * school or user also updates the snapshots, starts a cloud sync in school mode, assigns the
     * guest collections to the school and reloads everything. The avatar is refreshed on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (updateChecker != null)
            updateChecker.setSilent(paused);

        long lastVersion = RssPreferences.getSubscriptionVersion(activity);
        String userName = UserPreferences.getUsername(activity);
        int schoolId = UserPreferences.getSchoolId(activity);
        Settings2.unitId = schoolId != -1 ? schoolId : 0;
        if (lastVersion != subscriptionVersion) {
            requestHomeData();
            subscriptionVersion = lastVersion;
        }
        if (lastSchoolId != schoolId) {
            requestBannerList();
        }
        // A school change triggers requestHomeData both above and here; the running-task guard in
        // requestHomeData makes the second call return early.
        if (lastSchoolId != schoolId || !userKey.equals(userName)) {
            lastSchoolId = schoolId;
            userKey = userName;
            int mode = UserPreferences.getMode(activity);
            if (mode == UserPreferences.MODE_SCHOOL) {
                final RssCloudService.LocalBinder cloudBinder = this.cloudBinder;
                if (cloudBinder != null) {
                    cloudBinder.startSync();
                }
            }
            CollectionsDao collectionsDao = CollectionsDao.getInstance(activity.getApplicationContext());
            collectionsDao.assignSchool("guest", schoolId);
            refreshUnreadCount();
            requestHomeData();
            updateTitle();
        }
        refreshAvatar();

        // Only a changed global style index re-tints the grid and the indicator color.
        if (styleIndex != StyleConfig.styleIndex) {
            styleIndex = StyleConfig.styleIndex;

            channelAdapter.refresh();

            pagerIndicators.setSelectedColor(getResources().getColor(StyleConfig.getCurrentStyle()));
            pagerIndicators.setSelectedIndicator(currentBanner);
        }

    }


    /**
     * Keeps the binder, registers RssCloudCallback, and starts a sync right away in school mode.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {

        cloudBinder = (RssCloudService.LocalBinder) binder;

        if (cloudBinder != null) {
            syncListener = new RssCloudCallback(this);
            cloudBinder.addListener(syncListener);
            int mode = UserPreferences.getMode(activity);
            if (mode == UserPreferences.MODE_SCHOOL) {
                final RssCloudService.LocalBinder cloudBinder = this.cloudBinder;
                if (cloudBinder != null) {
                    cloudBinder.startSync();
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        unbindRssService();
    }

    /**
     * Only removes the sync listener and clears both fields, and only when both are set; the
     * unbindService call is made separately in onDestroy. The fixed log text is written on every
     * call.
     */
    public final void unbindRssService() {
        AppLog.info(tag, "onServiceDisconnected");
        final RssCloudService.LocalBinder cloudBinder = this.cloudBinder;
        final RssCloudService.SyncListener syncListener = this.syncListener;
        if (cloudBinder != null && syncListener != null) {
            cloudBinder.removeListener(syncListener);
            this.cloudBinder = null;
            this.syncListener = null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Both animations are loaded once and reused. Showing sets VISIBLE and plays the drop-in
     * animation. Hiding sets GONE first, plays the drop-out animation and closes the soft keyboard
     * when the input method is active.
     */
    public void setSearchPanelVisible(boolean visible) {
        if (visible) {
            if (showSearchAnimation == null) {
                showSearchAnimation = AnimationUtils.loadAnimation(activity, R.anim.drop_down_in);
            }
            searchPanel.setVisibility(View.VISIBLE);
            searchPanel.startAnimation(showSearchAnimation);
        } else {
            if (hideSearchAnimation == null) {
                hideSearchAnimation = AnimationUtils.loadAnimation(activity, R.anim.drop_down_out);
            }
            searchPanel.setVisibility(View.GONE);
            searchPanel.startAnimation(hideSearchAnimation);
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(isbnInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * Refreshes a channel's cached site cover at most once a day. Status 3, 2, 0 or 10 uses a
     * non-empty image as the cover source; status 4 stops. Ids starting with the parinpheral
     * string are skipped. For example, a cover file modified 23 hours ago is kept, while one from
     * 25 hours ago is fetched again, since one day is 86,400,000 ms.
     */
    public void cacheCover(final RssCollectionsInfo collections, RssChannelInfo channelInfo) {
        if (channelInfo == null) {
            return;
        }
        final String channelId = channelInfo.getAuthor();
        String cover = null;
        if (channelInfo.getStatus() == 3 || channelInfo.getStatus() == 2 || channelInfo.getStatus() == 0 || channelInfo.getStatus() == 10) {
            if (!StringUtils.isEmpty(channelInfo.getImage())) {
                cover = channelInfo.getImage();
            }
        } else if (channelInfo.getStatus() == 4) {
            return;
        }

        if (!channelId.startsWith(activity.getString(R.string.parinpheral))) {
            if (collections != null) {
                // The site-cover backup runs only while the preference says the covers have not
                // been moved, and only when collections are given; onPageSelected passes null and
                // so never triggers it.
                if (!RssPreferences.isMySiteCoverMoved(activity)) {
                    CollectionSyncTask.backUpSiteCover(collections);
                }
            }
            String convertCover = CachePaths.getSiteCoverPath(channelId);
            if (StringUtils.isBlank(convertCover)) {
                return;
            }
            File file = new File(convertCover);
            if (file.exists()) {
                if (System.currentTimeMillis() - file.lastModified() < TimeUnit.DAYS.toMillis(1)) {
                    // 当文件存在，且在24小时之内，就不需要重新下载
                    return;
                }
            }

            ResourceUrlTask task = new ResourceUrlTask();
            task.setCallback(new RefreshOnPostExecuteTask(this));
            // An empty third argument is passed when there is no image, so the task always
            // receives three parameters.
            if (cover != null && !cover.equals("")) {
                task.execute(channelId, convertCover, cover);
            } else {
                task.execute(channelId, convertCover, "");
            }
        }
    }

    /**
     * The sync task must report RssCollectionsInfo objects; anything else throws
     * ClassCastException here.
     */
    @Override
    public void onUpdateProgress(Object info) {
        addCollectionChannel((RssCollectionsInfo) info);
    }


    public void addCollectionChannel(RssCollectionsInfo collections) {
        RssChannelInfo channelInfo = DocumentConverter.toChannelInfo(collections);
        if (scrollPager.pageOfChild(channels.size()) == scrollPager.getCurScreen()) {
            cacheCover(collections, channelInfo);
        }
        // 数字导读添加分馆
        if (channelInfo.getAuthor().equals(
                activity.getString(R.string.school_lib))) {
            String category = channelInfo.getCategory();
            String[] parts = category == null ? new String[0] : category.split("//");
            String websrv = parts.length > 1 ? parts[1].split("/", -1)[0] : "";
            // An encoding failure leaves websrv null, and the school is saved with that value.
            try {
                websrv = URLEncoder.encode(websrv, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                websrv = null;
            }
            // Both numeric ids are parsed from string resources, so a non-numeric resource throws
            // NumberFormatException.
            SchoolInfo schoolInfo = new SchoolInfo(
                    Integer.parseInt(getResources().getString(R.string.libId)),
                    getResources().getString(R.string.app_name), "", category,
                    websrv, Integer.parseInt(getResources().getString(R.string.chaoxingpipid)), -2, "", "", "", "", 0, "", "",
                    "");
            schoolDao.saveSchool(schoolInfo);

        }
        channels.add(channelInfo);
    }


    /**
     * Does nothing without a CaptureIsbn extra. Values containing BORROWMACHINE: or GEDE: go to
     * CaptureISBNLoading for result 993, a URL opens a view intent, text with an extractable ISBN
     * goes through the login gate, and anything else shows code_error.
     */
    public void handleCaptureIntent(Intent intent) {
        String captureIsbn = intent.getStringExtra("CaptureIsbn");
        if (captureIsbn != null) {
            AppLog.infoDefault("CaptureIsbn : " + captureIsbn);
            StatisticsLogger.logScanBarcode(activity);

            Intent ii = new Intent(activity, CaptureISBNLoading.class);
            ii.putExtra("CaptureIsbn", captureIsbn);

            if (captureIsbn.contains("BORROWMACHINE:")
                    || captureIsbn.contains("GEDE:")) {
                // Started through the host activity; a 993 result with code 1 leads to the
                // manual-entry dialog.
                getActivity().startActivityForResult(ii, 993);
                return;
            }
            if (StringValidator.isUrl(captureIsbn)) {
                Uri uri = Uri.parse(captureIsbn);
                Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToWeb);
            } else if (StringValidator.extractIsbn(captureIsbn) != null) {
                // The request is stored as pending before the check. If loginBinder is still null,
                // as it is during onActivityCreated because service connections are reported later
                // on the main thread, it only waits. If ensureLoginWithCode returns true, it waits
                // for 992.
                LaunchRequest request = new LaunchRequest(ii, 0, 0);
                pendingLaunch = request;
                if (loginBinder != null && !loginBinder.ensureLoginWithCode(activity, REQUEST_CODE_PENDING_APP)) {
                    startLaunch(request);
                }
            } else {
                ToastUtils.showResource(activity, R.string.code_error);
            }
        }
    }

    /**
     * Returns false here; a subclass may override it, and channelAdapter takes the value as its
     * random-colors flag.
     */
    public boolean isShowingSearch() {
        return false;
    }


    /**
     * Runs in onCreateView after onAttach, so refreshAvatar can already use the activity. The
     * default carousel background set here stays until refreshBanners finds two or more banners.
     * The back button is shown and wired only when AppFlags.syncEnabled is set.
     */
    public void bindViews(View rootView) {
        bannerPager = (ViewPager) rootView.findViewById(R.id.vp_banner_pager);
        bannerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_banner_container);
        bannerContainer.setBackgroundResource(R.drawable.de_bg_mooc_home_carousel_default);
        bannerIndicator = (PagerOnMainIndicator)rootView.findViewById(R.id.layout_indicator);

        scrollPager = (ScrollPager) rootView.findViewById(R.id.pager);
        pagerIndicators = (PagerIndicators) rootView.findViewById(R.id.indicators);

        topBar = rootView.findViewById(R.id.edit_mode_top_bar);

        contentCenterButton = (Button) rootView.findViewById(R.id.btn_content_center);
        cameraButton = (Button) rootView.findViewById(R.id.btn_camera);
        avatarView = (ImageView) rootView.findViewById(R.id.btn_user_avatar);

        searchToggleView = rootView.findViewById(R.id.rlSearchIsbn);
        titleView = (TextView) rootView.findViewById(R.id.txt_title);

        avatarView.setOnClickListener(this);
        refreshAvatar();

        contentCenterButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        searchToggleView.setOnClickListener(this);

        // 首页搜索
        searchPanel = rootView.findViewById(R.id.layoutSearchIsbn);

        // The ISBN field and its buttons are looked up inside the search panel, not the whole root
        // view.
        isbnInput = (EditText) searchPanel.findViewById(R.id.edtTxtIsbn);
        searchButton = (Button) searchPanel.findViewById(R.id.btn_searchButton);
        isbnButton = (Button) searchPanel.findViewById(R.id.btn_isbn);
        hintView = (TextView) searchPanel.findViewById(R.id.txt_search);
        hintViewTwo = (TextView) searchPanel.findViewById(R.id.txt_search_two);
        searchButton.setOnClickListener(this);
        isbnButton.setOnClickListener(this);
        hintView.setOnClickListener(this);
        hintViewTwo.setOnClickListener(this);
        isbnInput.setOnEditorActionListener(new SearchActionListener(this));

        if (AppFlags.syncEnabled) {
            ImageView back = (ImageView) rootView.findViewById(R.id.imgvBtnCancelSilde);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
        }
    }


    @Override
    public void onBlankClick() {
    }


    /**
     * Locks the sliding menu while dragging, so a drag cannot also open the menu, then enters edit
     * mode.
     */
    @Override
    public void onDragStart() {
        if (slidingMenu != null)
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        setEditMode(true);
        StatisticsLogger.logEditSubscribe(activity);
    }

    /**
     * In edit mode the search toggle slides in, the top bar slides out and dragging is enabled;
     * leaving edit mode reverses all three. The toggle listener, if set, is told the new state.
     */
    public final void setEditMode(boolean editMode) {
        channelAdapter.setEditMode(editMode);
        channelAdapter.refresh();
        animateSearchToggle(editMode);
        animateTopBar(!editMode);
        scrollPager.setDragEnabled(editMode);

        if (toggleListener != null) {
            toggleListener.onToggle(editMode);
        }
    }


    /**
     * Re-enables full-screen menu swipes only on the first screen. Edit mode stays on until the
     * search toggle is tapped.
     */
    @Override
    public void onDragEnd() {
        if (slidingMenu != null) {
            if (scrollPager.getCurScreen() == 0) {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }
    }


    @Override
    public void onDragMove(float x, float y) {

    }


    @Override
    public void onItemClick(int index) {
        // The index goes straight to channels.get, so an index outside the list throws
        // IndexOutOfBoundsException; the null placeholder tile reaches onChannelSelected as null.
        onChannelSelected(channelAt(index));
    }

    public RssChannelInfo channelAt(int index) {
        return channels.get(index);
    }

    @Override
    public void onIndicatorDrag(int screenNum) {
        // Dragging along the indicators jumps the grid straight to that screen.
        scrollPager.setToScreen(screenNum);
    }


    @Override
    public void onIndicatorRelease(int screenNum) {
    }


    @Override
    public void onRelayoutStart() {
        pagerIndicators.recycleViews();
    }


    /**
     * The menu opens by swipe only on page 0. Then covers are refreshed for every child of the
     * selected page, clipped to the list size. For example, with 8 children per page, a first
     * child of 16 and 20 channels, childEnd is min(20, 24) = 20, so entries 16 to 19 are checked,
     * and cacheCover ignores the null placeholder.
     */
    @Override
    public void onPageSelected(int page) {
        if (slidingMenu != null) {
            if (page == 0) {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }


        currentBanner = page;
        pagerIndicators.setSelectedIndicator(page);
        int childrenPerPage = scrollPager.getChildrenPerPage();
        int childStart = scrollPager.firstChildOfPage(page);
        int childEnd = Math.min(channels.size(), childStart + childrenPerPage);
        for (int i = childStart; i < childEnd; i++) {
            RssChannelInfo channelInfo = channelAt(i);
            cacheCover(null, channelInfo);
        }
    }


    @Override
    public void onPageRendered(int page) {
        pagerIndicators.onPageChanged(page);
    }


    @Override
    public int getPageCount() {
        return scrollPager.getTotalPage();
    }

    /**
     * The connection's callbacks set loginBinder; onDestroy unbinds the same loginConnection
     * object.
     */
    public void bindLoginService() {
        activity.bindService(new Intent(activity, LoginService.class), loginConnection, Activity.BIND_AUTO_CREATE);
    }

    /**
     * Keeps the login binder and registers the shared loginListener; in area mode it also calls
     * ensureLogin with false as soon as the service connects.
     */
    class LoginConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loginBinder = (LoginService.LoginBinder) service;
            loginBinder.addLoginListener(loginListener);
            if (UserPreferences.getMode(activity) == UserPreferences.MODE_AREA) {
                loginBinder.ensureLogin(activity, false);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    /**
     * The network check applies only when starting the activity directly; the broadcast path sends
     * regardless of connectivity.
     */
    public void openContentCenter() {
        if (!useBroadcast) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showNoNetwork(activity);
                return;
            }

            startActivity(new Intent(activity, ContentCenterResourceActivity.class));
            activity.overridePendingTransition(R.anim.grow_from_middle, R.anim.none);
        } else {
            Intent intent = new Intent("action_br_forward_ContentCenterResourceFragment");
            activity.sendBroadcast(intent);
        }
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * Pages come straight from bannerViews. Because getItemPosition always returns POSITION_NONE,
     * each notifyDataSetChanged rebuilds every page, which refreshBanners relies on after clearing
     * the list.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing bannerViews can leave the pager asking to destroy positions that no longer
            // exist, so the page's own view object is removed rather than a list lookup.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added at child index 0, and the same view object is returned as the page
            // key that isViewFromObject compares.
            container.addView(bannerViews.get(position), 0);
            return bannerViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;

        }
    }

    public void requestCameraPermission() {
        // The scanner opens only through PermissionConsumer once the camera permission result
        // arrives.
        permissionRequest.permission(Manifest.permission.CAMERA)
                .subscribe(new PermissionConsumer(this));
    }

    public final void startIsbnScanner() {
        Intent intent = new Intent(activity, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        // Started through the host activity with code 991, which onActivityResult handles; the
        // extra key is used as spelled.
        activity.startActivityForResult(intent, 991);
        activity.overridePendingTransition(R.anim.grow_from_middle, R.anim.drop_down_out);
    }

    public void scheduleDelayedAction() {
        // A new Timer is created on each call; ShowKeyboardTask runs once after 300 ms, giving the
        // panel animation time to start first.
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this), 300);
    }

    public final void requestBannerList() {
        // Fills the carousel URL template with the status, school id and area id as strings;
        // ChannelLoadCallback receives the fetched text.
        String url = String.format(ApiUrls.carouselListUrl,
                Settings2.status + "",
                UserPreferences.getSchoolId(activity) + "",
                UserPreferences.getAreaId(activity) + "");
        new TextFetchTask(new ChannelLoadCallback(this)).execute(url);
    }

    /**
     * Returns an empty list for null input, a result other than 1, or a missing msg object. Only
     * the JSONObject constructor can throw here, since the opt methods do not, so malformed text
     * is logged and also yields an empty list.
     */
    public ArrayList<BannerInfo> parseBanners(String data) {
        ArrayList<BannerInfo> banners = new ArrayList<>();
        if (data == null) {
            return banners;
        }
        try {
            JSONObject json = new JSONObject(data);
            int result = json.optInt("result");
            if (result == 1) {
                JSONObject chlObj = json.optJSONObject("msg");
                if (chlObj != null) {
                    parseBannerArray(banners, chlObj.optJSONArray("list"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banners;
    }

    /**
     * Entries that are not JSON objects are skipped, and a null array adds nothing.
     */
    public static void parseBannerArray(List<BannerInfo> channels,
                                        JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    BannerInfo channel = parseBanner(jsonObject);
                    channels.add(channel);
                }
            }
        }
    }

    /**
     * Missing keys fall back to org.json opt defaults: empty string for text fields and 0 for
     * numeric ones.
     */
    public static BannerInfo parseBanner(JSONObject json) {
        BannerInfo channel = new BannerInfo();
        channel.setAndroidPadLogo(json.optString("androidpadlogo"));
        channel.setAndroidPhoneLogo(json.optString("androidphonelogo"));
        channel.setAppId(json.optString("appId"));
        channel.setAppUrl(json.optString("appurl"));
        channel.setAvailable(json.optInt("available"));
        channel.setDescription(json.optString("description"));
        channel.setId(json.optString("id"));
        channel.setInsertTime(json.optLong("insertTime"));
        channel.setWebapp(json.optInt("isWebapp"));
        channel.setNeedLogin(json.optInt("needLogin"));
        channel.setNorder(json.optInt("norder"));
        channel.setProductId(json.optInt("productid"));
        channel.setTitle(json.optString("title"));
        channel.setUseClientTool(json.optInt("useClientTool"));
        channel.setUnitId(json.optInt("unitid"));
        return channel;
    }

    /**
     * Asks the media scanner to index the file so it appears in galleries; a null file is ignored.
     */
    public void scanMediaFile(File file) {
        if (file == null) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
    }

    /**
     * Writes the bitmap as JPEG at quality 100. It returns true only after the stream is flushed,
     * closed and the file passed to the media scanner, and false for a null argument or any
     * exception.
     */
    public boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap != null && file != null) {
            try {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                scanMediaFile(file);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public void setOnToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /** The menu may slide open while the channel grid is not being edited. */
    public boolean isSlidingAllowed() {
        return !channelAdapter.isEditMode();
    }

    /**
     * Receives the new edit-mode flag from setEditMode each time it changes.
     */
    public interface OnToggleListener {
        void onToggle(boolean editMode);
    }

}
