/*
 * Web viewer that reads a url and title from its launching intent and loads the page through a
 * WebClient. It closes on back, on the back button or on a rightward fling. Page events arrive
 * through the WebViewClientAdapter created in the constructor, which calls the handle methods
 * here; subclasses override those methods. Views and the layout are resolved by resource name at
 * run time, so webviewer, btnBack and tvTitle must exist.
 */
package app.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.base.ResourceUtils;

import com.gartetor.ui.WebClient;

public class WebViewerActivity extends SwipeBackActivity implements GestureDetector.OnGestureListener {
	
	public final String TAG = WebViewerActivity.class.getSimpleName();
	
	public TextView titleView;
	public Button backButton;
	
	public WebClient webClient;
	public WebViewClientBase webClientCallback;
	
	public String url;

	public WebViewerActivity() {
		// Created in the constructor so the callback already exists when onCreate hands it to the
		// WebClient.
		webClientCallback = new WebViewClientAdapter(this);
	}

	/**
	 * Invoked by the adapter for every URL override.
	 */
	public void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	public void readUrlFromIntent() {
		url = getIntent().getStringExtra("url"); 
	}
	
	public void handleBack() {
		// Steps back through web history first, and closes the screen only when there is no page
		// to go back to.
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			finish();
			// 过渡动画消失
			overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "scale_in_left"),
					ResourceUtils.getResourceId(this, "anim", "slide_out_right")); 
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}
	
	public void injectViews() {
		backButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "btnBack"));
		titleView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "tvTitle"));
		// The title comes from the intent's title extra, which may be null.
		titleView.setText(getIntent().getStringExtra("title"));
		titleView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	public void setLayout() {
		setContentView(ResourceUtils.getResourceId(this, "layout", "webviewer"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout();
		
		injectViews();
		
		webClient = new WebClient(this);
		webClient.setWebClientCallback(webClientCallback);
		
		//get url 
		readUrlFromIntent();
		// Without a url extra, nothing is loaded.
		if (url != null) {
			webClient.loadUrl(url);
		}
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webClient.destroy();
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// Counts as horizontal only when the rightward distance exceeds the vertical distance, so
		// a leftward fling never qualifies.
		boolean isHorizontalFling = end.getX() - start.getX() > Math.abs(end.getY() - start.getY());

		// 向右滑动，关闭当前activity，返回上级activity
		if (end.getX() - start.getX() > 50 && Math.abs(velocityX) > 50 && isHorizontalFling) {
			finish();
			// 过渡动画消失
			overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "scale_in_left"), ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The error, SSL and page-progress hooks are empty here and take effect only when a subclass
	 * overrides them.
	 */
	public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	public void handleSslError(WebView view, SslErrorHandler handler, SslError error) {

	}

	public void handlePageStarted(WebView view, String url, Bitmap favicon) {
		
	}

	public void handlePageFinished(WebView view, String url) {
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
