/*
 * Reconciles the local subscriptions for one level and account with the list from the server.
 * doInBackground loads both lists, and mergeEntries joins them by identity into SyncEntry records
 * flagged with the side that holds each one. Each entry is then deleted, saved or updated locally
 * after checking ActionHistoryStore. setCollectionStore must be called before execute, and
 * cancelled2 stops both the merge and the main loop.
 */
package app.rss.task;

import android.content.Context;

import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.DocumentConverter;
import app.cache.CachePaths;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.util.ApiResponseParser;

import com.gartetor.R;
import com.gartetor.document.RssCloudSubscriptionInfo;
import com.gartetor.document.RssCollectionsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RssSubscriptionSyncTask extends
		AsyncTask2<String, Void, Boolean> {
	public AsyncCallback listener;
	public CollectionsDao collectionStore;
	public boolean cancelled2 = false;
	public Context context;

	public RssSubscriptionSyncTask(Context context){
		this.context = context;
	}

	@Override
	public void notifyPreExecute(){
		super.notifyPreExecute();
		if( listener != null)
			listener.onPreExecute();
	}

	@Override
	public Boolean doInBackground(String... args) {
		boolean hasNewChannel = false;
		// args are level, account and ignoreCover, all as strings. The level must parse as an int.
		int level = Integer.parseInt(args[0]);
		String account = args[1];
		boolean ignoreCover = Boolean.parseBoolean(args[2]);
		if ( account == null) {
			return false;
		}
		List<RssCollectionsInfo> collections = collectionStore
				.getCollectionsBySchool(level, account);
		List<RssCloudSubscriptionInfo> cloudSubscriptions = new ArrayList<RssCloudSubscriptionInfo>();
		int syncResult = ApiResponseParser.parseSubscriptions(ApiUrls.showUserScribesUrl,
				cloudSubscriptions);
		// A parser result of 2 ends the run with false before anything local changes.
		if (syncResult == 2) {
			return false;
		}

		HashMap<String, SyncEntry> entries = mergeEntries(collections, cloudSubscriptions);
		Collection<SyncEntry> syncEntries = entries.values();
		for (SyncEntry entry : syncEntries) {
			if ( cancelled2 ) {
				return false;
			}
			int flag = entry.flags;
			// flags 1 means only the local store has the entry. If it is not skipped, the history
			// is checked with sync type 1 and the local row is deleted when no record exists. Its
			// cached image is removed in either case.
			if (flag == 1) {
				String headerSiteId = context.getString(R.string.fixed_site_id_header);
				// These entries are left alone and do not set the result to true: every entry when
				// ignoreCover is true or there is no store, entries whose author starts with the
				// fixed header site ID, and entries of type 15, 10 or 0.
				if (ignoreCover || collectionStore == null
						|| entry.info.getAuthor().startsWith(headerSiteId)
						|| entry.info.getType() == 15
						|| entry.info.getType() == 10
						|| entry.info.getType() == 0) {
					continue;
				}

				boolean synced;
				// Types 5, 16 and 17 pass the author as the first identity, and all other types
				// pass it as the second.
				if (entry.info.getType() == 5 || entry.info.getType() == 16 || entry.info.getType() == 17) {
					synced = syncToCloud(entry.info.getAuthor(), null, account, 1, 0);
				} else {
					synced = syncToCloud(null, entry.info.getAuthor(), account, 1, 0);
				}
				if(!synced){
					collectionStore.delete(entry.info.getAuthor(), // delete from local db
							level, account);
				}

				String imageFilePath = CachePaths.getRawImagePath(entry.info.getAuthor());
				File imageFile = new File(imageFilePath);
				if (imageFile.exists()) {
					imageFile.delete(); // delete cached images
				}
			} else if (flag == 2) {
				// flags 2 means only the cloud has the entry. It is saved locally with this
				// account and level unless a history record of sync type 2 exists.
				boolean channelExist;
				if (entry.info.getType() == 5 || entry.info.getType() == 16 || entry.info.getType() == 17) {
					channelExist = syncToCloud(entry.info.getAuthor(), null, account, 2, 0);
				} else {
					channelExist = syncToCloud(null, entry.info.getAuthor(), account, 2, 0);
				}
				if (collectionStore == null || channelExist) {
					continue;
				}
				entry.info.setSource(account);
				entry.info.setLevel(level);
				collectionStore.save(entry.info);
			} else {
				// flags 3 means both sides have the entry. The local row is rewritten only when
				// the cloud copy differed, and the result is never set to true.
				if (entry.changed) {
					collectionStore.update(entry.info, entry.info);
				}
				continue;
			}
			hasNewChannel = true;
		}

		return hasNewChannel;
	}

	/**
	 * Returns whether ActionHistoryStore holds a record for these identities, account, sync type
	 * and reference value. It only reads that store.
	 */
	public final boolean syncToCloud(String identify, String targetIdentify, String account, int synType, int supportReference) {
		ActionHistoryStore hisStore = ActionHistoryStore.getInstance(context.getApplicationContext());
		return hisStore.exists(identify, targetIdentify, account, synType,supportReference);
	}

	/**
	 * 合并两个集合(订阅)，flags用来标识元素存在于哪边： 1=Store, 2=Cloud
	 */
	public final HashMap<String, SyncEntry> mergeEntries(
			List<RssCollectionsInfo> collections,
			List<RssCloudSubscriptionInfo> cloudSubscriptions) {
		// Example: a local row with author A and a cloud type-5 subscription with author A merge
		// into one entry with flags 3. A cloud type-3 subscription is keyed by its summary, and
		// other cloud types are ignored.
		HashMap<String, SyncEntry> entries = new HashMap<String, SyncEntry>();

		if (collections != null) {
			for (RssCollectionsInfo collection : collections) {
				if ( cancelled2 ) {
					break;
				}
				String objId = collection.getAuthor();
				SyncEntry syncEntry = entries.get(objId);
				if (syncEntry == null) {
					syncEntry = new SyncEntry();
					syncEntry.info = collection;
					entries.put(objId, syncEntry);
				}
				syncEntry.flags = syncEntry.flags | 1;
			}
		}
		if (cloudSubscriptions != null) {
			for (RssCloudSubscriptionInfo subscription : cloudSubscriptions) {
				if ( cancelled2 ) {
					return entries;
				}
				String objId = null;
				int otype = subscription.getType();
				if (otype == 5 || otype == 16 || otype == 17) {
					objId = subscription.getAuthor();
				} else if (otype == 2 || otype == 3 || otype == 4) {
					objId = subscription.getSummary();
				} else {
					continue;
				}
				SyncEntry syncEntry = entries.get(objId);
				if (syncEntry == null) {
					syncEntry = new SyncEntry();
					RssCollectionsInfo collection = DocumentConverter.toCollectionsInfo(subscription);
					syncEntry.info = collection;
					entries.put(objId, syncEntry);
				} else {
					// update store copy if changed
					RssCollectionsInfo oldCollection = syncEntry.info;
					RssCollectionsInfo newCollection = DocumentConverter.toCollectionsInfo(subscription);
					// A differing cloud copy replaces the local one and sets changed, which later
					// triggers the local update.
					if (!oldCollection.equals(newCollection)) {
						syncEntry.info = newCollection;
						syncEntry.changed = true;
					}
				}
				syncEntry.flags = syncEntry.flags | 2;
			}
		}
		return entries;
	}

	@Override
	public void onPostExecute(Boolean result){
		super.onPostExecute(result);
		if( listener != null)
			listener.onPostExecute(result);
		listener = null;
		context = null;
	}

	@Override
	public void onProgressUpdate(Void... result){
		super.onProgressUpdate(result);
		if( listener != null)
			listener.onUpdateProgress(result);
	}

	public void setCollectionStore(CollectionsDao dao) {
		collectionStore = dao;
	}

	@Override
	public void setCallback(AsyncCallback asyncCallback) {
		this.listener = asyncCallback;
	}

	class SyncEntry {
		public RssCollectionsInfo info;
		public int flags = 0;
		public boolean changed = false;

		public SyncEntry() {
		}
	}

}
