/*
 * Prefills an editable text from the intent's ShareBean, binds to WeiboService for the account
 * list, and on Send hands the text and picture to WeiboShareFragment, which does the posting. The
 * binding arrives later in onServiceConnected, which fills controller and accounts and registers a
 * WeiboShareCallback; onDestroy unregisters it and unbinds, in that order. Until the service
 * connects, controller and accounts stay null. finishPosting hides the spinner, shows the done
 * message and closes the screen. The static methods at the end take the activity as an argument
 * and expose its fields and actions to code outside the class.
 */
package com.gartetor.weibo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.download.util.StringUtils;
import app.share.model.ShareBean;
import app.share.ui.WeiboShareFragment;
import app.share.weibo.store.ShareStore;
import app.util.ToastUtils;
import app.weibo.RennShareClient;
import app.weibo.RennShareLoginListener;
import app.weibo.WeiboAccount;
import app.weibo.WeiboShareCallback;
import app.weibo.WeiboShareGestures;

import com.elnoren.share.R;
import com.renn.rennsdk.RennClient;

import java.util.List;

/**
 * Posts the shared bean ("shareBean": subject, link and picture) as editable text to the accounts
 * switched on in WeiboShareFragment.
 */
public class WeiboShareActivity extends FragmentActivity implements ServiceConnection, View.OnClickListener {

	public static final String TAG = "WeiboShareActivity";

	public ShareBean shareBean;
	public EditText contentEdit;
	public View loadingView;
	public WeiboShareFragment shareFragment;
	public List<WeiboAccount> accounts;
	public RennClient rennClient;
	public ShareStore accountStore;
	public WeiboService.WeiboController controller;
	public WeiboShareCallback callback;
	public GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_share);
		// shareBean is null when the intent carries no "shareBean" extra; every later use checks
		// for that.
		shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
		contentEdit = (EditText) findViewById(R.id.et_weibo_content);
		loadingView = findViewById(R.id.pb_weibo_loading);
		findViewById(R.id.btn_weibo_send).setOnClickListener(this);
		if (shareBean != null) {
			String url = shareBean.getShareUrl();
			// The link is appended after a space only when present: subject "Hi" with url "u"
			// gives "Hi u", and with a null url gives "Hi".
			contentEdit.setText(shareBean.getSubject() + (url == null ? "" : " " + url));
		}
		shareFragment = WeiboShareFragment.attach(R.id.fl_weibo_accounts, getSupportFragmentManager());
		// Only the RennClient field of the RennShareClient wrapper is kept; the wrapper itself is
		// not stored.
		rennClient = new RennShareClient(this).rennClient;
		rennClient.setLoginListener(new RennShareLoginListener(this));
		accountStore = ShareStore.from(this);
		// The detector is fed from dispatchTouchEvent, so it sees touches on every view of this
		// screen.
		gestureDetector = new GestureDetector(this, new WeiboShareGestures(this, this));
		// BIND_AUTO_CREATE starts the service if it is not running. The controller is delivered
		// asynchronously, so nothing in onCreate may use controller or accounts.
		bindService(new Intent(this, WeiboService.class), this, BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only if the service's onBind returns a WeiboController, as an in-process
		// service can.
		controller = (WeiboService.WeiboController) service;
		accounts = controller.getAccounts();
		callback = new WeiboShareCallback(this);
		// This listener must be removed in onDestroy, which is why callback is kept in a field.
		controller.addListener(callback);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Send: the picture is the local one if there is one, else its address. Without a Weibo post
	 * to wait for (Renren only), the screen closes at once.
	 */
	@Override
	public void onClick(View v) {
		// Send is refused with a message while the fragment has no binder yet or no account is
		// switched on.
		if (shareFragment.weiboBinder == null || !shareFragment.hasEnabledItems()) {
			ToastUtils.showMessage(this, getString(R.string.weibo_no_account));
			return;
		}
		String imagePath = null;
		if (shareBean != null) {
			// A blank local path counts as missing, so the picture's address is used instead.
			imagePath = StringUtils.isBlank(shareBean.getLocalImgPath()) ? shareBean.getImgPath() : shareBean.getLocalImgPath();
		}
		// The spinner stays up until finishPosting hides it.
		loadingView.setVisibility(View.VISIBLE);
		shareFragment.share(contentEdit.getText().toString(), imagePath);
		boolean weiboOpen = false;
		for (WeiboAccount account : shareFragment.weiboBinder.getAccounts()) {
			// Only accounts with open equal to 1, authorized, and platform other than 3 count
			// here. A single such account keeps the screen open after Send.
			if (account.getOpen() == 1 && account.isAuthorized() && account.getPlatform() != 3) {
				weiboOpen = true;
			}
		}
		if (!weiboOpen) {
			finishPosting(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so every event still reaches the normal dispatch
		// below.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// controller is still null if the service never connected; the callback was never added
		// then.
		if (controller != null) {
			controller.removeListener(callback);
		}
		// Unbinding is unconditional because onCreate always calls bindService.
		unbindService(this);
		super.onDestroy();
	}

	public static void finishPosting(WeiboShareActivity activity) {
		activity.loadingView.setVisibility(View.GONE);
		ToastUtils.showMessage(activity, activity.getString(R.string.weibo_share_done));
		activity.finish();
	}

	public static void updateAccounts(WeiboShareActivity activity) {
		// Re-reads the list from the controller, so it must be called only after
		// onServiceConnected.
		activity.accounts = activity.controller.getAccounts();
	}

	public static Context getContext(WeiboShareActivity activity) {
		return activity;
	}

	public static View getLoadingView(WeiboShareActivity activity) {
		return activity.loadingView;
	}

	public static List<WeiboAccount> getAccounts(WeiboShareActivity activity) {
		return activity.accounts;
	}

	public static RennClient getRennClient(WeiboShareActivity activity) {
		return activity.rennClient;
	}

	public static ShareStore getAccountStore(WeiboShareActivity activity) {
		return activity.accountStore;
	}

	public static WeiboService.WeiboController getController(WeiboShareActivity activity) {
		return activity.controller;
	}

	public static String getLogTag() {
		return TAG;
	}
}
