/*
 * Turns a scanned code into a book action. onCreate reads the "CaptureIsbn" extra, opens the
 * per-user scanned-record store, binds the download service and calls finishWithResult, which runs
 * computeResultCode. A code with the GEDE: prefix becomes a keyed request URL, and a
 * BORROWMACHINE: code is decoded with Security; both go to processIsbn. processIsbn parses a
 * search result, follows redirects, and either reports the book as already shelved or builds a
 * Book and posts it to CaptureHandler. Any other code is checked as an ISBN and searched for the
 * user's school, and a hit is handed to IsbnSearchThread. The cancelled flag, set by back and
 * onStop, stops processIsbn before it starts any network work.
 */
package com.gartetor.ui;

import app.base.util.Logger;
import app.download.util.StringUtils;
import app.download.UploadListener;
import download.manager.DownloadServiceConnection;
import app.pathserver.PathRequestBaseActivity;
import app.document.parse.AppConfig;
import app.document.parse.CoverFileUtils;
import app.document.parse.HashUtils;
import app.util.Md5Util;
import app.db.ShelfDao;
import app.collections.db.ScannedRecordStore;
import app.db2.LoginDao;
import app.scholarship.search.IsbnSearcher;
import app.school.dao.SchoolDao;
import app.login.UserPreferences;
import app.home.CaptureHandler;
import app.home.IsbnSearchThread;
import app.util.ApiResponseParser;
import app.util.AppLog;
import app.util.CryptoUtils;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.util.StringValidator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.document.Book;
import com.elnoren.util.Security;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.school.document.SchoolInfo;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CaptureISBNLoading extends PathRequestBaseActivity {
	private boolean cancelled = false;
	private Handler handler = new CaptureHandler(this);
	private String captureCode;
	private SchoolDao schoolManager;
	@Inject
	private ShelfDao shelfDao;
	private LoginDao opdsManager;
	private IsbnSearcher searchTask;
	private DownloadServiceConnection downloadManager;
	/**
	 * Created once, for the first book passed to downloadBook. onDestroy removes it from the
	 * download service under that book's ssid.
	 */
	private DownloadCallback downloadCallback;
	/**
	 * Filled by parseSearchResult in processIsbn. downloadBook later reads its cover, so it always
	 * reflects the latest parse.
	 */
	private SearchResultInfo searchResult;
	private ScannedRecordStore dataManager;
	
	@Override
	public void onBackPressed() {
		cancelled = true;
		
		if (searchTask != null)
			searchTask.cancel();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		captureCode = intent.getStringExtra("CaptureIsbn");
		searchResult = new SearchResultInfo();
		dataManager = ScannedRecordStore.getInstance(getApplicationContext(), 
				UserPreferences.getUsername(getApplicationContext()));
		downloadManager = new DownloadServiceConnection();
		downloadManager.bind(this);
		finishWithResult();
	}
	
	@Override
	public void onDestroy() {
		if (opdsManager != null)
			opdsManager.close();
		if (downloadCallback != null) {
			String ssid = String.valueOf(downloadCallback.book.ssid);
			downloadManager.removeListener(ssid, downloadCallback);
		}
		// Unbinds only after the listener is removed, so the service is still reachable while
		// removeListener runs.
		downloadManager.unbind();
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		cancelled = true;
		if (searchTask != null)
			searchTask.cancel();
		super.onStop();
	}
	
	@Override
	public int computeResultCode(Intent intent) {
		if (captureCode.contains("GEDE:")) {
			int index = captureCode.indexOf("GEDE:");
			if (index > -1) {
				// The five characters of "GEDE:" are skipped, so "xGEDE:lib/p/abc.html" leaves
				// "lib/p/abc.html" for decodeUrl.
				captureCode = captureCode.substring(index + 5);
				String url = decodeUrl(captureCode);
				if (StringUtils.isEmpty(url))
					return Activity.RESULT_CANCELED;
				return processIsbn(url);
			}
		} else if (captureCode.contains("BORROWMACHINE:")) {
			int index = captureCode.indexOf("BORROWMACHINE:");
			if (index > -1) {
				// The substring keeps the prefix, and replace then removes every occurrence of it.
				// The remaining text is decoded with Security and used as the request URL.
				captureCode = captureCode.substring(index);
				Security objSecurity = new Security();
				String isbn = captureCode.replace("BORROWMACHINE:", "");
				String isbnSource = objSecurity.Decode(isbn, "BORROW_KEY_PLACEHOLDER", 0);
				return processIsbn(isbnSource);
			}
		}
		int schoolId = UserPreferences.getSchoolId(this);
		// A school id of -1 cancels with no handler message.
		if (schoolId == -1)
			return Activity.RESULT_CANCELED;
		if (schoolManager == null)
			schoolManager = SchoolDao.getInstance(getApplicationContext());
		
		captureCode = StringValidator.extractIsbn(captureCode);
		// extractIsbn returns null for text it rejects; the user then sees the invalid-ISBN
		// message.
		if (captureCode == null) {
			handler.obtainMessage(msgErrorCodeComputation, "ISBN不合法").sendToTarget();
			return Activity.RESULT_CANCELED;
		}
		List<SearchResultInfo> results = null;
		SchoolInfo schoolInfo = schoolManager.getSchool(schoolId);
		// schoolCode stays null when no school is found, but becomes "" when the school exists
		// without a code.
		String schoolCode = null;
		if (schoolInfo != null) {
			schoolCode = schoolInfo.getSchoolCode();
			if (schoolCode == null)
				schoolCode = "";
		}
		searchTask = new IsbnSearcher(CaptureISBNLoading.this);
		try {
			results = searchTask.search(captureCode, schoolCode);
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(HANDLER_MESSAGE_SHOW_NO_RESULT).sendToTarget();
		}
		if (results != null && results.size() > 0) {
			startSearch(results.get(0));
		}
		// Always cancelled here; the search thread started above keeps running after this returns.
		return Activity.RESULT_CANCELED;
	}
	
	private int processIsbn(String url) {
		if (cancelled || StringUtils.isEmpty(url))
			return Activity.RESULT_CANCELED;
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			handler.obtainMessage(HANDLER_MESSAGE_COMPUTATION_ERROR_NETWORK).sendToTarget();
			return Activity.RESULT_CANCELED;
		}
		int result = ApiResponseParser.parseSearchResult(url, searchResult);
		// A parse result of 0 shows the server's message if there is one, otherwise the no-result
		// message.
		if (result == 0) {
			if (!StringUtils.isEmpty(searchResult.getMessage())) {
				handler.obtainMessage(HANDLER_MESSAGE_COMPUTATION, searchResult.getMessage()).sendToTarget();
			} else {
				handler.obtainMessage(HANDLER_MESSAGE_SHOW_NO_RESULT).sendToTarget();			
			}
			return Activity.RESULT_CANCELED;
		} else {
			String redirectUrl = resolveRedirect(searchResult.getUrl());
			// The resolved URL is stored on the result, while the Book below keeps the original
			// URL as its protocol and download URL.
			searchResult.setResolvedUrl(redirectUrl);
			String bookId = String.valueOf(HashUtils.hashWithFallback(searchResult.getCover(), searchResult.getUrl()));
			// The shelf key hashes the cover with the URL as fallback. If it is already shelved, 1
			// is returned without any download.
			if (shelfDao.isExist(bookId)) {
				return 1;
			}
			String ssid;
			if (!StringUtils.isEmpty(searchResult.getSsid())) {
				ssid = searchResult.getSsid();
			} else {
				// Without a server ssid, one is derived by md5Half of the book URL.
				ssid = Md5Util.md5Half(searchResult.getUrl());
			}
			Book book = new Book();
			book.book_source = 3;
			book.setSsid(ssid);
			book.title = searchResult.getTitle();
			book.bookProtocol = searchResult.getUrl();
			book.bookType = resolveBookType(searchResult.getUrl());
			book.cover = searchResult.getCover();
			// prepareDownload returns false only when the ssid is empty.
			if (prepareDownload(book, searchResult.getUrl())) {
				return 1;
			} 
			handler.obtainMessage(HANDLER_MESSAGE_COMPUTATION, "下载失败").sendToTarget();
			return Activity.RESULT_CANCELED;
		}
	}
	
	// Builds the keyed request URL from the path carried in a scanned GEDE code.
	private String decodeUrl(String url) {
		try {
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The code lies between the last slash and the first ".h". For "lib/p/abc.html?c=2" that
		// gives "abc". If no ".h" follows the last slash, end is not greater than start, the code
		// is empty and "" is returned.
		int start = url.lastIndexOf("/") + 1;
		int end = url.indexOf(".h");
		String requestUrl = "";
		String code;
		if (start > -1 && end > start) {
			code = url.substring(start, end);
		} else {
			code = "";
		}
		if (StringUtils.isEmpty(code)) {
			return "";
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		if (StringUtils.isEmpty(timestamp)) {
			return "";
		}
		try {
			String key = CryptoUtils.encryptDesToBase64(code + "&" + timestamp, "GEDE_KEY_PLACEHOLDER");
			if (!StringUtils.isEmpty(key)) {
				String encodedKey = URLEncoder.encode(key, "utf-8");
				requestUrl = "http://" + url + (url.contains("m=") || url.contains("c=") ? "&key=" : "?key=") + encodedKey;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception in encryption or encoding leaves requestUrl as "", which the caller treats
		// as a cancel.
		return requestUrl;
	}
	
	/**
	 * Follows only 302 responses, recursing on the Location header with a new client each hop. On
	 * an I/O or protocol error it returns the last URL it reached.
	 */
	private String resolveRedirect(String pdzUrl) {
		String redirectUrl = pdzUrl;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(pdzUrl);
		try {
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 302) {
				String location = response.getFirstHeader("Location").getValue();
				redirectUrl = resolveRedirect(location);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return redirectUrl;
	}
	
	private int resolveBookType(String pdzUrl) {
		int bookType = -1;
		
		String suffix = null;
		if (!StringUtils.isEmpty(pdzUrl)) {
			// The suffix starts at the last dot, so "x/book.pdf" passes ".pdf" to
			// Book.getBookType. With no dot, or when getBookType returns -1, the type falls back
			// to 2.
			int index = pdzUrl.lastIndexOf(".");
			if (index > -1) {
				suffix = pdzUrl.substring(index);
			}
		}
		if (suffix != null) {
			bookType = Book.getBookType(suffix);
		}
		if (bookType == -1) {
			bookType = 2;
		}
		return bookType;
	}
	
	private boolean prepareDownload(Book book, String pdzUrl) {
		StatisticsLogger.logDownloadRequest(getApplicationContext());
		boolean downloadEnable = false;
		if (!TextUtils.isEmpty(book.ssid)) {
			downloadEnable = true;
			if (opdsManager == null)
				opdsManager = new LoginDao(getApplicationContext());
			List<OpdsLoginInfo> loginInfos = opdsManager.getAllLogins();
			// Each stored login's suffix starts at the first dot of its main URL, so "a.b.c" gives
			// ".b.c", and a URL with no dot is used whole. When the book URL contains that suffix,
			// the credentials are copied into the static AppConfig fields, and a later match
			// overwrites an earlier one.
			for (OpdsLoginInfo info : loginInfos) {
				int dotIndex = info.getMainUrl().indexOf(".");
				String suffix = info.getMainUrl().substring(Math.max(dotIndex, 0));
				if (book.bookProtocol.contains(suffix)) {
					AppConfig.loginUsername = info.getUsername();
					AppConfig.loginPassword = info.getPassword();
				}
			}
		} else {
			downloadEnable = false;
		}
		if (downloadEnable) {
			book.pdzUrl = pdzUrl;
			// Blocks the calling thread, binding and waiting until the service reports connected.
			while (!downloadManager.isConnected()) {
				downloadManager.bind(this);
				downloadManager.awaitConnection();
			}
			// CaptureHandler receives the book under HANDLER_MESSAGE_READ; the download itself is
			// not started here.
			handler.obtainMessage(HANDLER_MESSAGE_READ, book).sendToTarget();
			return true;
		} else {
			return false;
		}
	}
	
	private void downloadBook(Book book) {
		if (!downloadManager.isConnected()) {
			downloadManager.bind(this);
			downloadManager.awaitConnection();
		}
		if (downloadCallback == null) {
			downloadCallback = new DownloadCallback(book);
		}
		// The shelf DAO and callback go with the book, so completion reaches DownloadCallback.
		downloadManager.startDownloadDefault(book, shelfDao, downloadCallback);
		if (!TextUtils.isEmpty(searchResult.getCover())) {
			AppLog.infoDefault(searchResult.getCover());
			// The cover is fetched as its own task keyed by the book's ssid and written to the
			// book's cover file path.
			downloadManager.startTask(this, String.valueOf(book.ssid), searchResult.getCover(), 
					CoverFileUtils.getCoverFile(book).getAbsolutePath());
		}
		StatisticsLogger.logDownloadBook(this, 
				NetworkUtils.toQueryString(book.toNameValuePairs()));
	}
	
	private void startSearch(SearchResultInfo searchResultInfo) {
		Thread loadThread = new IsbnSearchThread(this, searchResultInfo);
		loadThread.start();
	}
	
	class DownloadCallback implements UploadListener {

		private Book book;
		
		public DownloadCallback(Book book) {
			this.book = book;
		}
		
		@Override
		public void onStart(String bookId) {
			Logger.debug("dev", "onStart()");
		}

		@Override
		public void onCompleted(String bookId) {
			// On completion a broadcast is sent so receivers elsewhere can react to the finished
			// download.
			Intent intent = new Intent();
			intent.setAction("com.belvoro.DaYiLib.opds.downloaded");
			sendBroadcast(intent);
		}

		@Override
		public void onProgress(String bookId, long completedLength, long length, long speed) {
		}

		@Override
		public void onError(String bookId, Throwable e) {
		}

		@Override
		public void onCancel(String bookId) {
		}
	}

	public static ScannedRecordStore getDataManager(CaptureISBNLoading loading) {
		return loading.dataManager;
	}

	public static void downloadBook(CaptureISBNLoading loading, Book book) {
		loading.downloadBook(book);
	}
	
	/**
	 * These what codes are read by CaptureHandler: 0 no result, 1 network error, 3 message text, 4
	 * book to read, 5 invalid ISBN.
	 */
	private final int HANDLER_MESSAGE_SHOW_NO_RESULT = 0;
	private final int HANDLER_MESSAGE_READ = 4;
	private final int HANDLER_MESSAGE_COMPUTATION_ERROR_NETWORK = 1;
	private final int HANDLER_MESSAGE_COMPUTATION = 3;
	private final int msgErrorCodeComputation = 5;// ISBN码不合法
}
