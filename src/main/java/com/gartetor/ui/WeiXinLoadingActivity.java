/*
 * Shows no screen of its own: the launch intent decides whether a book's detail page is fetched
 * and opened. onCreate stores the load type and a main-thread handler, then hands control to the
 * base class through finishWithResult. For load type 1, computeResultCode builds the detail URL
 * from intent extras and starts a WeiXinSearchThread. Messages on the handler then either open
 * BookDetailActivity or show a not-found toast. The static accessors give outside code the
 * handler, the search result and the JSON text that later travel to the detail screen.
 */
package com.gartetor.ui;

import app.home.WeiXinSearchThread;
import app.pathserver.PathRequestBaseActivity;
import app.session.UrlConfig;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gartetor.R;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;

public class WeiXinLoadingActivity extends PathRequestBaseActivity
{
	public SearchResultInfo searchResultInfo = null;
	public String jsonString = null;
	public LoadingHandler handler;
	/**
	 * Static, so it is shared by all instances, and each onCreate overwrites it; a missing extra
	 * gives 0, which turns off both the URL request and the opening of the detail screen.
	 */
	public static int loadType;
	public String detailUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handler is created without a Looper on the thread running onCreate, so messages posted
		// from the search thread are handled on the UI thread.
		handler = new LoadingHandler();
		loadType = getIntent().getIntExtra("_key_WeiXinLoading_type", 0);
		
		finishWithResult();
	}

	/**
	 * Passes the stored search result, JSON text and URL along with the given info, and reports
	 * RESULT_OK before finishing so this screen leaves the back stack.
	 */
	public final void startDetailActivity(BookDetailUrlInfo bookDetailUrlInfo){
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtra("type", 5);
		intent.putExtra("bookDetailUrlInfo", bookDetailUrlInfo);
		intent.putExtra("searchResultInfo", searchResultInfo);
		intent.putExtra("jsonString", jsonString);
		intent.putExtra("detailUrl", detailUrl);
		setResult(RESULT_OK);
		startActivity(intent);
		finish();
	}

	/**
	 * 加载图书详细页面
	 */
	public final void loadDetailPage(String url){
		new WeiXinSearchThread(this, url).start();
	}
	
	public class LoadingHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes other than 1, 3 and 4 are ignored.
			switch(msg.what){
			case 1://加载详细页面成功
				if (loadType == 1) {
					openBookDetail(WeiXinLoadingActivity.this, (BookDetailUrlInfo)msg.obj);
				}
				break;
			case 3:
				showMessage(R.string.weixin_book_not_found_school);
				break;
			case 4:
				showMessage(R.string.weixin_book_not_found);
				break;
		}
	}}
	
	public final void showMessage(int resId){
		ToastUtils.showResource(WeiXinLoadingActivity.this, resId);
	}
	
	public static SearchResultInfo getSearchResult(WeiXinLoadingActivity loadingActivity) {
		return loadingActivity.searchResultInfo;
	}
	
	public static SearchResultInfo setSearchResult(WeiXinLoadingActivity loadingActivity, SearchResultInfo info) {
		loadingActivity.searchResultInfo = info;
		return info;
	}
	
	public static String setJsonString(WeiXinLoadingActivity loadingActivity, String json){
		loadingActivity.jsonString = json;
		return json;
	}
	
	public static LoadingHandler getHandler(WeiXinLoadingActivity loadingActivity){
		return loadingActivity.handler;
	}
	
	public static void showMessageById(WeiXinLoadingActivity loadingActivity,int resId){
		loadingActivity.showMessage(resId);
	}
	
	public static void openBookDetail(WeiXinLoadingActivity loadingActivity,BookDetailUrlInfo bookDetailInfo){
		loadingActivity.startDetailActivity(bookDetailInfo);
	}

	@Override
	public int computeResultCode(Intent data) {
		if (loadType == 1) {
			String d = getIntent().getStringExtra(BookDetailActivity.KEY_D);
			String dxNumber =  getIntent().getStringExtra(BookDetailActivity.KEY_DX_NUMBER);
			// needConvert defaults to true when the extra is absent.
			boolean needConvert = getIntent().getBooleanExtra(BookDetailActivity.KEY_NEED_CONVERT, true);
			String dxNumberformat= "dxNumber="+dxNumber;
			String dFormat = "&d="+d;
			if(needConvert){
				// Example: dxNumber "123" and d "abc" give bookSearchIphoneUrl followed by
				// "dxNumber=123&d=abc".
				detailUrl = UrlConfig.bookSearchIphoneUrl+dxNumberformat+dFormat;
			}else{
				// The format string takes dxNumber first, then d.
				detailUrl = String.format(UrlConfig.bookDetailUrl, dxNumber, d);
			}
			loadDetailPage(detailUrl);
		}
		return 0;
	}
}
