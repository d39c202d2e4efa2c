package com.gartetor.ui.rss;

import app.base.util.Logger;
import app.share.ShareBeanProvider;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;
import app.document.parse.AppConfig;
import app.collections.db.RssPreferences;
import app.collections.db.CollectionsDao;
import app.collections.db.FavoriteStore;
import app.collections.db.SiteNewsDao;
import app.collections.db.UserSettingDao;
import app.document.bridge.UserSetting;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.image.loader.ImageLoaderManager;
import app.image.loader.ImageSize;
import app.image.loader.SimpleLoadListener;
import app.rss.task.RssNewsDetailLoadTask;
import app.rss.task.NewsFavoriteTask;
import app.rss.task.ChannelSaveTask;
import app.cache.CachePaths;
import app.login.UserPreferences;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncCallbackAdapter;
import app.download.util.StringUtils;
import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppWebViewer;
import com.gartetor.weixin.WxClientApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page fragment created through newInstance; it serves as the load task's callback, the retry
 * target of the status bar, and the click and long-click handler for its own views.
 */
public class NewRssArticleFragment extends Fragment
		implements android.view.View.OnLongClickListener,
		android.view.View.OnClickListener, AsyncCallback,
		StatusFragment.RetryListener {

	public static final String TAG = "NewRssArticleFragment";

	/**
	 * Bundle keys written by newInstance and read back in onActivityCreated and
	 * loadSubscriptionState.
	 */
	public static String KEY_UUID = "curUUID";
	public static String KEY_POSITION = "position";
	public static String KEY_CATA_ID = "cataId";
	public static String KEY_CHANNEL_ITEM_INFO = "rssChannelItemInfo";

	public WebView webView;
	public int position;
	public View loadingView;
	public StatusListener tipBar;
	public ImageView fontButton;
	public ImageView shareButton;
	public ImageView favoriteButton;
	public View emptyView;

	/**
	 * contentLoaded and contentReady are set together in onPostExecute and cleared in
	 * onPreExecute; pendingVisible records that the page was shown before its content arrived.
	 */
	public boolean contentLoaded = false;
	public boolean pendingVisible = false;
	public boolean loading = false;

	public String uuid;
	public String cataId;
	public boolean contentReady = false;
	public boolean subscribed = false;

	public RssChannelItemInfo channelItemInfo;
	public RssNewsDetailInfo newsDetail;
	public SiteNewsDao subscriptionDao;
	public RssNewsDetailLoadTask channelLoader;
	public FavoriteStore newsDao;
	public CollectionsDao collectDao;

	public UserSetting fontSetting;
	public UserSettingDao fontSettingDao;
	/**
	 * Font size in the page is 14 + fontSizeStep * fontLevel, so the default level 2 gives 18.
	 */
	public int fontSizeStep = 2;
	public int fontLevel = 2;
	public int fontSizeValue;

	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	public SharePopupWindow shareHelper;
	/**
	 * Lets the share popup build its ShareBean only when it opens, so the loaded article at that
	 * time is used.
	 */
	public ShareBeanProvider shareCallback = new ShareBeanProvider() {

		@Override
		public ShareBean getShareBean() {
			return buildShareBean();
		}
	};

	public OnAddRssSubscriptionListener listener;

	public WxClientApi wxApi;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		position = getArguments().getInt(KEY_POSITION);
		newsDao = FavoriteStore.getInstance(
				getActivity().getApplicationContext(),
				UserPreferences.getUsername(getActivity()));
		uuid = getArguments().getString(KEY_UUID);
		cataId = getArguments().getString(KEY_CATA_ID);
		subscriptionDao = SiteNewsDao.getInstance(getActivity()
				.getApplicationContext(), uuid);
		collectDao = CollectionsDao.getInstance(getActivity());
		channelItemInfo = getArguments().getParcelable(KEY_CHANNEL_ITEM_INFO);
		subscribed = checkSubscribed();
		// The status fragment is created only once, so a second call does not add another one.
		if (tipBar == null) {
			tipBar = (StatusListener) StatusFragment.showWithStyle(this,
					getChildFragmentManager(), R.id.empty, 0, 0);
		}
		loadFontSetting();
		setupWebView();
		shareHelper = new SharePopupWindow(getActivity(), shareCallback);
		collectDao = CollectionsDao.getInstance(getActivity());
		loadSubscriptionState();
	}

	/**
	 * True when the user, under the current school id, has a collection for this fragment's uuid
	 * or for the article's author; the author check runs only while subscribed is still false, and
	 * the method returns false with no activity attached.
	 */
	public final boolean checkSubscribed() {
		if (getActivity() == null) {
			return false;
		}
		String username = UserPreferences.getUsername(getActivity());
		int clazzId = UserPreferences.getSchoolId(getActivity());
		if (uuid != null
				&& collectDao.hasCollection(uuid, clazzId, username)) {
			return true;
		}
		if (channelItemInfo != null && channelItemInfo.getAuthor() != null
				&& !subscribed
				&& collectDao.hasCollection(channelItemInfo.getAuthor(),
						clazzId, username)) {
			return true;
		}
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		// The WeChat client API is registered on attach, and the host is kept as listener only
		// when it implements OnAddRssSubscriptionListener, otherwise listener stays null.
		super.onAttach(activity);
		wxApi = WxClientApi.getInstance(activity);
		wxApi.registerApp();

		if (activity instanceof OnAddRssSubscriptionListener) {
			listener = (OnAddRssSubscriptionListener) activity;
		}
	}

	/**
	 * Needs newsDetail to be loaded, so it is called only from onPostExecute after the null check.
	 */
	public final void cacheImages() {
		cacheImages(newsDetail.getDigest());
	}

	/**
	 * getFontSetting runs first because it creates fontSettingDao, which the save below needs;
	 * when no setting is stored for the user, level 2 is saved as the default.
	 */
	public final void loadFontSetting() {
		UserSetting userSetting = getFontSetting();
		if (userSetting == null) {
			userSetting = new UserSetting();
			userSetting.setFontLevel(2);
			userSetting.setUsername(UserPreferences.getUsername(getActivity()));
			fontSettingDao.save(userSetting);
			fontLevel = 2;
		} else {
			fontLevel = userSetting.getFontLevel();
		}
		fontSetting = userSetting;
		Logger.debug(TAG, "curFontLevel=" + fontLevel);
		updateFontSizeValue();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (loadingView != null && isVisibleToUser) {
			pendingVisible = isVisibleToUser;
			if (contentLoaded) {
				loadingView.setVisibility(View.GONE);
			}
			int newFontLevel = getFontSetting().getFontLevel();
			if (fontLevel != newFontLevel) {
				fontLevel = newFontLevel;
				updateFontSizeValue();
				sendFontSize();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public final void setupWebView() {
		// JavaScript and DOM storage are enabled because the article page uses the jsBridge script
		// and the androidjsbridge object added below.
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSavePassword(false);
		// These three names are removed so that only the androidjsbridge object is exposed to the
		// page script.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.addJavascriptInterface(new JsBridge(), "androidjsbridge");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("jsbridge://")) {
					if (url.contains("NotificationReady")) {
						webView.loadUrl("javascript:jsBridge.setDevice('android')");
						if (subscribed) {
							sendSubscriptionStatus();
						}
					}
					return true;
				} else if (url.startsWith("imgclick")) {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						int p = url.indexOf(":");
						if (p > -1) {
							String imgUrl = url.substring(p + 1, url.length());
							Intent intent = new Intent(getActivity(),
									RssImageActivity.class);
							intent.putExtra("imgUrl", imgUrl);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.activity_forward_in,
									R.anim.activity_forward_out);
						}
					}
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The font size is sent again on every page finish, since a freshly loaded page
				// starts with its own default size.
				sendFontSize();
				// Hides the overlay only for the page the user opened (its position matches the
				// host's clicked position) and after a short delay, so the rendered page is not
				// briefly shown blank.
				if (contentLoaded
						&& position == listener.getOnItemClickPosition()) {
					loadingView.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									loadingView.setVisibility(View.GONE);
								}
							}, 500);
				}
			}
		});
		webView.setFocusable(true);
		webView.setOnLongClickListener(this);
		// All three buttons go through onClick below, which switches on the view id.
		fontButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

	}

	/**
	 * Despite the name, this sets the favorite icon from the store and then starts loading the
	 * article; without channel info a stub is built whose pubDate is the uuid, so favorite lookup
	 * and loading still have a key.
	 */
	public final void loadSubscriptionState() {
		RssChannelItemInfo channel = channelItemInfo;
		if (channel == null) {
			String curUUID = getArguments().getString(KEY_UUID);
			channel = new RssChannelItemInfo();
			channel.setPubDate(curUUID);
		}
		if (channel.getPubDate() != null) {
			boolean isFav = newsDao.isFavorite(channel.getPubDate());
			if (isFav) {
				favoriteButton.setImageResource(R.drawable.ic_article_favorite);
			} else {
				favoriteButton
						.setImageResource(R.drawable.ic_article_unfavorite);
			}
		}

		// A running load is cancelled first so that an older result cannot overwrite the new one
		// in onPostExecute.
		if (channelLoader != null && !channelLoader.isFinished()) {
			channelLoader.cancel(true);
		}
		channelLoader = new RssNewsDetailLoadTask(getActivity());
		channelLoader.setSiteStore(subscriptionDao);
		channelLoader.setFavoriteStore(newsDao);
		channelLoader.setCallback(this);
		// For resourceType 0 the task's local lookup is turned off.
		if (channel.getResourceType() == 0) {
			channelLoader.setLocalLookupEnabled(false);
		}
		channelLoader.execute(new RssChannelItemInfo[] { channel });
	}

	public static NewRssArticleFragment newInstance(String uuid,
			int position, RssChannelItemInfo articleInfo, String cataId) {
		NewRssArticleFragment f = new NewRssArticleFragment();

		Bundle args = new Bundle();
		args.putString(KEY_UUID, uuid);
		args.putInt(KEY_POSITION, position);
		args.putParcelable(KEY_CHANNEL_ITEM_INFO, articleInfo);
		args.putString(KEY_CATA_ID, cataId);

		f.setArguments(args);

		return f;
	}

	/**
	 * Only moves the state to subscribed; a false result leaves subscribed and the page unchanged.
	 */
	public void refreshSubscription() {
		boolean newSubscribed = checkSubscribed();
		if (newSubscribed) {
			subscribed = newSubscribed;
			sendSubscriptionStatus();
		}
	}

	/**
	 * Reloads the stored level and size; it does not push the size to the page, which happens on
	 * page finish or when the page becomes visible.
	 */
	public void refreshFont() {
		if (getActivity() == null || webView == null) {
			return;
		}
		loadFontSetting();
	}

	public final void sendSubscriptionStatus() {
		if (getActivity() == null || webView == null) {
			return;
		}
		// The status is always sent as 1, so the page is only ever told that the site is
		// subscribed.
		sendJsEventPair("CLIENT_SUBSCRIPTION_STATUS", "siteUUID", uuid, "status",
				"1");
	}

	public final void sendFontSize() {
		if (getActivity() == null || webView == null) {
			return;
		}
		sendJsEvent("CLIENT_WEB_TEXT_FONT", "font", "" + fontSizeValue);
	}

	/**
	 * Values go into the single-quoted literal unescaped, so a value holding a single quote or
	 * backslash breaks the script; e.g. size 18 gives jsBridge.trigger('CLIENT_WEB_TEXT_FONT',
	 * {'font':'18'}).
	 */
	public final void sendJsEvent(String event, String key, String value) {
		triggerJsEvent(event, String.format("{'%s':'%s'}", key, value));
	}

	public final void sendJsEventPair(String event, String key1, String value1,
			String key2, String value2) {
		triggerJsEvent(event, String.format("{'%s':'%s','%s':'%s'}", key1,
				value1, key2, value2));
	}

	public final void triggerJsEvent(String event, String detail) {
		String url = String.format("javascript:jsBridge.trigger('%s', %s)",
				event, detail);
		// Must be called on the UI thread, since it calls into the WebView.
		webView.loadUrl(url);
	}

	/**
	 * Object exposed to page script as androidjsbridge; its methods are called on the WebView's
	 * JavaScript bridge thread, not the UI thread.
	 */
	private class JsBridge {

		@JavascriptInterface
		public void postNotification(String event, String detail) {
			// endsWith means any event name that ends with this text, prefixed or not, is handled
			// the same way.
			if (event.endsWith("CLIENT_ADD_SUBSCRIPTION")) {
				final RssChannelInfo nowChannel = parseChannelInfo(detail);
				final String cataId = parseCataId(detail);
				// The save is posted to the WebView's thread because the task and the callbacks
				// that touch views and the WebView must start on the UI thread; after saving, the
				// host is told and the page gets the new status.
				if (nowChannel != null && cataId != null) {
					webView.post(
							new Runnable() {

								@Override
								public void run() {
									ChannelSaveTask channelSave = new ChannelSaveTask(
											getActivity(), collectDao);
									channelSave
											.setCallback(new AsyncCallbackAdapter() {
												@Override
												public void onPostExecute(
														Object result) {
													if (listener != null) {
														listener
																.onAddChannel(
																		nowChannel,
																		cataId,
																		position);
													}
													subscribed = true;
													sendSubscriptionStatus();
												}
											});
									channelSave.execute(new RssChannelInfo[] { nowChannel });
									StatisticsLogger.logAddSubscribe(getActivity());
								}
							});
				}
			} else if (event.endsWith("CLIENT_OPEN_URL")) {
				WebViewerParams params = parseWebParams(detail);
				if (params != null) {
					Intent intent = new Intent(getActivity(),
							WebAppWebViewer.class);
					// Overwrites the loadType value that parseWebParams stored in width, so the
					// viewer always starts with 0 there.
					params.setWidth(0);
					intent.putExtra("webViewerParams", params);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	/**
	 * Maps the page's site fields onto RssChannelInfo (siteUUID to author, siteName to link) and
	 * also overwrites the fragment's cataId field, which onPostExecute and buildShareParams read;
	 * malformed JSON gives null.
	 */
	public final RssChannelInfo parseChannelInfo(String detail) {
		if (detail == null) {
			return null;
		}
		RssChannelInfo nowChannel = new RssChannelInfo();
		try {
			JSONObject json = new JSONObject(detail);
			nowChannel.setAuthor(json.optString("siteUUID"));
			nowChannel.setLink(json.optString("siteName"));
			nowChannel.setImage(json.optString("siteLogoURL"));
			nowChannel.setStatus(json.optInt("scribeType"));
			cataId = json.optString("cataid");
		} catch (JSONException e) {
			e.printStackTrace();
			nowChannel = null;
		}
		return nowChannel;
	}

	/**
	 * optString returns an empty string, not null, when cataid is missing, so only null or
	 * malformed input gives null here.
	 */
	public final String parseCataId(String detail) {
		if (detail == null) {
			return null;
		}
		String cataId = null;
		try {
			JSONObject json = new JSONObject(detail);
			cataId = json.optString("cataid");
		} catch (JSONException e) {
			e.printStackTrace();
			cataId = null;
		}
		return cataId;
	}

	/**
	 * loadType is stored in width and checkLogin in height; a null or malformed detail gives null.
	 */
	public final WebViewerParams parseWebParams(String detail) {
		try {
			JSONObject json = new JSONObject(detail);
			WebViewerParams params = new WebViewerParams();
			params.setUrl(json.optString("webUrl"));
			params.setWidth(json.optInt("loadType"));
			params.setHeight(json.optInt("checkLogin"));
			params.setTitle(json.optString("title"));
			return params;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressLint("DefaultLocale")
	public final String buildShareParams() {
		if (newsDetail.getCount() == 2) {
			return String
					.format("shareMediaType=%d&dxid=%s&id=%s&source=%s",
							4, newsDetail.getAuthor(),
							newsDetail.getPubDate(), newsDetail.getSource());
		} else {
			return String
					.format("shareMediaType=%d&siteID=%s&cataId=%s&id=%s&source=%s",
							1, newsDetail.getAuthor(), cataId,
							newsDetail.getPubDate(), newsDetail.getSource());
		}
	}

	public String[] extractImageUrls() {
		List<String> imageUrlList = new ArrayList<String>();
		// Only self-closing img tags ending in /> match, so <img ...> without the slash is
		// skipped.
		Pattern p = Pattern.compile("<img[^>]*/>");
		Matcher m = p.matcher(newsDetail.getDigest());
		while (m.find()) {
			String imgTag = m.group();
			// A tag without src=" gives start 4 from indexOf returning -1.
			int start = imgTag.indexOf("src=\"") + 5;
			int end = imgTag.indexOf("\"", start);
			if (end > start && start > 0) {
				String imgUrl = imgTag.substring(start, end);
				imageUrlList.add(imgUrl);
			}
		}
		String[] imageUrls = new String[imageUrlList.size()];
		for (int i = 0; i < imageUrls.length; i++) {
			imageUrls[i] = imageUrlList.get(i);
		}
		return imageUrls;
	}

	/**
	 * Starts a download for the src of one img tag unless its derived cache file already exists,
	 * and returns the tag unchanged; start is above 5 only when src=" was found, because a miss
	 * gives -1 + 5 = 4.
	 */
	public final String cacheImage(String imgTag) {
		int start = imgTag.indexOf("src=\"") + 5;
		if (start > 5) {
			int end = imgTag.indexOf("\"", start);
			String imgUrl = imgTag.substring(start, end);
			final String path = CachePaths.getDerivedImagePath(imgUrl);
			if (!StringUtils.isBlank(path) && !new File(path).exists()) {
				// The bitmap is written to the same derived path that buildShareBean later reads,
				// so the shared thumbnail comes from this cache.
				imageLoader.loadImage(imgUrl, new SimpleLoadListener() {
					@Override
					public void onComplete(String url, View view, Bitmap bitmap) {
						if (bitmap != null) {
							AppUtils.saveBitmap(bitmap, path);
						}
					}

				});
			}
		}
		return imgTag;
	}

	public final void cacheImages(String content) {
		Pattern p = Pattern.compile("<img[^>]*/>");
		Matcher m = p.matcher(content);
		while (m.find()) {
			String imgTag = m.group();
			cacheImage(imgTag);
		}
	}

	public interface RssImgOnClickListener {
		void onClick(String imgUrl);
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR) {
				Method method = android.webkit.WebView.class.getMethod(
						"emulateShiftHeld", new Class[] { boolean.class });
				method.invoke(v, false);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				return false;
			} else {
				Method method = android.webkit.WebView.class
						.getMethod("emulateShiftHeld");
				method.invoke(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied from a
		// container.
		View rootView = inflater.inflate(R.layout.rss_article_detail, null);
		webView = (WebView) rootView.findViewById(R.id.webview_detail);
		loadingView = rootView.findViewById(R.id.loading);

		View bottomPanel = rootView.findViewById(R.id.bottom_bar);
		fontButton = (ImageView) bottomPanel
				.findViewById(R.id.ibtn_font_size);
		favoriteButton = (ImageView) bottomPanel
				.findViewById(R.id.ibtn_favorite);
		shareButton = (ImageView) bottomPanel
				.findViewById(R.id.ibtn_share);
		shareButton.setVisibility(View.VISIBLE);
		emptyView = rootView.findViewById(R.id.empty);
		// The empty view stays hidden until onPostExecute receives no article.
		emptyView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onDetach() {
		// Stops a running load so its callbacks do not run after the fragment leaves its activity.
		if (channelLoader != null && !channelLoader.isFinished()) {
			channelLoader.cancel(true);
		}
		super.onDetach();
	}

	public final void loadHtml(WebView wv, String baseUrl, String html) {
		wv.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
	}

	/**
	 * Creates the DAO lazily and reads the setting of the current user; the result is null when
	 * none is stored.
	 */
	public UserSetting getFontSetting() {
		if (fontSettingDao == null) {
			fontSettingDao = UserSettingDao.getInstance(getActivity()
					.getApplicationContext());
		}
		String username = UserPreferences.getUsername(getActivity());
		return fontSettingDao.getUserSetting(username);
	}

	/**
	 * Writes to the store only when the level differs from the stored one, so repeated calls are
	 * cheap.
	 */
	public final void saveFontSetting() {
		int curFontLevel = fontSetting.getFontLevel();
		if (curFontLevel != fontLevel) {
			fontSetting.setFontLevel(fontLevel);
			fontSettingDao.save(fontSetting);
		}
	}

	public final void addFavorite() {
		// The icon changes at once and is set back in the callback if the task reports failure.
		favoriteButton.setImageResource(R.drawable.ic_article_favorite);
		NewsFavoriteTask newsFavoriteTask = new NewsFavoriteTask(newsDao, true);
		newsFavoriteTask.setCallback(new AsyncCallbackAdapter() {
			@Override
			public void onPostExecute(Object result) {
				boolean isSuccess = (Boolean) result;
				if (isSuccess) {
					// News favorite version changed.
					RssPreferences.setFavoriteVersion(favoriteButton.getContext(),
							System.currentTimeMillis());
					setFavorite(true);
				} else {
					favoriteButton
							.setImageResource(R.drawable.ic_article_unfavorite);
				}
			}
		});
		newsFavoriteTask.execute(new RssNewsDetailInfo[] { newsDetail });
	}

	public final void cancelFavorite() {
		favoriteButton.setImageResource(R.drawable.ic_article_unfavorite);
		NewsFavoriteTask newsFavoriteTask = new NewsFavoriteTask(newsDao, false);
		newsFavoriteTask.setCallback(new AsyncCallbackAdapter() {
			@Override
			public void onPostExecute(Object result) {
				boolean isSuccess = (Boolean) result;
				if (isSuccess) {
					RssPreferences.setFavoriteVersion(favoriteButton.getContext(),
							System.currentTimeMillis());
					setFavorite(false);
				} else {
					favoriteButton
							.setImageResource(R.drawable.ic_article_favorite);
				}
			}
		});
		newsFavoriteTask.execute(new RssNewsDetailInfo[] { newsDetail });
	}

	/**
	 * The read flag of newsDetail is what this fragment uses as the favorite state; it is checked
	 * in onClick and onPostExecute.
	 */
	public final void setFavorite(boolean isOn) {
		if (newsDetail == null) {
			return;
		}
		newsDetail.setRead(isOn);
		if (isOn) {
			ToastUtils.showMessage(getActivity(), getActivity().getString(
					R.string.alert_toast_favorite_on));
		} else {
			ToastUtils.showMessage(getActivity(), getActivity().getString(
					R.string.alert_toast_favorite_off));
		}
	}

	public final void updateFontSizeValue() {
		fontSizeValue = 14 + fontSizeStep * fontLevel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 针对某个按钮做出行为
		case R.id.ibtn_font_size:
			if (!contentReady) {
				break;
			}
			// Cycles through sizes: from level 2 (18) to 3 (20), then since 20 is not below 20
			// back to level 1 (16), then 2 (18); the button does nothing until content is ready.
			if (fontSizeValue < 20) {
				fontLevel++;
			} else {
				fontLevel = 1;
			}
			updateFontSizeValue();
			saveFontSetting();
			sendFontSize();
			break;
		case R.id.ibtn_share:
			shareHelper.show();
			break;
		case R.id.ibtn_favorite:
			if (newsDetail == null) {
				break;
			}
			// Removing a favorite works at any time, but adding one needs the content to be ready.
			if (newsDetail.getRead()) {
				cancelFavorite();
			} else if (contentReady) {
				addFavorite();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExecute() {
		contentLoaded = false;
		loading = true;
		contentReady = false;
		emptyView.setVisibility(View.GONE);
		if (channelItemInfo != null) {
			loadHtml(webView, null, "正在载入...");
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingView.bringToFront();
	}

	@Override
	public void onUpdateProgress(Object message) {

	}

	@Override
	public void onPostExecute(Object result) {
		// A null result means nothing could be loaded, so the empty view and status message are
		// shown and the overlay hidden.
		newsDetail = (RssNewsDetailInfo) result;
		loading = false;
		if (newsDetail == null) {
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (tipBar != null) {
				tipBar.showEmpty(getString(R.string.empty_rss_channel_item), 0);
			}
		} else {
			emptyView.setVisibility(View.GONE);
			if (cataId != null) {
				// The category id from the arguments or the page is stored on the detail before it
				// is used further.
				newsDetail.setFlag(cataId);
			}
			if (newsDetail.getRead()) {
				favoriteButton.setImageResource(R.drawable.ic_article_favorite);
			} else {
				favoriteButton
						.setImageResource(R.drawable.ic_article_unfavorite);
			}
			String articleBody = newsDetail.getDigest();
			if (tipBar != null && getActivity() != null) {
				// Removes the status fragment once real content exists, so it does not cover the
				// article.
				tipBar.detach(getChildFragmentManager());
			}
			// Starts caching every image of the article so sharing can later use a local
			// thumbnail.
			cacheImages();
			// Swap remote scripts for locally cached copies when available
			File scriptFile = new File(AppConfig.rootDir + File.separator
					+ "webCache/CXJSBridge.js");
			// Each script reference is rewritten to the file under AppConfig.rootDir/webCache only
			// when that file exists, otherwise the page keeps loading the remote script.
			if (articleBody.contains("http://mc.m.5read.com/CXJSBridge.js")) {
				if (scriptFile.exists()) {
					articleBody = articleBody.replace(
							"http://mc.m.5read.com/CXJSBridge.js", "file://"
									+ AppConfig.rootDir + File.separator
									+ "webCache/CXJSBridge.js");
				}
			}
			if (articleBody.contains("/js/jquery/jquery.js")) {
				scriptFile = new File(AppConfig.rootDir + File.separator
						+ "webCache/jquery.js");
				if (scriptFile.exists()) {
					articleBody = articleBody.replace("/js/jquery/jquery.js",
							"file://" + AppConfig.rootDir + File.separator
									+ "webCache/jquery.js");
				}
			}
			contentLoaded = true;
			contentReady = true;
			// The base URL comes from the article link so relative URLs in the HTML resolve
			// against it; without channel info no base is given.
			loadHtml(webView, channelItemInfo != null
					? NetworkUtils.getBaseUrl(channelItemInfo.getArticle())
					: null, articleBody);
			// If the page was already shown, the overlay is hidden after 300 ms; otherwise
			// setUserVisibleHint or onPageFinished hides it later.
			if (pendingVisible) {
				loadingView.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
					}
				}, 300);
			}
		}
	}

	/**
	 * Implemented by the host activity: it is told when a site is subscribed from the page and
	 * reports which page position the user opened.
	 */
	public interface OnAddRssSubscriptionListener {
		public void onAddChannel(RssChannelInfo channelInfo, String cataId,
				int listPosition);

		public int getOnItemClickPosition();
	}

	@Override
	public void onRetry() {
		// A retry while a load is running is ignored, so two tasks never run at once from here.
		if (loading) {
			return;
		}
		loadSubscriptionState();
	}

	/**
	 * Returns null until the article is loaded; the thumbnail is the first self-closing img found,
	 * read from the image cache at 50x50, with the launcher icon used when there is no image or no
	 * cached file.
	 */
	public final ShareBean buildShareBean() {
		if (newsDetail == null) {
			return null;
		}
		ShareBean bean = new ShareBean();
		bean.setType(1);
		bean.setUrl(buildShareParams());
		bean.setSubject(newsDetail.getTitle());
		bean.setContent(newsDetail.getSummary());
		String[] imgUrls = extractImageUrls();
		String imageUrl = null;
		if (imgUrls != null && imgUrls.length > 0) {
			imageUrl = imgUrls[0];
		}
		Bitmap image = null;
		if (!StringUtils.isBlank(imageUrl)) {
			bean.setImgPath(imageUrl);
			String imgPath = CachePaths.getDerivedImagePath(imageUrl);
			image = imageLoader.loadBitmapScaled(imgPath, new ImageSize(50, 50));
		}
		if (image == null) {
			image = toBitmap(getResources().getDrawable(
					R.drawable.ic_new_launcher));
		}
		bean.setImage(image);

		return bean;
	}

	/**
	 * Works only for a BitmapDrawable; any other drawable type throws ClassCastException from the
	 * cast.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
