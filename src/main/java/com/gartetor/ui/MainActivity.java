/*
 * Hosts the main screen with a left sliding menu whose content is a HomeFragment, passing menu
 * toggles, touch gestures and activity results between the menu and this activity. On creation it
 * also initializes push handling, binds to an audio player service without starting it, and offers
 * to open settings when notifications are off. Back needs two presses to exit, with a timer task
 * scheduled after the first; on destroy the bound player is stopped and the service unbound.
 */
package com.gartetor.ui;

import app.ui.CustomerDialog;
import app.MainApplication;
import app.home.DeepLinkHandler;
import app.home.DialogDismissListener;
import app.home.HomeFragment;
import app.home.MainActivity2;
import app.home.MainActivityTimerTask;
import app.home.MenuFlingListener;
import app.home.MenuRefreshListener;
import app.home2.MineFragment;
import app.core.home.OpenSettingsListener;
import app.push2.PushHelper;
import app.push.PushMessageHandler;
import app.util.ViewHeightWatcher;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.elnoren.video.player.AudioPlayerService;
import com.gartetor.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Timer;

public class MainActivity extends MainActivity2 implements HomeFragment.OnToggleListener {

	public HomeFragment menuFragment;
	public FragmentManager fragmentManager;
	public int backPressCount = 0;
	public DeepLinkHandler activityResultHandler;
	public GestureDetector gestureDetector;
	public Timer exitTimer;
	public SlidingMenu slidingMenu2;
	public MineFragment.RefreshListener playbackCallback;
	public AudioServiceConnection serviceConnection;
	public AudioPlayerService.PlayerBinder audioPlayerBinder;

	/**
	 * By short-circuit evaluation the gesture detector sees events only while the menu is showing,
	 * and an event it reports as handled is consumed before reaching any view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingMenu2.isMenuShowing() && gestureDetector.onTouchEvent(ev)) { // 如果菜单项被滑出的时候，点击手势业务的优先级比较高
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainfragment);

		// The content view is attached to ViewHeightWatcher only on devices with a navigation bar.
		if (ViewHeightWatcher.hasNavigationBar(this)) {
			ViewHeightWatcher.attach(findViewById(android.R.id.content));
		}

		exitTimer = new Timer();
		slidingMenu2 = getSlidingMenu();
		slidingMenu2.setMode(SlidingMenu.LEFT);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		menuFragment = createMenuFragment(); // 相当于一个侧边栏，默认为HomeFragment
		menuFragment.setSlidingMenu(slidingMenu2);

		// The fragment is placed in menu_frame before the listeners below are attached to it.
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

		initActivityResultHandler();

		PushHelper.getInstance().initialize(getApplicationContext(),
				PushMessageHandler.getInstance());

		gestureDetector = new GestureDetector(this, new MenuFlingListener(this, this));

		slidingMenu2.setOnOpenedListener(new MenuRefreshListener(this));
		menuFragment.setOnToggleListener(this);

		// Flags of 0 mean this bind does not create the service; the connection forms only while
		// the service runs, and onServiceConnected then stores its binder.
		serviceConnection = new AudioServiceConnection();
		bindService(new Intent(this, AudioPlayerService.class),
				serviceConnection, 0);

		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		boolean isNoticeEnable = notificationManagerCompat.areNotificationsEnabled();

		if (!isNoticeEnable) {
			CustomerDialog dialog = new CustomerDialog(this);
			dialog.showTitle("通知权限未开启，是否打开？");
			dialog.setOkButton("确定", new OpenSettingsListener(this));
			dialog.setCancelButton("取消", new DialogDismissListener(this));
			dialog.show();
		}
	}

	public HomeFragment createMenuFragment() {
		return HomeFragment.newInstance();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// DeepLinkHandler sees the result first; only when it returns false is the result passed
		// to the menu fragment.
		if (!activityResultHandler.handleActivityResult(requestCode, resultCode, data)) {
			menuFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the fragment's sliding setting each time the screen returns.
		slidingMenu2.setSlidingEnabled(menuFragment.isSlidingAllowed());
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The first press shows a toast and schedules a two-second task on a new Timer, since a
		// cancelled Timer cannot schedule again; a second press before the counter is reset exits
		// through the application and cancels a notification. setBackPressCount lets code outside
		// the activity reset the counter.
		backPressCount++;
		if (backPressCount >= 2) {
			MainApplication app = (MainApplication) getApplication();
			app.isFinished();
			backPressCount = 0;
			cancelNotification();
		} else {
			Toast.makeText(this, R.string.app_press_again_exit, Toast.LENGTH_SHORT).show();
			exitTimer.cancel();
			exitTimer = new Timer();
			exitTimer.schedule(new MainActivityTimerTask(this), 2*1000);
		}
	}

	public final void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(2131231844);
	}

	public void initActivityResultHandler() {
		// Created in onCreate because onActivityResult uses it without a null check.
		activityResultHandler = new DeepLinkHandler(this);
		activityResultHandler.checkViewAction();
	}

	@Override
	public void onDestroy() {
		// Playback is stopped only when the service connected and is playing; unbindService then
		// matches the bindService call in onCreate.
		if (audioPlayerBinder != null && audioPlayerBinder.isPlaying()){
			audioPlayerBinder.stop();
		}
		unbindService(serviceConnection);
		super.onDestroy();
	}

	public static AudioPlayerService.PlayerBinder setAudioPlayerBinder(
			MainActivity mainActivity, AudioPlayerService.PlayerBinder binder){
		mainActivity.audioPlayerBinder = binder;
		return binder;
	}

	public void setPlaybackCallback(MineFragment.RefreshListener refreshable) {
		this.playbackCallback = refreshable;
	}

	public static MineFragment.RefreshListener getPlaybackCallback(MainActivity mainActivity){
		return mainActivity.playbackCallback;
	}

	public static SlidingMenu getSlidingMenu(MainActivity mainActivity){
		return mainActivity.slidingMenu2;
	}

	public static int setBackPressCount(MainActivity mainActivity, int backPressCount){
		mainActivity.backPressCount = backPressCount;
		return backPressCount;
	}

	@Override
	public void onToggle(boolean isSlidingAllowed) {
		slidingMenu2.setSlidingEnabled(!isSlidingAllowed);
	}

	/**
	 * Stores the player binder on connect through the static setter.
	 */
	class AudioServiceConnection implements ServiceConnection{

		public AudioServiceConnection() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MainActivity.setAudioPlayerBinder(MainActivity.this, (AudioPlayerService.PlayerBinder)service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}
}
