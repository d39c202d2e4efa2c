/*
 * Hosts a web page in a fragment and acts as its native side. The page posts named commands
 * through a JavaScript bridge, and dispatchClientCommand replays them on the UI thread. Each
 * command opens an activity, a chooser, a share popup or a download, and answers go back to the
 * page through callJsTrigger. Results return to onActivityResult keyed by request code: 12 page
 * file input, 112 proxy upload, 1 scanner, 2 speech, 3 login, 4 book path request. onCreateView
 * must run first: it reads the arguments, builds the WebClient, binds views and registers the
 * bridge before loading content and binding the download and upload services, which onDestroy
 * releases together with the WebView.
 */
package com.gartetor.ui;

import app.AppFlags;
import app.login.UserPreferences;
import app.session.SessionManager;
import app.upload3.TransferListener;
import app.upload3.UploadInfo;
import app.util.ApiResponseParser;
import app.util.FileUtil;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import app.util.ToastUtils;
import app.home.WebViewClientBase;
import app.base.BaseFragment;
import com.app.base.util.AppStorage;
import app.base.util.DialogHelper;
import app.base.util.Logger;
import app.ui.CustomerDialog;
import app.db.ShelfDao;
import app.document.parse.AppConfig;
import app.document.parse.CoverFileUtils;
import download.manager.DownloadServiceConnection;
import app.video.util.ErrorLogger;
import app.pathserver.BookPathRequestHelper;
import app.pathserver.PathBookInfo;
import app.share.ShareBeanProvider;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;
import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ReadOnlinePdf;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.contentcenter.ContentCenterResourceActivity;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;
import com.gartetor.ui.contentcenter.NPSubscriptionActivity;
import com.gartetor.ui.rss.RssImageActivity;
import com.gartetor.upload.service.UploadService;
import com.gartetor.weixin.WxClientApi;
import com.google.inject.Inject;
import com.google.zxing.client.android.CaptureActivity2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.functions.Consumer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebAppViewerFragment extends BaseFragment {
    public static final String TAG = "WebAppViewerFragment";

    public View titleView;
    public TextView titleText;
    public ImageView titleImage;
    public WebViewerParams viewerParams;
    /**
     * Replaced on every CLIENT_SHARE_ITEM command. The share popup provider and the cover tasks
     * read it when they run, and its author field carries the cover image address.
     */
    public WebViewerParams shareParams;
    /**
     * Set by startProxyUpload before the chooser opens and read when request 112 returns; a second
     * upload started before the first result arrives replaces it.
     */
    public UploadInfo uploadParams;
    public Button closeButton;
    public ImageButton actionButton;
    @Inject
    public SharedPreferences preferences;

    @Inject
    public ShelfDao shelfDao;

    /**
     * Created in onCreateView; most methods dereference it without a null check, so they assume
     * onCreateView has already run.
     */
    public WebClient webClient;

    public String pageTitle;

    public View rootView;
    /**
     * Created in onCreateView on the UI thread, so work posted through it, such as CoverSendTask,
     * runs on that thread.
     */
    public Handler mainHandler;
    /**
     * Holds the last login prompt so ensureLoggedIn does not stack a second one while it is still
     * showing.
     */
    public Dialog dialog;

    /**
     * Receives non-OK result codes of request 4 through sendEmptyMessage; its path-response
     * callback does nothing.
     */
    public BookPathRequestHelper responseHandler;
    /**
     * Bound in initView and unbound in onDestroy; saveBookFromResponse and downloadBook queue book
     * and cover downloads through it.
     */
    public DownloadServiceConnection loader;
    /**
     * Created from the application context by CoverSendTask on the first app-info share, then
     * reused.
     */
    public WxClientApi wxClient = null;
    /**
     * Built on the first share and reused for later ones.
     */
    public SharePopupWindow shareDialog;

    /**
     * Stores the binder when the service connects; a disconnect leaves the stored binder in place.
     */
    class UploadServiceConnection implements ServiceConnection {
        public UploadServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setUploadService(WebAppViewerFragment.this, (UploadService.UploadBinder) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Null until the connection callback arrives, so the upload path and onPageStarted check it
     * first, and onDestroy unbinds only once it is set.
     */
    public UploadService.UploadBinder uploadService = null;
    public UploadServiceConnection uploadConnection;

    /**
     * Called at the end of initView; BIND_AUTO_CREATE starts the service if it is not running, and
     * the binder arrives asynchronously through UploadServiceConnection.
     */
    public void bindUploadService() {
        uploadConnection = new UploadServiceConnection();
        Intent service = new Intent(getActivity(), UploadService.class);
        getActivity().bindService(service, uploadConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Exposes JsInterfaceBridge to page scripts under the name androidjsbridge and installs
     * WebAppClientCallback. onCreateView calls this before initView, so the bridge exists before
     * the first page loads.
     */
    public void registerJsBridge() {
        webClient.addJsInterface(new JsInterfaceBridge(), "androidjsbridge");
        webClient.setWebClientCallback(new WebAppClientCallback());
    }

    // javascript与android交互类
    public class JsInterfaceBridge {
        /**
         * Bridge methods are invoked on a WebView background thread, so the command is handed to
         * the UI thread before any view or activity work is done.
         */
        @JavascriptInterface
        public void postNotification(String name, String value) {
            Logger.info(TAG, name);

            getActivity().runOnUiThread(new DealNotificationRunnable(name, value));
        }
    }

    /**
     * Carries one command name and its JSON argument from the bridge thread to
     * dispatchClientCommand.
     */
    class DealNotificationRunnable implements Runnable {
        public String name;
        public String value;

        public DealNotificationRunnable(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public void run() {

            dispatchClientCommand(name, value);
        }
    }

    /**
     * Builds a call to the page's jsBridge.trigger: the id is wrapped in single quotes, and
     * jsonString is inserted verbatim as a script literal, so it must already be valid JavaScript.
     * For example, id CLIENT_LOGIN_STATUS with {"status":"1"} evaluates
     * jsBridge.trigger('CLIENT_LOGIN_STATUS', {"status":"1"}).
     */
    public void callJsTrigger(String id, String jsonString) {
        String script = String.format("jsBridge.trigger('%s', %s)", id,
                jsonString);
        webClient.evaluateJs(script);
    }

    /**
     * Sends the value as {"message": value} under the given id; scanner and speech results reach
     * the page this way.
     */
    public void notifyMessage(String name, String message) {
        sendStatusToJs(name, "message", message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must hold the webViewerParams entry written by putViewerParams, because
        // initView reads viewerParams without a null check.
        viewerParams = (WebViewerParams) getArguments().get("webViewerParams");
        rootView = inflater.inflate(getLayoutId(), container, false);
        webClient = new WebClient(getActivity(), rootView);

        mainHandler = new Handler();

        bindViews(rootView);

        // Registered before initView, which starts loading the page.
        registerJsBridge();

        initView();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Back is consumed only while the web history has a previous page; onBackIntercepted then
     * steps back inside the WebView.
     */
    @Override
    public boolean shouldInterceptBack() {

        return webClient.canGoBack();
    }

    @Override
    public void onBackIntercepted() {
        if (webClient.canGoBack()) {
            webClient.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            loader.unbind();
        }
        if (webClient != null) {
            final WebView wv = webClient.getWebView();
            if (wv != null) {
                // Hidden at once so the page vanishes immediately, while the destroy is deferred
                // on the view's own queue.
                wv.setVisibility(View.GONE);
                // 在缩放控件超时之后再销毁 WebView
                long delay = ViewConfiguration.getZoomControlsTimeout() + 200;
                // With a zoom-controls timeout of, for instance, 3000 ms, destroy runs 3200 ms
                // later.
                wv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wv != null) {
                            wv.destroy();
                        }
                    }
                }, delay);
            }
        }
        // Stops every running transfer before unbinding; this is skipped when the binder never
        // arrived.
        if (uploadService != null) {
            uploadService.stopAll();
            getActivity().unbindService(uploadConnection);
        }
        super.onDestroy();
    }

    /**
     * Maps the integer fields of viewerParams onto title bar state. Page 1 shows the title bar,
     * total 0 shows the close button, and the home button shows only when zoom is 1 and offset is
     * 0. It then loads either the URL or, when the URL is blank, the icon field as inline HTML,
     * and binds the download and upload services.
     */
    public void initView() {
        boolean showToolbar = viewerParams.getPage() == 1;
        boolean hasMenuItem = viewerParams.getTotal() == 0;
        boolean ignoreBackPressed = viewerParams.getZoom() == 1;
        boolean useDefaultBackIcon = viewerParams.getOffset() == 0;

        if (showToolbar) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        pageTitle = viewerParams.getTitle();
        if (pageTitle != null) {
            titleText.setText(pageTitle);
        }

        if (hasMenuItem) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // The home button always gets the same drawable; only its visibility depends on the
        // params.
        int imageRes = R.drawable.ibtn_web_home;
        actionButton.setImageResource(imageRes);
        if (ignoreBackPressed && useDefaultBackIcon) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        bindTitleListeners();

        webClient.setToolbarVisible(viewerParams.getShowToolbar());
        // A whitespace-only URL counts as blank and falls through to inline HTML.
        if (viewerParams.getUrl() != null
                && !viewerParams.getUrl().trim().equals("")) {
            openViewer(viewerParams);
        } else {
            loadHtmlContent(viewerParams.getIcon());
        }
        loader = new DownloadServiceConnection();
        loader.bind(getActivity());

        // Only non-OK results of request 4 reach this helper; its response callback is empty.
        responseHandler = new BookPathRequestHelper() {

            @Override
            public void proccesPathResponse(String bookprotocol,
                                            PathBookInfo response) {
            }
        }.setContext(getActivity());

        // 绑定上传文件服务
        bindUploadService();
    }

    /**
     * 导航到我的订阅界面
     */
    public final void openSubscriptionActivity() {
        getActivity().startActivity(new Intent(getActivity(), NPSubscriptionActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.scale_out_left);
    }

    public final void openResourceCenter() {
        getActivity().startActivity(new Intent(getActivity(), ContentCenterResourceActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_bottom,
                R.anim.hold);
    }

    public final void openVideoCenter() {
        getActivity().startActivity(new Intent(getActivity(), ContentCenterVideoActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.scale_out_left);
    }

    /**
     * Returns {"ids":[...]} holding every shelf book's ssid as a string, or an empty array when
     * the DAO returns null.
     */
    public JSONObject getShelfBooksJson() {
        List<Book> books = shelfDao.getAllshelfbooks();
        JSONArray jsons = new JSONArray();
        if (books != null) {
            for (Book book : books) {
                jsons.put(String.valueOf(book.getSsid()));
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ids", jsons);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public int getLayoutId() {
        return R.layout.titled_webview_gccx;
    }

    /**
     * The btnDone view is always hidden. The remaining title views are looked up inside titleView,
     * so the layout must nest them under R.id.title.
     */
    public void bindViews(View root) {
        View waterMark = root.findViewById(R.id.btnDone);
        waterMark.setVisibility(View.GONE);

        titleView = root.findViewById(R.id.title);
        titleText = (TextView) titleView.findViewById(R.id.tvTitle);
        titleImage = (ImageView) titleView.findViewById(R.id.ivTitle);
        closeButton = (Button) titleView.findViewById(R.id.btnBack);
        actionButton = (ImageButton) titleView.findViewById(R.id.ibtnWebHome);
    }

    /**
     * The close button steps back through web history when possible and otherwise hands back to
     * the activity.
     */
    public void bindTitleListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldInterceptBack()) {
                    onBackIntercepted();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        // With neither token nor extra set, the WebView returns to its home page. Otherwise token
        // is launched as an activity action with CLEAR_TOP and SINGLE_TOP and extra is sent as a
        // broadcast action, and both fire when both are set.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = viewerParams.getToken();
                String value = viewerParams.getExtra();
                if (StringUtils.isBlank(key) && StringUtils.isBlank(value)) {
                    webClient.goHome();
                    return;
                }
                if (!StringUtils.isBlank(key)) {
                    Intent intent = new Intent(viewerParams.getToken());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                if (!StringUtils.isBlank(value)) {
                    getActivity().sendBroadcast(new Intent(value));
                }
            }
        });
    }

    public void refresh() {
        webClient.getWebView().reload();
    }

    public void loadWebUrl(String url) {
        webClient.loadUrl(url);
    }

    /**
     * A null string loads an empty page; with a null base URL, relative links in the content have
     * nothing to resolve against.
     */
    public void loadHtmlContent(String htmlContent) {
        if (htmlContent == null) {
            htmlContent = "";
        }

        WebView webView = webClient.getWebView();
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
    }

    /**
     * The width field selects how a URL opens: 0 loads it in this WebView, 1 opens a new viewer
     * screen with the title, 2 hands it to an external browser. Other values do nothing, and so
     * does an empty URL.
     */
    public void openViewer(WebViewerParams params) {
        if (TextUtils.isEmpty(params.getUrl())) {
            return;
        }
        if (params.getWidth() == 0) {
            loadWebUrl(params.getUrl());
        } else if (params.getWidth() == 1) {
            openWebPage(params.getUrl(), params.getTitle());
        } else if (params.getWidth() == 2) {
            openInBrowser(params.getUrl());
        }
    }

    public void openInBrowser(String uriText) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriText));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.alpha_out);
    }

    /**
     * The first argument goes into the url extra and the second into title, matching openViewer,
     * which passes the URL first. Without a viewMode the host activity's own class is reopened.
     * With one, that action is launched with fresh WebViewerParams copying page count, token and
     * extra, and page 0, not the 1 that initView treats as showing the title bar. useClientTool is
     * 1 when a title was given.
     */
    public void openWebPage(String urlTitle, String url) {
        Intent intent = null;
        // 配置了 viewMode 时按其 action 打开，否则打开当前 Activity
        if (viewerParams == null || viewerParams.getViewMode() == null || viewerParams.getViewMode().trim().length() <= 0) {
            intent = new Intent(getActivity(), getActivity().getClass());
        } else {
            intent = new Intent(viewerParams.getViewMode());
            WebViewerParams params = new WebViewerParams();
            params.setTitle(url);
            params.setUrl(urlTitle);
            params.setPageCount(viewerParams.getPageCount());
            params.setToken(viewerParams.getToken());
            params.setExtra(viewerParams.getExtra());
            params.setPage(0);
            intent.putExtra("webViewerParams", params);
        }

        intent.putExtra("title", url);
        intent.putExtra("url", urlTitle);
        intent.putExtra("useClientTool", !TextUtils.isEmpty(url) ? 1 : 0);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.alpha_out);
    }

    public final void openLocalPdf(String pdfPath) {
        openPdf(pdfPath);
    }

    public void openPdf(String url) {
        Intent intent = new Intent(getActivity(), ReadOnlinePdf.class);
        intent.putExtra("url", url);
        intent.putExtra("deleteAfterRead", true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 12) {
            // 网页文件选择的返回结果
            ValueCallback<Uri> uploadMessage = webClient.getUploadCallback();
            ValueCallback<Uri[]> uploadMessageAboveL = webClient
                    .getUploadCallbackArray();
            // Nothing is pending when neither callback is set, so a stray result is ignored.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            // A cancelled chooser still answers the page with null so its pending file request
            // completes; clearing the callbacks keeps them from being answered twice.
            if (resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    webClient.setUploadCallback(null);
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    webClient.setUploadCallbackArray(null);
                }

            }
            if (resultCode == Activity.RESULT_OK) {
                Uri result = null;
                if (intent == null) {// intent 为 null 时使用拍照保存的文件
                    // An OK result without an intent is taken as a camera capture into the path
                    // the WebClient prepared; if that file does not exist, result stays null.
                    File imageFile = new File(webClient.getCameraPath() != null ? webClient.getCameraPath() : "");
                    if (imageFile.exists()) {
                        result = Uri.fromFile(imageFile);
                        // 通知媒体库更新
                        getActivity().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                } else {
                    // In this branch intent is non-null and the result was OK, so this is simply
                    // the returned data URI.
                    result = intent == null
                            || resultCode != Activity.RESULT_OK ? null : intent
                            .getData();

                    String uriStr = String.valueOf(result);
                    // A media-store content URI becomes a file URI when FileUtil resolves it to an
                    // existing regular file; other URIs pass through unchanged.
                    if (uriStr.startsWith("content://media")
                            || uriStr
                            .startsWith("content://com.android.providers.media")) {
                        String path = FileUtil.getPathFromUri(getActivity(),
                                result);
                        File file = new File(path);
                        if (file != null && file.exists() && file.isFile()) {
                            result = Uri.fromFile(file);
                        }
                    }
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    webClient.setUploadCallback(null);
                }
                if (uploadMessageAboveL != null) {
                    // The array callback gets a one-element array, or null when nothing was
                    // chosen.
                    uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
                    webClient.setUploadCallbackArray(null);
                }
                ErrorLogger.logWithTag(TAG, "path:" + webClient.getCameraPath() + ", " + result);
            }
        } else if (requestCode == 112) {
            //文件上传请求
            Uri result = intent == null
                    || resultCode != Activity.RESULT_OK ? null : intent
                    .getData();
            // When the chooser returns OK with no intent, the camera intent from
            // createCameraIntent wrote to cameraImagePath, and that file becomes the upload source
            // if it exists.
            if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                File imageFile = new File(cameraImagePath != null ? cameraImagePath : "");
                if (imageFile.exists()) {
                    result = Uri.fromFile(imageFile);
                    // 通知媒体库更新
                    getActivity().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            if (result != null) {

                String path = result.getPath();
                String uriString = result.toString();
                // Gallery content URIs, including a third provider prefix, are resolved to a file
                // path; other URIs keep getPath, which for a file URI is the file itself.
                if (uriString.startsWith("content://media")
                        || uriString
                        .startsWith("content://com.android.providers.media")
                        || uriString.startsWith("content://com.miui.gallery.open")) {
                    path = FileUtil.getPathFromUri(getActivity(), result);
                }

                // Three things must all be present: the bound binder, the params from
                // startProxyUpload and a resolved path. A path that is not a regular file returns
                // silently.
                if (uploadService != null && uploadParams != null
                        && path != null) {
                    File upload = new File(path);
                    if (!upload.isFile()) {
                        return;
                    }
                    // The single file is keyed by the field name the page sent as name. The uuid
                    // stored in status is passed first, and path and size are parsed from JSON
                    // text, so unset values give null maps.
                    Map<String, File> map = new HashMap<String, File>();
                    map.put(uploadParams.getUrl(), upload);
                    // A fresh listener per upload forwards status, progress and result to the
                    // page.
                    uploadListener = new UploadDownLsitener();
                    uploadService.upload(uploadParams.getStatus(),
                            uploadParams.getTitle(),
                            parseJsonToMap(uploadParams.getPath()), map,
                            parseJsonToMap(uploadParams.getSize()),
                            uploadListener);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    // The scanner returns its code in CaptureIsbn, and it reaches the page as
                    // {"message": code} under CLIENT_BARCODE_SCANNER.
                    String barcode = intent.getStringExtra("CaptureIsbn");
                    notifyMessage("CLIENT_BARCODE_SCANNER", barcode);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String contents = intent.getStringExtra("result");
                    notifyMessage("CLIENT_SPEECH_RECOGNIZER", contents);
                }
            }

        } else if (requestCode == 3) {
            // 登录页返回时不做处理
        } else if (requestCode == 4) {
            // Any non-OK code is forwarded to responseHandler with sendEmptyMessage, and nothing
            // else happens.
            if (resultCode != Activity.RESULT_OK) {
                responseHandler.sendEmptyMessage(resultCode);
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                int usestyle = intent.getIntExtra("usestyle", -1);
                PathBookInfo response = (PathBookInfo) intent
                        .getSerializableExtra("response");
                String bookProtocal = intent.getStringExtra("bookProtocal");

                // usestyle 2 adds the book to the shelf: it is queued for download, and the user
                // is told once queuing succeeds. usestyle 1 and any other value do nothing here.
                if (usestyle == 1) {
                    // usestyle 为 1 时不做处理
                } else if (usestyle == 2) {
                    if (saveBookFromResponse(response, bookProtocal)) {
                        showAlertDialog(R.string.already_add_to_bookshelf);
                    }
                }
            }
        }
    }

    /**
     * The cancel button opens the bookshelf, while the OK button only dismisses.
     */
    public void showAlertDialog(int stringResId) {
        FragmentActivity activity = getActivity();

        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setMessage(stringResId);
        dialog.setCancelButton(R.string.goto_bookshelf,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBookShelf();
                    }
                });
        dialog.setOkButton(R.string.i_know, null);
        dialog.show();
    }

    /**
     * CLEAR_TOP brings back an existing bookshelf in the task instead of stacking a new one.
     */
    public void openBookShelf() {
        Intent intent = new Intent(getActivity(), BookShelf.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.scale_out_left);
    }

    public void onCustomMenu(String jsonString) {

    }

    /**
     * Reads ssid and usestyle from the query of a book protocol decoded as GBK, then starts
     * PathRequestActivity with request 4. Returns -1 when the URI does not parse, when ssid is
     * missing, or when usestyle is 2 and the book is already on the shelf; otherwise returns
     * usestyle, which is -1 when absent. For example, ssid=123&usestyle=2 with 123 not on the
     * shelf launches the request and returns 2.
     */
    public int openBookFromUrl(String bookProtocal, int pageType, int pageNo) {

        List<NameValuePair> params = null;
        int usestyle = -1;
        try {
            URI uri = new URI(bookProtocal);
            params = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return -1;
        }

        String bookSsid = "";
        // A repeated key keeps its last value.
        for (NameValuePair pair : params) {
            if (pair.getName().equals("ssid")) {
                bookSsid = pair.getValue();
            } else if (pair.getName().equals("usestyle")) {
                usestyle = StringUtils.toInt(pair.getValue());
            }
        }

        if (TextUtils.isEmpty(bookSsid)) {
            return -1;
        }

        if (usestyle == 2 && shelfDao.isExist(bookSsid)) {
            DialogHelper.showMessage(getActivity(), "这本书已经存在!");
            return -1;
        }

        try {
            Logger.debug("dev", "--------" + bookProtocal);
            Intent intent = new Intent();
            // NO_HISTORY keeps the request screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(getActivity(), PathRequestActivity.class);
            intent.putExtra("bookProtocal", bookProtocal);
            intent.putExtra("readerAction", AppConfig.openBookAction);
            String userName = SessionManager.getInstance().getUserKey();
            intent.putExtra("userName", userName);
            intent.putExtra("uniqueId", AppStorage.getUniqueId(hostActivity));
            intent.putExtra("page_type", pageType);
            intent.putExtra("page_no", pageNo);
            intent.putExtra("extra_user_name", userName);
            intent.putExtra("extra_cloud_svr", "http://cloud.example/cloud");
            // Code 4 ties the reply to the usestyle handling in onActivityResult.
            getActivity().startActivityForResult(intent, 4);
        } catch (ActivityNotFoundException exc) {
            // 找不到阅读请求界面时忽略
        }

        return usestyle;
    }

    /**
     * Builds a Book from the path response and queues its download and cover fetch, returning true
     * only when both were queued. bookType becomes 5 for media type book/epubpdg and 0 otherwise.
     * Returns false when the response has no pdz URL, when ssid is empty, or when an IOException
     * is caught.
     */
    public boolean saveBookFromResponse(PathBookInfo response, String bookProtocol) {
        Book book = new Book();
        book.title = response.getBookName();
        book.author = response.getAuthor();
        book.ssid = response.getSsId();
        book.publisher = response.getPublisher();
        book.publishdate = response.getPublishDate();
        book.pageNum = response.getPages();
        book.cover = NetworkUtils.getUrlParam(bookProtocol, "coverurl");
        book.bookProtocol = bookProtocol;
        if (response.getMediaType() != null && response.getMediaType().equals("book/epubpdg")) {
            book.bookType = 5;
        } else {
            book.bookType = 0;
        }
        String pdzUrl = response.getPdzUrl();
        if (pdzUrl == null) {
            return false;
        }
        if (!TextUtils.isEmpty(book.ssid)) {
            try {
                // 只对最后一段文件名做 utf-8 编码
                int index = pdzUrl.lastIndexOf('/');
                // For example, a/b/c d.pdz becomes a/b/c+d.pdz, since URLEncoder turns spaces into
                // plus signs; a URL without a slash is kept as is.
                if (index > -1) {
                    int start = index + 1;
                    pdzUrl = pdzUrl.substring(0, start) + URLEncoder.encode(pdzUrl.substring(start), "utf-8");
                }
                book.pdzUrl = pdzUrl;
                // classify comes from preferences and may be null.
                book.classify = preferences.getString("classify", null);
                loader.startDownloadDefault(book, shelfDao, null);
                // The cover is fetched separately into the file that CoverFileUtils derives from
                // the book.
                loader.startTask(getActivity(), String.valueOf(book.ssid), book.cover, CoverFileUtils.getCoverFile(book).getAbsolutePath());
                return true;
            } catch (IOException e) {
                Logger.error(TAG, "", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Overwritten by every createCameraIntent call, so it names the file of the most recently
     * built camera intent; request 112 reads it back when the camera returns without an intent.
     */
    public String cameraImagePath;

    /**
     * Opens a chooser whose main intent picks from the gallery, with the camera offered as an
     * extra option.
     */
    public final Intent createImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = createChooser(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    public final Intent createVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        return intent;
    }

    /**
     * Targets a file named by the current milliseconds plus .jpg in DCIM/browser-photos. It
     * creates the folder when needed, records the path in cameraImagePath, then gives its file URI
     * to the camera as EXTRA_OUTPUT.
     */
    public final Intent createCameraIntent() {
        final String IMAGE_DIRECTORY_NAME = "browser-photos";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File root = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File mediaStorageDir = new File(root.getAbsolutePath() + File.separator
                + IMAGE_DIRECTORY_NAME);
        mediaStorageDir.mkdirs();
        String cameraImagePath = mediaStorageDir.getAbsolutePath()
                + File.separator + (System.currentTimeMillis()) + ".jpg";
        setCameraImagePath(cameraImagePath);
        Uri uri = Uri.fromFile(new File(getCameraImagePath()));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return cameraIntent;
    }

    /**
     * The given intents become EXTRA_INITIAL_INTENTS, shown beside the main EXTRA_INTENT each
     * caller adds afterwards; with no arguments only the main intent is offered.
     */
    public final Intent createChooser(Intent... toRemove) {
        Intent ret;
        ret = new Intent(Intent.ACTION_CHOOSER);
        ret.putExtra(Intent.EXTRA_INITIAL_INTENTS, toRemove);
        ret.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return ret;
    }

    /**
     * Any openable file, with camera, video and audio recorders as extra options.
     */
    public final Intent createAllChooser() {
        Intent intentContent = new Intent(Intent.ACTION_GET_CONTENT);
        intentContent.addCategory(Intent.CATEGORY_OPENABLE);
        intentContent.setType("*/*");
        Intent chooser = createChooser(createCameraIntent(),
                createVideoIntent(), createAudioIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intentContent);
        return chooser;
    }

    /**
     * Any openable file, with no extra options.
     */
    public final Intent createFileIntent(){
        Intent intent =new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooser=createChooser();
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    /**
     * Openable images, with the camera as an extra option.
     */
    public final Intent createImageOpenableIntent(){
        Intent intentContent = new Intent(Intent.ACTION_GET_CONTENT);
        intentContent.addCategory(Intent.CATEGORY_OPENABLE);
        intentContent.setType("image/*");
        Intent chooser = createChooser(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intentContent);
        return  chooser;
    }


    public final Intent createAudioIntent() {
        Intent intent = new Intent(
                MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        return intent;
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public void setCameraImagePath(String cameraImagePath) {
        this.cameraImagePath = cameraImagePath;
    }

    /**
     * Replaced for each upload started from request 112.
     */
    public UploadDownLsitener uploadListener;

    /**
     * Relays transfer events to the page, tagging each with the transfer key under uuid.
     */
    class UploadDownLsitener implements TransferListener {

        public UploadDownLsitener() {
        }

        @Override
        public void onStart(String key, int state) {
            sendPairsToJs("CLIENT_PROXY_UPLOADFILE_STATUS", "uuid", key,
                    "status", String.valueOf(state));
        }

        @Override
        public void onProgress(String key, long percent, long total) {
            // An unknown or zero total sends nothing. For example, 512 of 2048 gives
            // (512*100)/2048 = 25.
            if (total > 0) {
                int result = (int) ((float) (percent * 100) / (float) total);
                sendPairsToJs("CLIENT_PROXY_UPLOADFILE_PROGRESS", "uuid", key,
                        "percent", String.valueOf(result));
            }
        }

        @Override
        public void onError(String key, Throwable e, int state) {
            sendPairsToJs("CLIENT_PROXY_UPLOADFILE_STATUS", "uuid", key,
                    "status", String.valueOf(state));
        }

        /**
         * The result text is sent under CLIENT_PROXY_UPLOADFILE_RESULT; any exception is only
         * logged.
         */
        @Override
        public void onCompleted(String key, int state, String result) {
            try {
                URLEncoder.encode(result,
                        "utf-8");
                sendPairsToJs("CLIENT_PROXY_UPLOADFILE_RESULT", "uuid", key,
                        "result", result);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

        }

        @Override
        public void onCancel(String key, int state) {
            sendPairsToJs("CLIENT_PROXY_UPLOADFILE_STATUS", "uuid", key,
                    "status", String.valueOf(state));
        }

    }

    /**
     * For example, id CLIENT_PROXY_UPLOADFILE_PROGRESS with uuid k and percent 25 produces
     * {"uuid":"k","percent":"25"}. Values are always strings, and a null value becomes the text
     * null.
     */
    public void sendPairsToJs(String id, String key1, String value1,
                              String key2, String value2) {
        // 键值经过 JSON 转义，避免拼接出的脚本被注入
        callJsTrigger(id, String.format("{%s:%s,%s:%s}", JSONObject.quote(key1),
                JSONObject.quote(String.valueOf(value1)), JSONObject.quote(key2),
                JSONObject.quote(String.valueOf(value2))));
    }

    /**
     * The JSON text is passed as the script literal unchanged.
     */
    public void sendJsonToJs(String id, JSONObject json) {
        callJsTrigger(id, json.toString());
    }

    public void sendStatusToJs(String id, String key, String status) {
        // 键值经过 JSON 转义，避免拼接出的脚本被注入
        callJsTrigger(id, String.format("{%s:%s}", JSONObject.quote(key),
                JSONObject.quote(String.valueOf(status))));
    }

    /**
     * Flattens a top-level JSON object into a string map; getString coerces numbers and booleans,
     * so {"a":1} maps a to "1". Returns null for null or blank text and when parsing throws
     * JSONException.
     */
    public final Map<String, String> parseJsonToMap(String jsonText) {
        if (jsonText == null || StringUtils.isBlank(jsonText)) {
            return null;
        }
        JSONObject jsonObject = null;

        try {
            jsonObject = (JSONObject) new JSONTokener(jsonText).nextValue();
            Map<String, String> map = new HashMap<String, String>();
            Iterator<?> it = jsonObject.keys();

            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonObject.getString(key);

                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * 对 coverurl= 之后的部分做 gb2312 编码
     */
    public String encodeCoverUrl(String strUrl) {
        // Only the text after the last coverurl= is encoded, so separators inside the cover
        // address stay part of that one value; for example, coverurl=a b/c becomes
        // coverurl=a+b%2Fc. Text without coverurl= comes back unchanged.
        int intFrom = strUrl.lastIndexOf("coverurl=");
        if (intFrom == -1) {
            return strUrl;
        }
        int intTo = strUrl.length();
        String strTemp = strUrl.substring(0, intFrom + "coverurl=".length());
        String coverUrl = strUrl.substring(intFrom + "coverurl=".length(),
                intTo);
        StringBuffer sb = new StringBuffer(strTemp);
        try {
            coverUrl = URLEncoder.encode(coverUrl, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            coverUrl = null;
        }
        coverUrl = sb.append(coverUrl).toString();
        return coverUrl;
    }

    /**
     * 申请相机权限，获得后打开扫码界面
     */
    public void requestCameraPermission(String jsonString) {
        // A missing manualInputTitle gives an empty string from optString, and malformed JSON
        // leaves the title null. The scanner opens only once CAMERA is granted; a refusal shows a
        // toast.
        String title = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsObj = new JSONObject(jsonString);
                title = jsObj.optString("manualInputTitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local so the anonymous consumer can capture it.
        final String finalTitle = title;
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            startBarcodeScanner(WebAppViewerFragment.this, finalTitle);
                        } else {
                            Toast.makeText(getHostActivity(WebAppViewerFragment.this), "权限获取失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static void startBarcodeScanner(WebAppViewerFragment fragment, String manualInputTitle) {
        fragment.openBarcodeScanner(manualInputTitle);
    }

    /**
     * The result returns with code 1 and reaches the page through notifyMessage.
     */
    public final void openBarcodeScanner(String title) {
        Intent intent = new Intent(getActivity(),
                CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        intent.putExtra("manual_input_title", title);//修改手动输入编号的title
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
    }

    /**
     * 进入语音识别页面，并返回结果
     */
    public void openSpeechActivity() {
        Intent intent = new Intent(getActivity(), SpeechActivity.class);
        getActivity().startActivityForResult(intent, 2);
    }

    /**
     * ACTION_DIAL fills in the dialer without placing the call.
     */
    public void callPhone(String url) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
                .parse(url));
        startActivity(callIntent);
    }

    /**
     * Empty input is ignored. The popup is created only once, but its provider reads the current
     * shareParams whenever it is asked for a bean, using the author field as the image path.
     */
    public void shareWebPage(String jsonString) {
        if (TextUtils.isEmpty(jsonString))
            return;
        shareParams = ApiResponseParser.parseWebViewerParams(jsonString);
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(getActivity(), new ShareBeanProvider() {

                @Override
                public ShareBean getShareBean() {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setType(5);
                    shareBean.setUrl(shareParams.getUrl());
                    shareBean.setSubject(shareParams.getTitle());
                    shareBean.setContent(shareParams.getSummary());
                    shareBean.setImgPath(shareParams.getAuthor());
                    return shareBean;
                }
            });
        }
        shareDialog.show();

    }

    /**
     * Returns true only when the stored mode differs from UserPreferences.mode and equals
     * MODE_SCHOOL. Any other differing mode shows a no-network toast. A mode equal to
     * UserPreferences.mode shows a login prompt, unless one is already showing, and returns false,
     * so openUrl does not open the page in those cases.
     */
    public boolean ensureLoggedIn() {

        int userMode = UserPreferences.getMode(getActivity());
        if (userMode != UserPreferences.mode) {
            if (userMode == UserPreferences.MODE_SCHOOL) {
                return true;
            }
            ToastUtils.showNoNetwork(getActivity());
            return false;
        }
        if (dialog != null && dialog.isShowing())
            return false;

        CustomerDialog loginDialog = new CustomerDialog(getActivity());
        loginDialog.setMessage(R.string.please_login_first);
        loginDialog.setOkButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        int schoolId = UserPreferences
                                .getSchoolId(getActivity());
                        // Without a school id (-1) the user first picks a school; otherwise the
                        // user goes straight to login. When the matching AppFlags field is set,
                        // its action replaces that screen, and results with code 3 are ignored on
                        // return.
                        if (schoolId == -1) {
                            if (AppFlags.serverHost != null)
                                intent.setAction(AppFlags.serverHost);
                            else
                                intent.setClass(
                                        getActivity(),
                                        SchoolDistrictActivity.class);
                        } else {
                            if (AppFlags.cacheDir != null)
                                intent.setAction(AppFlags.cacheDir);
                            else
                                intent.setClass(getActivity(), LoginActivity.class);
                        }
                        getActivity().startActivityForResult(intent, 3);
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom,
                                R.anim.alpha_out);
                    }
                });
        loginDialog.setCancelButton(R.string.cancel_login, null);
        dialog = loginDialog;
        dialog.show();
        return false;
    }

    /**
     * Strips everything up to the first colon, so imgclick:a.jpg passes a.jpg. Nothing happens
     * offline or when there is no colon.
     */
    public void openImagePreview(String imageUrl) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            int index = imageUrl.indexOf(":");
            if (index > -1) {
                String urls = imageUrl.substring(index + 1, imageUrl.length());
                Intent intent = new Intent(getActivity(), RssImageActivity.class);
                intent.putExtra("imgUrl", urls);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.alpha_in,
                        R.anim.hold);
            }
        }
    }

    /**
     * languageType 0 marks the book as Chinese, missing fields default to empty strings, and
     * malformed JSON is only logged.
     */
    public final void openBookDetail(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String d = json.optString("d", "");
            String dxNum = json.optString("dxNumber", "");
            String language = json.optString("languageType", "");

            Bundle b_WeiXin = new Bundle();
            b_WeiXin.putCharSequence(BookDetailActivity.KEY_D, d);
            b_WeiXin.putCharSequence(BookDetailActivity.KEY_DX_NUMBER, dxNum);
            b_WeiXin.putBoolean(BookDetailActivity.KEY_LANGUAGE_CHINESE, language.equals("0"));
            b_WeiXin.putInt("_key_WeiXinLoading_type", 1);
            Intent intent = new Intent();
            intent.putExtras(b_WeiXin);
            intent.setClass(getActivity(), WeiXinLoadingActivity.class);
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 代理上传文件，返回本次上传的 uuid
     */
    public String startProxyUpload(String title, String accept, String path,
                                   String urlName, String size) {
        // Stores the page's upload request in uploadParams, reusing its fields: accept goes in
        // author, the field name in url, the uuid in status. The uuid is returned at once so the
        // page has it before any transfer event, while the file is chosen asynchronously and
        // uploaded in onActivityResult.
        String uuid = UUID.randomUUID().toString();
        uploadParams = new UploadInfo();
        uploadParams.setTitle(title);
        uploadParams.setAuthor(accept);
        uploadParams.setPath(path);
        uploadParams.setUrl(urlName);
        uploadParams.setSize(size);
        uploadParams.setStatus(uuid);
        startFileChooser(accept);
        return uuid;
    }

    /**
     * accept picks the chooser: image, image_file and file get their own, and any other value
     * offers everything, including the recorders.
     */
    public void startFileChooser(String accept) {
        Intent intent;
        if (accept.equals("image")) {
            intent = createImageIntent();
        } else if (accept.equals("image_file")) {
            intent = createImageOpenableIntent();
        } else if (accept.equals("file")) {
            intent = createFileIntent();
        } else {
            intent = createAllChooser();
        }
        getActivity().startActivityForResult(intent, 112);

    }

    public boolean downloadBook(String jsonString) {
        Book book = ApiResponseParser.parseBook(jsonString);

        if (book != null && book.bookType >= 0) {
            if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
                book.bookProtocol = encodeCoverUrl(book.bookProtocol);
                openBookFromUrl(book.bookProtocol, 0, 0);
                return false;
            }
            book.pdzUrl = book.bookProtocol;
            if (book != null && !TextUtils.isEmpty(book.pdzUrl)) {
                loader.startDownloadDefault(book, shelfDao, null);
                loader.startTask(getActivity(), String.valueOf(book.ssid), book.cover, CoverFileUtils.getCoverFile(book).getAbsolutePath());
                return true;
            }
        }

        return false;
    }

    public boolean readBook(String jsonString) {
        Book book = ApiResponseParser.parseBook(jsonString);

        if (book != null && book.bookType >= 0) {
            if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
                book.bookProtocol = encodeCoverUrl(book.bookProtocol);
                openBookFromUrl(book.bookProtocol, 0, 0);
                return true;
            }

            if (book.bookType == 2) {
                openLocalPdf(book.getBookProtocol());
                return false;
            }
        }

        return false;
    }

    /**
     * Runs on the UI thread via DealNotificationRunnable. command must be non-null, and unknown
     * commands are ignored.
     */
    public void dispatchClientCommand(String command, String jsonString) {
        if (command.equals("CLIENT_BARCODE_SCANNER")) {
            requestCameraPermission(jsonString);
        } else if (command.equals("CLIENT_SPEECH_RECOGNIZER")) {
            openSpeechActivity();
        } else if (command.equals("CLIENT_EXIT_WEBAPP")) {
            getActivity().finish();
        } else if (command.equals("CLIENT_OPEN_URL")) {
            openUrl(jsonString);
        } else if (command.equals("CLIENT_READ_BOOK")) {
            readBook(jsonString);
        } else if (command.equals("CLIENT_DOWNLOAD_BOOK")) {
            if (downloadBook(jsonString)) showAlertDialog(R.string.already_add_to_bookshelf);
        } else if (command.equals("CLIENT_CUSTOM_MENU")) {
            onCustomMenu(jsonString);
        } else if ("CLIENT_LOGIN_STATUS".equals(command)) {
            // Reports 1 in school mode and 0 otherwise, as {"status":"1"} or {"status":"0"} under
            // the same id.
            int status = UserPreferences.getMode(getActivity()) == UserPreferences.MODE_SCHOOL ? 1 : 0;
            sendStatusToJs("CLIENT_LOGIN_STATUS", "status", status + "");
        } else if (command.equals("CLIENT_SHARE_ITEM")) {
            shareWebPage(jsonString);
        } else if (command.equals("CLIENT_BOOKS_ON_SHELF")) {
            // The shelf ids go back to the page under the same command id.
            JSONObject multiIds = getShelfBooksJson();
            sendJsonToJs("CLIENT_BOOKS_ON_SHELF", multiIds);
        } else if (command.equals("CLIENT_VIDEO_PLAYER")) {
            openVideoPlayer(jsonString);
        } else if (command.equals("CLIENT_OPEN_BOOK_DETAIL")) {
            openBookDetail(jsonString);
        } else if (command.equals("CLIENT_FILEINPUTTYPE")) {
            try {
                JSONObject json = new JSONObject(jsonString);

                String inputType = json.optString("type");
                // Stores the page's requested input type in the WebClient.
                webClient.setFileInputType(inputType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (command.equals("CLIENT_PROXY_UPLOADFILE")) {
            try {

                JSONObject json = new JSONObject(jsonString);

                // The page's url field becomes the upload title and name the file field name; the
                // uuid goes back immediately under CLIENT_PROXY_UPLOADFILE_UUID.
                String accept = json.optString("type");
                String urlName = json.optString("name");
                String pathName = json.optString("url");
                if (pathName != null && urlName != null) {
                    String uuid = startProxyUpload(pathName, accept, null,
                            urlName, null);
                    sendStatusToJs("CLIENT_PROXY_UPLOADFILE_UUID", "uuid",
                            uuid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (command.equals("CLIENT_OPEN_RSS_RESOURCE")) {
            openResourceCenter();
        } else if (command.equals("CLIENT_OPEN_RSS_NEWSPAPER")) {
            openSubscriptionActivity();
        } else if (command.equals("CLIENT_OPEN_RSS_VIDEO")) {
            openVideoCenter();
        }
    }

    /**
     * The raw JSON is passed through as videoListString for the player to parse.
     */
    public final void openVideoPlayer(String jsonString) {
        Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
        Bundle b_WeiXin = new Bundle();
        b_WeiXin.putInt("videoType", 1);
        b_WeiXin.putBoolean("canTraceAfter", true);
        b_WeiXin.putInt("moduleId", 6);
        b_WeiXin.putString("from", "webapp");
        b_WeiXin.putString("videoListString", jsonString);
        intent.putExtras(b_WeiXin);
        startActivity(intent);
    }

    /**
     * height 1 marks a page that needs login; empty or unparsable JSON is ignored.
     */
    public void openUrl(String json) {
        if (TextUtils.isEmpty(json))
            return;
        WebViewerParams param = ApiResponseParser.parseWebParams(json);
        if (param == null)
            return;
        if (param.getHeight() == 1) {
            if (ensureLoggedIn())
                openViewer(param);
        } else {
            openViewer(param);
        }
    }

    /**
     * jsbridge URLs are signals and are never navigated; when the page announces
     * NotificationReady, it is told the device is android. tel opens the dialer, mailto returns
     * false so default handling applies, and imgclick opens a preview.
     */
    public class WebAppClientCallback extends WebViewClientBase {
        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("jsbridge://")) {
                if (url.contains("NotificationReady")) {
                    view.loadUrl("javascript:jsBridge.setDevice('android')");
                }
                return true;
            } else if (url.startsWith("tel:")) {
                callPhone(url);
                return true;
            } else if (url.startsWith("mailto:")) {
                return false;
            } else if (url.startsWith("imgclick")) {
                openImagePreview(url);
                return true;
            }

            return false;
        }

        /**
         * Refreshes the close and home buttons after each page load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            updateNavButtons(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (getUploadService(WebAppViewerFragment.this) != null) {
                getUploadService(WebAppViewerFragment.this).stopAll();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            ErrorLogger.logFormattedDefault("received error errorCode=%d, decripiton=%s, failingUrl=%s",
                    errorCode, description, failingUrl);

            // For one specific school id, the error view shows a different image.
            if (UserPreferences.getSchoolId(getAttachedActivity(WebAppViewerFragment.this)) == 2160) {
                ImageView iv = (ImageView) rootView.findViewById(R.id.iv_wv_error);
                iv.setImageResource(R.drawable.connect_wifi);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            ErrorLogger.logDefault("received SSL erroe : " + error);
        }
    }

    /**
     * While there is history, close is shown, and home too when zoom is 1. At the start of
     * history, total 1 hides close and offset 1 hides home; other values keep the state set by
     * initView.
     */
    public void updateNavButtons(WebView webView, String url) {
        if (webClient.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
            if (viewerParams.getZoom() == 1) {
                actionButton.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (viewerParams.getTotal() == 1) {
            closeButton.setVisibility(View.GONE);
        }
        if (viewerParams.getOffset() == 1) {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores params under webViewerParams, the key onCreateView reads back.
     */
    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        putViewerParams(fragment, params);
        return fragment;
    }

    public static void putViewerParams(Fragment fragment, WebViewerParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("webViewerParams", params);
        fragment.setArguments(bundle);
    }

    /**
     * Static accessors let inner classes and CoverLoadTask reach fragment state; setUploadService
     * returns the binder it stored.
     */
    public static UploadService.UploadBinder getUploadService(WebAppViewerFragment fragment) {
        return fragment.uploadService;
    }

    public static UploadService.UploadBinder setUploadService(WebAppViewerFragment fragment,
                                                              UploadService.UploadBinder binder) {
        fragment.uploadService = binder;
        return binder;
    }

    public static Handler getMainHandler(WebAppViewerFragment fragment) {
        return fragment.mainHandler;
    }

    /**
     * Both accessors return the same hostActivity field.
     */
    public static FragmentActivity getHostActivity(WebAppViewerFragment fragment) {
        return fragment.hostActivity;
    }

    public static FragmentActivity getAttachedActivity(WebAppViewerFragment fragment) {
        return fragment.hostActivity;
    }

}
