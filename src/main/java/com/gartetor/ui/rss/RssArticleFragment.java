/*
 * Shows one RSS article inside a WebView and handles the reader's actions on it: font size,
 * favorite and share. On activity creation it reads its arguments, opens the per-user stores,
 * loads the saved font level, configures the WebView and starts RssNewsDetailLoadTask. That task
 * calls back into onPreExecute and onPostExecute, which build a full HTML page (styles, scripts,
 * header and filtered body) and load it. Page scripts call back through the Js2Java bridge to open
 * the image viewer or an external link. The fields newsDetail, fontLevel and fontSize are shared
 * state that the click handlers read and change after the page is shown.
 */
package com.gartetor.ui.rss;

import app.download.util.StringUtils;
import app.share.ShareBeanProvider;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncCallbackAdapter;
import app.cache.CachePaths;
import app.collections.db.FavoriteStore;
import app.collections.db.RssPreferences;
import app.collections.db.SiteNewsDao;
import app.collections.db.UserSettingDao;
import app.document.bridge.UserSetting;
import app.image.loader.ImageLoaderManager;
import app.image.loader.SimpleLoadListener;
import app.login.UserPreferences;
import app.rss.task.NewsFavoriteTask;
import app.rss.task.RssNewsDetailLoadTask;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.DisplayUtil;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.weixin.WxClientApi;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RssArticleFragment extends Fragment implements OnLongClickListener,
		OnClickListener, AsyncCallback {

	public static final String TAG = RssArticleFragment.class.getSimpleName();

	/**
	 * Argument keys written by newInstance; onActivityCreated reads "position" and
	 * "rssChannelItemInfo" as literals, so these values must stay equal to those strings.
	 */
	public static String KEY_UUID = "curUUID";
	public static String KEY_POSITION = "position";
	public static String KEY_CHANNEL_ITEM_INFO = "rssChannelItemInfo";

	/**
	 * fontSize = BASE_FONT_SIZE + fontStep * fontLevel, so with fontStep 2 the levels 1, 2 and 3
	 * give 10, 12 and 14 sp.
	 */
	private static final int BASE_FONT_SIZE = 8;
	private static final int MAX_FONT_SIZE = 14;

	public WebView webView;
	public View loadingView;

	public ImageView fontButton;
	public ImageView favoriteButton;
	public ImageView shareButton;

	public int position;
	public RssChannelItemInfo channelItem;
	public RssNewsDetailInfo newsDetail;
	public UserSettingDao settingsDb;
	public UserSetting fontSettings;
	public int fontStep = 2;
	public int fontLevel = 1;

	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	/**
	 * Receives the channel position and image index from Js2Java.openImage; only the second
	 * argument is used, parsed as an int and passed with every cached image path to the
	 * full-screen image activity.
	 */
	public RssImgOnClickListener imageClickListener = new RssImgOnClickListener() {
		@Override
		public void onClick(String url, String position) {
			Intent intentImage = new Intent(getActivity(),
					RssChannelContentImageActivity.class);
			intentImage.putExtra("imageuris", getImageUrls());
			intentImage.putExtra("imageposition", Integer.valueOf(position));
			getActivity().startActivityForResult(intentImage, 200);
			getActivity().overridePendingTransition(
					R.anim.activity_translate_up, R.anim.activity_stable);
		}
	};

	/**
	 * Builds the share data lazily when the popup asks for it, so it reflects channelItem at share
	 * time.
	 */
	public ShareBeanProvider shareListener = new ShareBeanProvider() {
		@Override
		public ShareBean getShareBean() {
			return buildShareBean();
		}
	};
	public SharePopupWindow shareHelper;
	public WxClientApi wxApi;
	public FavoriteStore favoriteStore;
	public SiteNewsDao rssStore;

	public int fontSize;

	/**
	 * Packs the identifier, list position and optional channel item into the arguments, which
	 * survive fragment re-creation.
	 */
	public static RssArticleFragment newInstance(String uuid, int position,
			RssChannelItemInfo channelItemInfo) {
		RssArticleFragment f = new RssArticleFragment();
		Bundle args = new Bundle();
		args.putString(KEY_UUID, uuid);
		args.putInt(KEY_POSITION, position);
		args.putParcelable(KEY_CHANNEL_ITEM_INFO, channelItemInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The client API is created and registered on attach, before any share popup can need it.
		wxApi = WxClientApi.getInstance(activity);
		wxApi.registerApp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_rss_news, null);
		this.webView = (WebView) view.findViewById(R.id.rssNewsView);
		this.loadingView = view.findViewById(R.id.loadingLayout);
		View toolbar = view.findViewById(R.id.bottom);
		this.fontButton = (ImageView) toolbar.findViewById(R.id.rssFont);
		this.favoriteButton = (ImageView) toolbar
				.findViewById(R.id.rssFollowing);
		this.shareButton = (ImageView) toolbar.findViewById(R.id.rssShare);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: getReadingSettings (via loadFontSettings) creates settingsDb, which
		// saveFontSetting later uses. setupWebView must run before fetchChannelItem, because the
		// task callbacks render into webView and update favoriteButton.
		super.onActivityCreated(savedInstanceState);
		position = getArguments().getInt("position");
		favoriteStore = FavoriteStore.getInstance(getActivity()
				.getApplicationContext(), UserPreferences
				.getUsername(getActivity()));
		String uuid = getArguments().getString(KEY_UUID);
		rssStore = SiteNewsDao.getInstance(getActivity()
				.getApplicationContext(), uuid);
		channelItem = getArguments().getParcelable("rssChannelItemInfo");
		loadFontSettings();
		setupWebView();
		shareHelper = new SharePopupWindow(getActivity(), shareListener);
		fetchChannelItem();
	}

	/**
	 * Sets fontLevel from the stored setting, or level 2 for a new user, keeps that setting object
	 * for later saves and recomputes fontSize; it does not touch the page itself.
	 */
	public final void loadFontSettings() {
		UserSetting settings = getReadingSettings();
		if (settings == null) {
			settings = new UserSetting();
			settings.setFontLevel(2);
			settings.setUsername(UserPreferences.getUsername(getActivity()));
			settingsDb.save(settings);
			fontLevel = 2;
		} else {
			fontLevel = settings.getFontLevel();
		}
		fontSettings = settings;
		updateFontSize();
	}

	@SuppressLint("JavascriptInterface")
	public final void setupWebView() {
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSavePassword(false);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.addJavascriptInterface(new Js2Java(), "js2java");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		webView.setFocusable(true);

		webView.setOnLongClickListener(this);
		fontButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	public final void fetchChannelItem() {
		RssChannelItemInfo channelItemParam;
		if (channelItem == null) {
			String uuid = getArguments().getString(KEY_UUID);
			channelItemParam = new RssChannelItemInfo();
			channelItemParam.setPubDate(uuid);
		} else {
			channelItemParam = channelItem;
		}
		RssNewsDetailLoadTask rssNewsDetailTask = new RssNewsDetailLoadTask(getActivity());
		rssNewsDetailTask.setSiteStore(rssStore);
		rssNewsDetailTask.setFavoriteStore(favoriteStore);
		rssNewsDetailTask.setCallback(this);
		rssNewsDetailTask.execute(channelItemParam);
	}

	/**
	 * Returns early when detached or before the view exists, then re-reads the stored level and
	 * pushes the new size into the page already shown.
	 */
	public void refresh() {
		if (getActivity() == null || webView == null) {
			return;
		}
		loadFontSettings();
		applyFontSize();
	}

	public final void updateFontSize() {
		fontSize = BASE_FONT_SIZE + fontStep * fontLevel;
	}

	/**
	 * Converts sp to px for the current display and calls the page's setFont script through a
	 * javascript: URL; this works only after a page built by buildPageHtml has loaded.
	 */
	public final void applyFontSize() {
		int fontSizePx = DisplayUtil.spToPx(getActivity(), fontSize);
		webView.loadUrl("javascript:setFont('" + fontSizePx + "px')");
	}

	/**
	 * Writes to the database only when the level changed, so cycling back to the stored value
	 * costs no write.
	 */
	public final void saveFontSetting() {
		if (fontSettings.getFontLevel() != fontLevel) {
			fontSettings.setFontLevel(fontLevel);
			settingsDb.save(fontSettings);
		}

	}

	/**
	 * Never returns null: a missing row becomes an unsaved default at level 2.
	 */
	public UserSetting getReadingSettings() {
		if (settingsDb == null) {
			settingsDb = UserSettingDao.getInstance(getActivity()
					.getApplicationContext());
		}
		UserSetting settings = settingsDb.getUserSetting(UserPreferences
				.getUsername(getActivity()));
		if (settings == null) {
			settings = new UserSetting();
			settings.setFontLevel(2);
			settings.setUsername(UserPreferences.getUsername(getActivity()));
		}
		return settings;
	}

	@Override
	public void onPostExecute(Object obj) {
		newsDetail = (RssNewsDetailInfo) obj;
		String headString = "";
		String bodyString = "内容加载失败";
		if (newsDetail != null) {
			if (channelItem != null &&
					!StringUtils.isBlank(channelItem.getSourceUrl())) {
				newsDetail.setSourceUrl(channelItem.getSourceUrl());
			}
			if (newsDetail.getRead()) {
				favoriteButton.setImageResource(R.drawable.bg_following_press);
			} else {
				favoriteButton.setImageResource(R.drawable.bg_following);
			}
			if (!StringUtils.isEmpty(newsDetail.getDigest())) {
				headString = buildHeaderHtml(newsDetail);
				bodyString = getContentHtml();
			} else {
				headString = buildHeaderHtml(channelItem);
			}
		} else {
			headString = buildHeaderHtml(channelItem);
		}
		loadContent(webView, headString, bodyString);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onUpdateProgress(Object obj) {

	}

	@Override
	public void onPreExecute() {
		String headString = "";
		if (channelItem != null) {
			headString = buildHeaderHtml(channelItem);
			loadContent(webView, headString, "正在载入...");
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingView.bringToFront();

	}

	@Override
	public boolean onLongClick(View v) {
		try {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR) {
				WebView.class
						.getMethod("emulateShiftHeld", boolean.class)
						.invoke(v, false);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					return false;
				} else {
					WebView.class
							.getMethod("emulateShiftHeld")
							.invoke(v);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rssFont:
			// Cycles through the sizes: from level 2 (12 sp) a click goes to 14 sp; at 14 the
			// level resets to 1, giving 10 sp.
			if (fontSize < MAX_FONT_SIZE) {
				fontLevel++;
			} else {
				fontLevel = 1;
			}
			updateFontSize();
			saveFontSetting();
			applyFontSize();
			break;
		case R.id.rssShare:
			// Sharing is offered only when a channel item exists and its count equals 13;
			// otherwise the click is ignored.
			if (channelItem == null || channelItem.getCount() != 13) {
				return;
			}
			shareHelper.show();
			break;
		case R.id.rssFollowing:
			// Favorite toggling is ignored until the detail has loaded; getRead() carries the
			// favorite state.
			if (newsDetail == null) {
				return;
			}
			if (newsDetail.getRead()) {
				removeFavorite();
			} else {
				addFavorite();
			}
			break;
		default:
			break;
		}
	}

	public final void addFavorite() {
		// The icon is switched before the task runs and switched back if the task reports false.
		// On success the favorite version timestamp is bumped and the in-memory flag flipped.
		favoriteButton.setImageResource(R.drawable.bg_following_press);
		NewsFavoriteTask task = new NewsFavoriteTask(favoriteStore, true);
		task.setCallback(new AsyncCallbackAdapter() {
			@Override
			public void onPostExecute(Object obj) {
				if ((Boolean) obj) {
					RssPreferences.setFavoriteVersion(favoriteButton
							.getContext(), System.currentTimeMillis());
					setFavorite(true);
				} else {
					favoriteButton.setImageResource(R.drawable.bg_following);
				}
			}
		});
		task.execute(newsDetail);
	}

	public final void removeFavorite() {
		// Mirror of addFavorite: the icon is cleared at once and restored to pressed if removal
		// fails.
		favoriteButton.setImageResource(R.drawable.bg_following);
		NewsFavoriteTask task = new NewsFavoriteTask(favoriteStore, false);
		task.setCallback(new AsyncCallbackAdapter() {
			@Override
			public void onPostExecute(Object obj) {
				if ((Boolean) obj) {
					RssPreferences.setFavoriteVersion(favoriteButton
							.getContext(), System.currentTimeMillis());
					setFavorite(false);
				} else {
					favoriteButton.setImageResource(R.drawable.bg_following_press);
				}
			}
		});
		task.execute(newsDetail);
	}

	/**
	 * Keeps newsDetail's flag in step with the stored favorite so the next click chooses the
	 * opposite action, and shows the matching toast.
	 */
	public final void setFavorite(boolean favorite) {
		if (newsDetail == null) {
			return;
		}
		newsDetail.setRead(favorite);
		if (favorite) {
			ToastUtils.showMessage(getActivity(), getActivity().getString(
					R.string.assign_note_1));
		} else {
			ToastUtils.showMessage(getActivity(), getActivity().getString(
					R.string.assign_note_2));
		}
	}

	public final void loadContent(WebView webView, String headString,
			String bodyString) {
		headString = buildPageHtml(webView.getContext(), headString, bodyString);
		webView.loadDataWithBaseURL("file://"
				+ Environment.getExternalStorageDirectory().getAbsolutePath(),
				headString, "text/html", "utf-8", null);
	}

	/**
	 * Assembles the page in a fixed order: the style block, then the ResizeImage and setFont
	 * scripts in the head, then the header, then the body wrapped in a div. setFont and the onload
	 * handler style div elements, so the body's text size follows them.
	 */
	public final String buildPageHtml(Context context, String headString,
			String bodyString) {
		StringBuilder builder = new StringBuilder();
		builder.append("<html><head>");
		builder.append("<style type=\"text/css\">"
				+ "p{text-indent:2em;line-height:1.6;word-break:break-all;}"
				+ "h4{margin-top:5px;margin-bottom:5px;}" + "img{display:block;}"
				+ "</style>");
		builder.append(buildResizeScript(context));
		builder.append(buildFontScript(context));
		builder.append("</head>");
		builder.append("<body>");

		builder.append(headString);
		builder.append("<div>");
		builder.append(bodyString);
		builder.append("</div>");
		builder.append("</body></html>");
		return builder.toString();
	}

	public final String buildResizeScript(Context context) {
		String scriptText = "";
		// Widths are in dp. For a 360 dp screen, maxwidth is 330 and minwidth 120: a 200 px wide
		// image is stretched to 330 with its height scaled by the same ratio, while a 100 px image
		// is tripled to 300 by 300 times its height.
		int maxWidth = DisplayUtil.getScreenWidthDp(context);
		scriptText += "<script language=\"javascript\" type=\"text/javascript\">";
		scriptText += "function ResizeImage(myimg) {"
				+ "var image = new Image();"
				+ "image.src = myimg.src;"
				+ "var oldwidth;"
				+ "var width=image.width;"
				+ "var height=image.height;";
		scriptText += "var maxwidth=" + (maxWidth - 30) + ";";
		scriptText += "var minwidth=" + maxWidth / 3 + ";";
		scriptText += "	if(width > minwidth){"
				+ "		oldwidth = width;"
				+ "		width = maxwidth;"
				+ "		height = height * maxwidth / oldwidth;"
				+ "	}"// 设置最小自动放大3倍
				+ "	else {"
				+ "		width = width * 3;"
				+ "		height = height * 3;"
				+ "	}"
				+ "myimg.width = width;"
				+ "myimg.height = height;" + "}";
		scriptText += "</script>";
		return scriptText;
	}

	public final String buildFontScript(Context context) {
		String scriptText = "";
		scriptText += "<script language=\"javascript\" type=\"text/javascript\">"
				+ "function setFont(size) {"
				+ "	var obj = document.getElementsByTagName('div');"
				+ "	for( i = 0; i< obj.length; i++ ){"
				+ "		obj[i].style.fontSize = size;" + "	}"
				+ "}"
				+ "window.onload=function setFonts() {"
				+ "var obj = document.getElementsByTagName('div');obj[0].style.fontSize = '"
				+ DisplayUtil.spToPx(context, fontSize) + "px';" + "}"
				+ "</script>";

		return scriptText;
	}

	/**
	 * Returns null for a null item, which the page builder then appends as text. Title, source and
	 * tag are HTML-encoded. The read-original button appears only when the feed value is non-empty
	 * and calls the bridge's openLink with the escaped value.
	 */
	public final String buildHeaderHtml(RssChannelItemInfo channelItem) {
		if (channelItem == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<span style=\"padding:3 \">");
		builder.append("<font size=\"5\">");
		builder.append("<strong>");
		if (channelItem.getContent() != null) {
			builder.append(TextUtils.htmlEncode(channelItem.getContent()));
		}
		builder.append("</strong>");
		builder.append("</font>");
		builder.append("<br />");
		builder.append("<font size=\"2\" color=\"#666666\">");
		if (channelItem.getSource() != null) {
			builder.append(TextUtils.htmlEncode(channelItem.getSource()));
		}

		if (channelItem.getTag() != null) {
			builder.append("  " + TextUtils.htmlEncode(channelItem.getTag()));
		}
		builder.append("</font>");
		builder.append("</span>");
		if (!StringUtils.isEmpty(channelItem.getFeed())) {
			builder.append("<span style=\"float:right; background-color:#00A0DE; padding:3 \" >");
			builder.append("<a onclick=\"window.js2java.openLink('"
					+ escapeJsString(channelItem.getFeed()) + "')\">"
							+ "<font size=\"2\" color=\"white\"  >阅读原文</font>"
							+ "</a>");
			builder.append("</span>");
		}
		builder.append("<hr>");
		return builder.toString();
	}

	private static String escapeJsString(String value) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

	/**
	 * Requires a loaded newsDetail; onload handlers are added before filtering so the image tags
	 * keep them.
	 */
	public final String getContentHtml() {
		String htmlText = addResizeOnload(newsDetail.getDigest());
		return buildContentHtml(htmlText, position);
	}

	public static interface RssImgOnClickListener {
		public void onClick(String url, String position);
	}

	/**
	 * The first pattern removes every tag whose name does not begin with br, p, img or a, and
	 * every &nbsp;. Then each self-closing img tag, counted from 0 in document order, is localized
	 * and wrapped in a link that passes the channel position and that index to openImage.
	 * getImageUrls scans the digest with the same img pattern, so the index normally selects the
	 * same picture there.
	 */
	public final String buildContentHtml(String htmlText, int position) {
		String expressionString = "</?(?!br|/?p|img|a)[^>]*>|&nbsp;";
		Matcher matcher = Pattern.compile(expressionString).matcher(htmlText);
		htmlText = matcher.replaceAll("");

		int tagIndex = 0;
		expressionString = "<img[^>]*/>";
		matcher = Pattern.compile(expressionString).matcher(htmlText);
		while (matcher.find()) {
			String imgString = matcher.group();
			String jsParam = "'" + position + "', " + "'" + tagIndex + "'";
			String offlineImgString = localizeImage(imgString);
			tagIndex++;
			htmlText = htmlText.replace(imgString,
					"<a onclick=\"window.js2java.openImage(" + jsParam
							+ "); \">" + offlineImgString + "</a>");
		}
		return htmlText;
	}

	/**
	 * 为图片添加 onload 回调，加载后按屏幕宽度缩放
	 * @param htmlText
	 * @return
	 */
	public final String addResizeOnload(String htmlText) {
		htmlText = htmlText.replace("<img", "<img onload=\"ResizeImage(this);\" ");
		return htmlText;
	}

	/**
	 * If the derived cache file exists, the src is rewritten to that file. Otherwise the remote
	 * URL is kept and a download is started whose bitmap is saved to the path, so only a later
	 * render shows the local copy.
	 */
	public final String localizeImage(String imgString) {
		int firstIndex = imgString.indexOf("src=\"");
		if (firstIndex > 0) {
			firstIndex += 5;
			String imgUrl = imgString.substring(firstIndex,
					imgString.indexOf("\"", firstIndex));
			final String path = CachePaths.getDerivedImagePath(imgUrl);
			if (!StringUtils.isEmpty(path)) {
				File file = new File(path);
				if (!file.exists()) {
					imageLoader.loadImage(imgUrl, new SimpleLoadListener() {
						@Override
						public void onComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (loadedImage != null) {
								AppUtils.saveBitmap(loadedImage, path);
							}
						}
					});
				} else {
					imgString = imgString.replace(imgUrl, "file://" + path);
				}
			}
		}
		return imgString;
	}

	/**
	 * Methods marked as JavascriptInterface are the only ones the page can call through js2java.
	 */
	private class Js2Java {
		@android.webkit.JavascriptInterface
		public void openImage(String position, String count) {
			if (imageClickListener != null) {
				imageClickListener.onClick(position, count);
			}
		}

		@android.webkit.JavascriptInterface
		public void openLink(String url) {
			if (StringUtils.isEmpty(url)) {
				ToastUtils.showMessage(getActivity(), "原文链接为空，打开失败。");
			} else {
				if (!url.startsWith("https://") && !url.startsWith("http://")) {
					url = "http://" + url;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				AppLog.info(TAG, "@JavascriptInterface openLink" + url);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns the derived cache paths of the digest's self-closing img tags in order. A tag
	 * without a readable src still takes an empty slot, so the indices stay aligned with the
	 * openImage index.
	 */
	public String[] getImageUrls() {
		ArrayList<String> result = new ArrayList<String>();
		Pattern pattern = Pattern.compile("<img[^>]*/>");
		Matcher matcher = pattern.matcher(newsDetail.getDigest());
		while (matcher.find()) {
			String url = matcher.group();
			int start = url.indexOf("src=\"") + 5;
			int end = url.indexOf("\"", start);
			if (end > start && start > 0) {
				String imgUrl = url.substring(start, end);
				url = CachePaths.getDerivedImagePath(imgUrl);
			} else {
				url = "";
			}
			result.add(url);
		}
		String[] out = new String[result.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = result.get(i);
		}
		return out;
	}

	/**
	 * Returns null without a channel item; otherwise the subject is the item's content and the URL
	 * field carries only the query string from buildShareParams.
	 */
	public final ShareBean buildShareBean() {
		if (channelItem == null) {
			return null;
		}
		ShareBean bean = new ShareBean();
		bean.setType(6);
		bean.setUrl(buildShareParams());
		bean.setSubject(channelItem.getContent());
		bean.setContent("");
		return bean;
	}

	@SuppressLint("DefaultLocale")
	public final String buildShareParams() {
		StringBuilder builder = new StringBuilder();
		String param = NetworkUtils.getUrlParam(channelItem.getImageUrl(), "d");
		param = NetworkUtils.encodeParam(param);
		builder.append(String.format(
				"shareMediaType=%d&dxNumber=%s&d=%s&languageType=%d&source=",
				6, channelItem.getPubDate(), param, 0, ""));
		return builder.toString();
	}

}
