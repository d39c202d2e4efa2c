/*
 * Shows an activity-detail page with a login button and reports back to its caller. onCreate binds
 * the views, sets the listeners and starts AboutLoadThread only when the network is up. It then
 * binds LoginService, whose binder arrives asynchronously through LoginServiceConnection. Outside
 * helpers such as AboutHandler, AboutImageLoadListener and the load thread can reach the views and
 * the cover reload through the static accessors. Every exit goes through finish, which returns a
 * fixed result code with an isAction flag.
 */
package com.gartetor.ui;

import com.gartetor.R;
import app.base.BaseActivity;
import app.cache.CachePaths;
import app.home.AboutHandler;
import app.home.AboutImageLoadListener;
import app.home.AboutLoadThread;
import app.image.loader.ImageLoaderManager;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.school.LoginService;

import java.util.HashMap;

public class BestBeautifulLibsAbout extends BaseActivity implements View.OnClickListener {
    
	private TextView titleText = null;
	private ImageView backButton = null;
	private Button loginButton = null;
	private LinearLayout contentLayout = null;
	private TextView emptyText = null;
	private FrameLayout progressFrame = null;
	private View loadingView = null;
	
	private ImageView coverImage = null;
	@Deprecated
	private TextView statusText;
	@Deprecated
	private TextView timeText;
	@Deprecated
	private TextView dateText;
	@Deprecated
	private TextView locationText;
	private WebView webView;
	/**
	 * Sent back as the isAction extra. It becomes true only when a login click leads to closing,
	 * and the back button resets it to false.
	 */
	private boolean actionPerformed = false;

	/**
	 * Replaced with an empty map by each loadData call. loadCoverImage calls toString on its
	 * "image" entry, so that key must be present before refreshCover runs, or a
	 * NullPointerException follows.
	 */
	public HashMap<String, StringBuffer> infoParams = null;
	
	/**
	 * The field initialiser runs while the activity is constructed on the main thread, so the
	 * handler posts to the main looper.
	 */
	public Handler handler = new AboutHandler(this);
	private LoginServiceConnection serviceConnection;
	
	/**
	 * Stays null until onServiceConnected fires; login clicks made before then do nothing.
	 */
	private LoginService.LoginBinder loginBinder;
	
	private ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.bestlib_about);

		initViews();
		setListeners();
		loadData();
		
		serviceConnection = new LoginServiceConnection();
		Intent intent = new Intent(this, LoginService.class);
		// Flags 0 omit BIND_AUTO_CREATE, so this binding does not create LoginService. The
		// connection only fires once the service is running.
		bindService(intent, serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onCreate; onDestroy unbinds before the superclass
		// tears down.
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	private void loadData() {
		infoParams = new HashMap<String, StringBuffer>();
		Thread loadThread = new AboutLoadThread(this);
		// When online, the content and empty text are hidden while the thread loads. When offline,
		// the content is made INVISIBLE so it keeps its space, the no-network string is set, and
		// no thread is started.
		if (NetworkUtils.isNetworkAvailable(BestBeautifulLibsAbout.this)) {
			contentLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			loadThread.start();
		} else {
			contentLayout.setVisibility(View.INVISIBLE);
			emptyText.setText(getString(R.string.nonetwork));
		}
	}
	
	private void setListeners() {
		titleText.setText("活动详情");
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void initViews() {
		contentLayout = (LinearLayout) view(R.id.content_layout);
		emptyText = (TextView) view(R.id.empty_text);
		progressFrame = (FrameLayout) view(R.id.progress_layout);
		loginButton = (Button) view(R.id.login_btn);
		titleText = (TextView) view(R.id.title_text);
		backButton = (ImageView) view(R.id.back_btn);
		statusText = (TextView) view(R.id.status_text);
		timeText = (TextView) view(R.id.time_text);
		dateText = (TextView) view(R.id.date_text);
		locationText = (TextView) view(R.id.date_text);
		webView = (WebView) view(R.id.content_text);
		coverImage = (ImageView) view(R.id.cover_image);
		emptyText = (TextView)view(R.id.empty_text);
		loadingView = view(R.id.loading_progressBar);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("isAction", actionPerformed);
		// The caller receives result code 2457 on every exit, with isAction telling it whether the
		// login path closed the screen.
		setResult(2457, intent);
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		// Routing back through finish keeps the result intent and the slide animation on this path
		// too, and actionPerformed keeps its current value.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			actionPerformed = false;
			finish();
		} else if (id == R.id.login_btn) {
			if (loginBinder != null) {
				// A false return from ensureLogin closes the screen with isAction true. A true
				// return leaves the screen open.
				if (!loginBinder.ensureLogin(this)) {
					actionPerformed = true;
					finish();
				}
			}
		}
	}
	
	private void loadCoverImage() {
		String coverUrl = infoParams.get("image").toString();
		// A blank cover URL skips the image load, so coverImage keeps whatever it already shows.
		if(StringUtils.isBlank(coverUrl)) {
			return;
		}
		// The listener gets a local path derived from a hash of the URL, so the same cover maps to
		// the same cache file each time.
		String localPath = CachePaths.getHashedImagePath(coverUrl);
		imageLoader.loadImage(coverUrl, new AboutImageLoadListener(this, localPath));
	}
	
	private class LoginServiceConnection implements ServiceConnection {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginBinder = (LoginService.LoginBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}

	public static View getLoadingView(BestBeautifulLibsAbout a) {
		return a.loadingView;
	}

	public static LinearLayout getContentLayout(BestBeautifulLibsAbout a) {
		return a.contentLayout;
	}

	public static TextView getEmptyText(BestBeautifulLibsAbout a) {
		return a.emptyText;
	}

	public static TextView getDateText(BestBeautifulLibsAbout a) {
		return a.dateText;
	}

	public static TextView getLocationText(BestBeautifulLibsAbout a) {
		return a.locationText;
	}

	public static TextView getTimeText(BestBeautifulLibsAbout a) {
		return a.timeText;
	}

	public static TextView getStatusText(BestBeautifulLibsAbout a) {
		return a.statusText;
	}

	public static WebView getWebView(BestBeautifulLibsAbout a) {
		return a.webView;
	}

	public static ImageView getCoverImage(BestBeautifulLibsAbout a) {
		return a.coverImage;
	}

	/**
	 * Lets outside code reload the cover once infoParams has been filled.
	 */
	public static void refreshCover(BestBeautifulLibsAbout a) {
		a.loadCoverImage();
	}
}
