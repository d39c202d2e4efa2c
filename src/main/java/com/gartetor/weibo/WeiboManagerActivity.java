/*
 * Lists the accounts held by the bound WeiboService and binds or unbinds each one from its row.
 * onCreate prepares the list view, the Renren client with its login listener, the store and the
 * gesture detector, then binds the service. Only onServiceConnected fills the adapter and
 * registers a callback, so accounts, adapter and controller stay null until then. Every change is
 * saved to the store first, and then reloadAccounts refills the service's shared list that the
 * adapter shows.
 */
package com.gartetor.weibo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import app.share.weibo.store.ShareStore;
import app.weibo.RennManagerLoginListener;
import app.weibo.RennShareClient;
import app.weibo.WeiboAccount;
import app.weibo.WeiboAccountAdapter;
import app.weibo.WeiboManagerCallback;
import app.weibo.WeiboManagerGestures;

import com.elnoren.share.R;
import com.renn.rennsdk.RennClient;

import java.util.List;

/**
 * The Sina, Tencent and Renren accounts with a bind/unbind button each: Sina and Tencent bind through
 * their auth screens, Renren through its client's login; unbinding clears the account.
 */
public class WeiboManagerActivity extends Activity implements ServiceConnection, WeiboAccountAdapter.OnItemActionListener {

	public static final String TAG = "WeiboManagerActivity";

	public ListView listView;
	public WeiboAccountAdapter adapter;
	/**
	 * This is the service's own list object, since getAccounts returns it directly; reloadAccounts
	 * refills it in place, so the adapter keeps the same reference.
	 */
	public List<WeiboAccount> accounts;
	public RennClient rennClient;
	public ShareStore accountStore;
	public WeiboService.WeiboController controller;
	public WeiboManagerCallback callback;
	public GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_manager);
		listView = (ListView) findViewById(R.id.lv_weibo_accounts);
		rennClient = new RennShareClient(this).rennClient;
		rennClient.setLoginListener(new RennManagerLoginListener(this));
		accountStore = ShareStore.from(this);
		gestureDetector = new GestureDetector(this, new WeiboManagerGestures(this, this));
		// BIND_AUTO_CREATE starts the service if it isn't running; the rest of the setup waits for
		// onServiceConnected.
		bindService(new Intent(this, WeiboService.class), this, BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		controller = (WeiboService.WeiboController) service;
		accounts = controller.getAccounts();
		adapter = new WeiboAccountAdapter(this, accounts);
		adapter.setActionListener(this);
		adapter.setServiceListener(controller);
		adapter.setApiListener(accountStore);
		listView.setAdapter(adapter);
		callback = new WeiboManagerCallback(this);
		controller.addListener(callback);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * A row's button lands here. An authorized account is cleared, and any other account opens the
	 * sign-in for its platform. A platform other than 1, 2 or 3 does nothing.
	 */
	@Override
	public void onUnbind(int position) {
		WeiboAccount account = accounts.get(position);
		// Empty token and secret, expiry 0, null username and open 0 are saved before
		// reloadAccounts, so the reload reads the cleared values.
		if (account.isAuthorized()) {
			account.setToken("");
			account.setSecret("");
			account.setExpiresTime(0);
			account.setUsername(null);
			account.setOpen(0);
			accountStore.save(account);
			// The Renren client keeps its own session, so it is logged out as well.
			if (account.getPlatform() == 3) {
				rennClient.logout();
			}
			controller.reloadAccounts();
		} else if (account.getPlatform() == 1) {
			// The request code equals the platform number, which onActivityResult uses to pick the
			// account.
			startActivityForResult(new Intent(this, WeiboSinaAuthActivity.class), 1);
		} else if (account.getPlatform() == 2) {
			startActivityForResult(new Intent(this, WeiboTencentAuthActivity.class), 2);
		} else if (account.getPlatform() == 3) {
			// The Renren login result goes to the RennManagerLoginListener set in onCreate, not to
			// onActivityResult.
			rennClient.login(this);
		}
	}

	/**
	 * The token of the Sina (request 1) or Tencent (request 2) auth screen (result 1): one token, kept
	 * as the secret too, like Renren's.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Because && binds tighter than ||, this returns when the request isn't 1 or 2, when the
		// result isn't 1, or when there is no data.
		if (requestCode != 1 && requestCode != 2 || resultCode != 1 || data == null) {
			return;
		}
		// Only the first account with that platform is updated, because the loop breaks after
		// saving.
		for (WeiboAccount account : accounts) {
			if (account.getPlatform() == requestCode) {
				String token = data.getStringExtra("access_token");
				account.setToken(token);
				account.setSecret(token);
				// expires_in is seconds as a string and is converted to an absolute time in
				// milliseconds; "3600" gives now + 3,600,000. A missing or non-numeric value makes
				// parseLong throw.
				account.setExpiresTime(System.currentTimeMillis() + Long.parseLong(data.getStringExtra("expires_in")) * 1000L);
				account.setUsername(data.getStringExtra("uid"));
				account.setOpen(1);
				accountStore.save(account);
				controller.reloadAccounts();
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch first, and its result is ignored, so the list still gets
		// its normal touch handling.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// controller is null if the service never connected, so removal is skipped, but
		// unbindService still runs.
		if (controller != null) {
			controller.removeListener(callback);
		}
		unbindService(this);
		super.onDestroy();
	}

	/**
	 * Static accessors hand the fields to other classes; accounts, adapter and controller return
	 * null before the service connects.
	 */
	public static List<WeiboAccount> getAccounts(WeiboManagerActivity activity) {
		return activity.accounts;
	}

	public static WeiboAccountAdapter getAdapter(WeiboManagerActivity activity) {
		return activity.adapter;
	}

	public static RennClient getRennClient(WeiboManagerActivity activity) {
		return activity.rennClient;
	}

	public static ShareStore getAccountStore(WeiboManagerActivity activity) {
		return activity.accountStore;
	}

	public static WeiboService.WeiboController getController(WeiboManagerActivity activity) {
		return activity.controller;
	}

	public static String getLogTag() {
		return TAG;
	}
}
