/*
 * Holds one list of accounts loaded from ShareStore and one list of callbacks, and shares both
 * through the single WeiboController that onBind returns. Screens read, reload and listen through
 * the controller. shareStatus starts one background task per eligible account. Both lists are
 * CopyOnWriteArrayList, so they can change while a loop over them runs.
 */
package com.gartetor.weibo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.asynctask.BackgroundJobTask;
import app.share.weibo.store.ShareStore;
import app.weibo.JsonApiPoster;
import app.weibo.WeiboAccount;
import app.weibo.WeiboLoadTask;
import app.weibo.WeiboPostRunnable;
import app.weibo.WeiboPoster;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bound service that keeps the Weibo accounts and posts to the open Sina (1) and Tencent (2) ones
 * through their posters; screens follow it through {@link WeiboCallback}s.
 */
public class WeiboService extends Service {

	public static final String TAG = WeiboService.class.getName();

	public interface WeiboCallback {
		void onAccountsChanged();

		void onPostFinished();
	}

	/**
	 * The binder the screens get.
	 */
	public static class WeiboController extends Binder {
		/**
		 * The controller reaches the service's lists, store and posters through this reference.
		 */
		public final WeiboService weiboService;

		public WeiboController(WeiboService weiboService) {
			this.weiboService = weiboService;
		}

		public List<WeiboAccount> getAccounts() {
			return weiboService.accounts;
		}

		public void addListener(WeiboCallback callback) {
			weiboService.callbacks.add(callback);
		}

		public void removeListener(WeiboCallback callback) {
			weiboService.callbacks.remove(callback);
		}

		/**
		 * Reads the accounts back from the store into the same list and tells the callbacks.
		 */
		public void reloadAccounts() {
			// Clearing and refilling the same object keeps the references held by screens valid; a
			// reader that runs between the two steps may see an empty list.
			weiboService.accounts.clear();
			weiboService.accounts.addAll(weiboService.store.getAccounts());
			// Callbacks run on the caller's thread, in the order they were added.
			for (WeiboCallback callback : weiboService.callbacks) {
				callback.onAccountsChanged();
			}
		}

		/**
		 * Posts the content with its image to every open, authorized Sina and Tencent account, each
		 * in the background; the callbacks hear onPostFinished after each post.
		 */
		public void shareStatus(String title, String content, String url, String imagePath, String liveId, String sourceId) {
			for (WeiboAccount account : weiboService.accounts) {
				if (account.getOpen() == 1 && account.isAuthorized()
						&& (account.getPlatform() == 1 || account.getPlatform() == 2)) {
					BackgroundJobTask task = new BackgroundJobTask();
					// Each account gets its own task, which carries the controller, the platform
					// number and that account's token.
					task.setJob(new WeiboPostRunnable(this, account.getPlatform(), account.getToken(), content, url, imagePath, liveId, sourceId));
					task.setCallback(new WeiboLoadTask(this));
					task.execute();
				}
			}
		}
	}

	/**
	 * Iterating these lists works on a snapshot, so adding or removing a callback during
	 * onAccountsChanged doesn't throw ConcurrentModificationException.
	 */
	public final List<WeiboCallback> callbacks = new CopyOnWriteArrayList<WeiboCallback>();
	public final List<WeiboAccount> accounts = new CopyOnWriteArrayList<WeiboAccount>();
	public ShareStore store;
	public WeiboPoster sinaPoster;
	public JsonApiPoster tencentPoster;
	public WeiboController controller;

	@Override
	public void onCreate() {
		super.onCreate();
		store = ShareStore.from(this);
		// Accounts are loaded once here; later store changes appear only after reloadAccounts.
		accounts.addAll(store.getAccounts());
		sinaPoster = new WeiboPoster();
		tencentPoster = new JsonApiPoster();
		// There is one controller per service instance, so every bind gets the same binder and
		// shares its state.
		controller = new WeiboController(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return controller;
	}

	public static List<WeiboCallback> getCallbacks(WeiboService service) {
		return service.callbacks;
	}

	public static WeiboPoster getSinaPoster(WeiboService service) {
		return service.sinaPoster;
	}

	public static JsonApiPoster getTencentPoster(WeiboService service) {
		return service.tencentPoster;
	}
}
