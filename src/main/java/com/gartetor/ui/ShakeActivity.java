/*
 * Shows a web page and listens to the accelerometer while the screen is visible. The sensor
 * listener, handler and reset runnable are built in field initializers, so they receive this
 * activity before onCreate has fetched the sensor manager and vibrator. The static accessors hand
 * out those services, the flipper, dialog, mHandler and web fragment for a given instance. Sensor
 * listening is registered in onResume and removed in onPause, which also drops any pending reset
 * runnable from mHandler.
 */
package com.gartetor.ui;

import app.ApiUrls;
import app.home.CaptureSwipeActivity;
import app.home.ShakeCloseListener;
import app.home.ShakeHandler;
import app.home.ShakeRunnable;
import app.home.ShakeSensorListener;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gartetor.R;
import com.gartetor.document.WebViewerParams;

public class ShakeActivity extends CaptureSwipeActivity  {

	public Handler mHandler;
	public FragmentManager fragmentManager;
	public ViewFlipper flipper;
	public Button homeButton;
	public WebAppViewerFragment webFragment;

	public SensorManager sensorManager;
	public Vibrator vibrator;
	public Dialog dialog;
	public SensorEventListener shakeListener = new ShakeSensorListener(this);
	
	/**
	 * Separate from mHandler: getHandler returns mHandler, the one onPause clears, not this one.
	 */
	public Handler handler = new ShakeHandler(this);	

	public Runnable resetRunnable = new ShakeRunnable(this);
	
	public static WebAppViewerFragment getWebFragment(ShakeActivity activity) {
		return activity.webFragment;
	}
	
	public static SensorEventListener getSensorListener(ShakeActivity activity) {
		return activity.shakeListener;
	}
	
	public static SensorManager getSensorManager(ShakeActivity activity) {
		return activity.sensorManager;
	}
	
	public static Vibrator getVibrator(ShakeActivity activity) {
		return activity.vibrator;
	}
	
	public static ViewFlipper getViewAnimator(ShakeActivity activity) {
		return activity.flipper;
	}
	
	/**
	 * refreshShake loads or reloads the page; resetShake registers the sensor listener again.
	 */
	public static void refreshShake(ShakeActivity activity) {
		activity.showWebPage();
	}
	
	public static Runnable getResetRunnable(ShakeActivity activity) {
		return activity.resetRunnable;
	}
	
	public static Dialog getDialog(ShakeActivity activity) {
		return activity.dialog;
	}
	
	public static Handler getHandler(ShakeActivity activity) {
		return activity.mHandler;
	}
	
	public static void resetShake(ShakeActivity activity) {
		activity.registerSensor();
	}
	
	public final void initViews() {
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_page_title)).setText(R.string.home_shake);
		
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		homeButton = (Button) findViewById(R.id.btn_book_home);
		homeButton.setText("");
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(new ShakeCloseListener(this));
	}
	
	/**
	 * The first call commits a new fragment into fl_shake_webpage; later calls reuse it with fresh
	 * params for the same URL, so no second fragment is added.
	 */
	public final void showWebPage() {
	    if (webFragment == null) {
	      WebViewerParams params = new WebViewerParams();
	      params.setUrl(ApiUrls.shakeUrl);
	      webFragment = WebAppViewerFragment.newInstance(params);
	      fragmentManager.beginTransaction().replace(R.id.fl_shake_webpage, webFragment)
	          .commit();
	    } else {
	      String url = ApiUrls.shakeUrl;
	      WebViewerParams params = new WebViewerParams();
	      params.setUrl(url);
	      webFragment.openViewer(params);
	    }
	}

	/**
	 * The null check covers calls made before onCreate has fetched the service; SENSOR_DELAY_GAME
	 * sets the accelerometer's sampling rate.
	 */
	public final void registerSensor() {
		if (sensorManager != null) {
			sensorManager.registerListener(shakeListener, 
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onBackPressed() {
		// The web fragment gets the first chance to handle back; the activity only handles it when
		// the fragment declines or does not exist yet.
		if (webFragment != null && webFragment.shouldInterceptBack()) {
			webFragment.onBackIntercepted();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_layout);
		mHandler = new Handler();
				
		fragmentManager = getSupportFragmentManager();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);				
		
		initViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The pending reset is removed so it cannot run while paused; the sensor listener is
		// registered again in onResume.
		if (mHandler != null && resetRunnable != null)
			mHandler.removeCallbacks(resetRunnable);
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerSensor();
	}
	
}
