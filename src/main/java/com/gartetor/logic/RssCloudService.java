/*
 * Keeps a user's subscription changes in step with a cloud service from a bound Android service.
 * Clients get a LocalBinder from onBind and call into one SyncWorker, which writes each subscribe
 * or unsubscribe action both to an in-memory queue and to the action history store, then uploads
 * queued actions one at a time with ResultCodeTask. A full sync runs RssSubscriptionSyncTask
 * against the collections store. While it runs, no new full sync starts and syncNext starts no
 * upload. When it finishes, its callback drains the queue and notifies listeners, and each upload
 * callback either deletes the confirmed action from the store or requeues it. Actions are not
 * recorded, and full syncs are not started, for a guest or empty username.
 */
package com.gartetor.logic;

import app.base.util.Logger;
import app.ApiUrls;
import app.asynctask.AsyncCallbackAdapter;
import app.asynctask.AsyncTask2;
import app.document.bridge.ModuleRegistry;
import app.document.bridge.UserSetting;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.UserSettingDao;
import app.login.UserPreferences;
import app.rss.task.ResultCodeTask;
import app.rss.task.RssSubscriptionSyncTask;
import app.util.Settings2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.R;
import com.gartetor.document.RssActionHistory;
import com.gartetor.document.RssCollectionsInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RssCloudService extends Service {
    public static interface SyncListener {
        public void onLocalDataLoaded();

        public void onSyncComplete();
    }

    /**
     * Handed to clients by onBind. Every call forwards to the service's listener set or its
     * SyncWorker, so it works only after onCreate has built them.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public void addListener(RssCloudService.SyncListener listener) {
            RssCloudService.this.listeners.add(listener);
        }

        public void recordAction(String title, String url, String contentType, int resType) {
            RssCloudService.this.syncWorker.recordAction(title, url, contentType, resType);
        }

        public void recordDelete(String task_id, int resType) {
            RssCloudService.this.syncWorker.recordDelete(task_id, resType);
        }

        public void removeListener(RssCloudService.SyncListener listener) {
            RssCloudService.this.listeners.remove(listener);
        }

        public void resync(boolean resync) {
            RssCloudService.this.syncWorker.resync(resync);
        }

        /**
         * Starting a sync means reloading stored actions first; loadLocalHistory then decides
         * whether the full sync resets.
         */
        public void startSync() {
            RssCloudService.this.syncWorker.loadLocalHistory();
        }
    }

    private class PendingHistoryHolder {
        public ConcurrentLinkedQueue<RssActionHistory> queue;

        private PendingHistoryHolder() {
            this.queue = new ConcurrentLinkedQueue();
        }
    }

    /**
     * Holds the queue of actions waiting for upload and the most recent full-sync and upload
     * tasks. The status of cloudTask is what gates both new full syncs and uploads.
     */
    private class SyncWorker {
        public RssSubscriptionSyncTask cloudTask;
        public ConcurrentLinkedQueue<RssActionHistory> pendingHistory;
        public ResultCodeTask uploadTask;

        /**
         * Handles the result code of one upload for the action it was created with. That action
         * has already been polled off the queue.
         */
        class AddHistoryCallback extends AsyncCallbackAdapter {
            public RssActionHistory history;

            public AddHistoryCallback(RssActionHistory history) {
                this.history = history;
            }

            /**
             * Code 0 puts the action back in the in-memory queue for a later syncNext. Codes 1 and
             * 3 delete the stored copy by id. Code 2 (not logged in) drops it from the queue but
             * leaves it in the history store. Any other code is ignored.
             */
            @Override
            public void onPostExecute(Object obj) {
                switch (((Integer) obj).intValue()) {
                    case 0:
                        SyncWorker.this.pendingHistory.add(this.history);
                        Logger.debug(RssCloudService.this.tag, " cloud sync add failed!");
                        return;
                    case 1:
                        Logger.debug(RssCloudService.this.tag, " cloud sync add success!");
                        Logger.debug(RssCloudService.this.tag, " cloud sync add failed, already exist!");
                        RssCloudService.this.historyDb.deleteById(this.history.getId());
                        return;
                    case 2:
                        Logger.debug(RssCloudService.this.tag, " cloud sync add failed, unlogin!");
                        return;
                    case 3:
                        Logger.debug(RssCloudService.this.tag, " cloud sync add failed, already exist!");
                        RssCloudService.this.historyDb.deleteById(this.history.getId());
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Runs when a full sync ends. The flag is the reset value that fulSync was called with.
         */
        class SyncCallback extends AsyncCallbackAdapter {
            public boolean fullSync = true;

            public SyncCallback(boolean fullSync) {
                this.fullSync = fullSync;
            }

            @Override
            public void onPostExecute(Object obj) {
                Iterator it;
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // After a sync without reset, each pending delete action (type 2) is applied to
                // the local collections store by resource id, school id and username.
                if (!this.fullSync) {
                    it = SyncWorker.this.pendingHistory.iterator();
                    while (it.hasNext()) {
                        RssActionHistory h = (RssActionHistory) it.next();
                        if (h.getActionType() == 2) {
                            RssCloudService.this.collectionsDb.delete(h.getResourceId(), h.getSchoolId(), h.getUsername());
                        } else {
                            h.getActionType();
                        }
                    }
                }
                // Each syncNext call polls one action off the queue, so this loop ends even when
                // no upload is started. Actions requeued by a failed upload arrive later through
                // their own callback.
                while (!SyncWorker.this.pendingHistory.isEmpty()) {
                    SyncWorker.this.syncNext();
                }
                // Listeners hear of completion only when the sync task reports true.
                if (RssCloudService.this.listeners != null && booleanValue) {
                    it = RssCloudService.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((RssCloudService.SyncListener) it.next()).onSyncComplete();
                    }
                }
            }
        }

        private SyncWorker() {
            this.pendingHistory = new ConcurrentLinkedQueue();
        }

        /**
         * Does nothing while a previous full sync is still running. Only a task that is absent or
         * FINISHED lets a new one start.
         */
        public final void fulSync(boolean reset) {
            AsyncTask2 task = this.cloudTask;
            if (task == null || task.getStatus() == AsyncTask2.Status.FINISHED) {
                int schoolId = UserPreferences.getSchoolId(RssCloudService.this.context);
                String username = UserPreferences.getUsername(RssCloudService.this.context);
                // Guest and empty usernames stop here, while a null username passes and is sent to
                // the task as null.
                if (username != null && ("guest".equals(username) || username.equals(""))) {
                    return;
                }
                // This may queue and store the local collections before the cloud task starts, so
                // they are uploaded when the queue drains.
                boolean importIfNeeded = importIfNeeded(schoolId, username);
                this.cloudTask = new RssSubscriptionSyncTask(RssCloudService.this.context);
                this.cloudTask.setCallback(new SyncCallback(reset));
                this.cloudTask.setCollectionStore(RssCloudService.this.collectionsDb);
                // The third argument is "true" when an import just happened or reset is false. For
                // example, reset=true with no import sends "false", and reset=false always sends
                // "true".
                this.cloudTask.execute(new String[]{String.valueOf(schoolId), username, String.valueOf(importIfNeeded || !reset)});
            }
        }

        /**
         * Imports local collections at most once per user. It returns true only on the call that
         * imports, marks the user's setting as rss-updated, and saves it. It returns false when
         * the setting store is missing or the user was already imported.
         */
        public final boolean importIfNeeded(int schoolId, String username) {
            if (RssCloudService.this.syncStateStore != null) {
                UserSetting userSetting = RssCloudService.this.syncStateStore.getUserSetting(username);
                // A user with no saved setting gets a fresh one whose rssUpdated is 0, which
                // forces the import below.
                if (userSetting == null) {
                    userSetting = new UserSetting();
                    userSetting.setStatus(1);
                    userSetting.setRssUpdated(0);
                    userSetting.setUsername(username);
                    userSetting.setSyncState(0);
                }
                if (userSetting.getRssUpdated() == 0) {
                    importCollections(schoolId, username);
                    userSetting.setRssUpdated(1);
                    RssCloudService.this.syncStateStore.save(userSetting);
                    return true;
                }
            }
            return false;
        }

        /**
         * Uploads the action at the head of the queue. An action polled here is not put back when
         * no upload starts, and its stored copy stays in the history store.
         */
        public final void syncNext() {
            RssActionHistory h = this.pendingHistory.poll();
            if (h != null) {
                // Uploads only while no full cloud sync is running
                if (this.cloudTask == null || this.cloudTask.getStatus() == AsyncTask2.Status.FINISHED) {
                    this.uploadTask = new ResultCodeTask();
                    this.uploadTask.setCallback(new AddHistoryCallback(h));
                    // The resource type picks the endpoint. Types 5, 16 and 17 use the catalog
                    // subscribe URLs, 10 and 0 use the app bind URLs with school id and username,
                    // and any other type uses the object-id URLs with a module name.
                    int l = h.getResType();
                    if (h.getActionType() == 1) {
                        if (l == 5 || l == 17 || l == 16) {
                            String title = h.getTitle();
                            // A null title is sent as an empty string, and the title is UTF-8
                            // URL-encoded before it goes into the URL.
                            if (title == null) {
                                title = "";
                            }
                            try {
                                title = URLEncoder.encode(title, "utf-8");
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                            String resourceId = h.getResourceId();
                            // With a null resource id the task never runs, so no callback fires
                            // and the action is not requeued.
                            if (resourceId != null) {
                                this.uploadTask.execute(new String[]{String.format(ApiUrls.addScribeCataUrl, ModuleRegistry.getModuleName(l), title, resourceId)});
                            }
                        } else if (l == 10 || l == 0) {
                            String resourceId = h.getResourceId();
                            int schoolId = UserPreferences.getSchoolId(RssCloudService.this.context);
                            String username = UserPreferences.getUsername(RssCloudService.this.context);
                            try {
                                username = URLEncoder.encode(username, "utf-8");
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                            if (resourceId != null) {
                                // The bind URL takes the global Settings2 status, the school id,
                                // the resource id and the encoded username, in that order.
                                this.uploadTask.execute(new String[]{String.format(ApiUrls.bindAppUrl, new Object[]{Integer.valueOf(Settings2.status), Integer.valueOf(schoolId), resourceId, username})});
                            }
                        } else {
                            String module = ModuleRegistry.getModuleName(l);
                            String objectId = h.getObjectId();
                            // A type with no module name, or an action with no object id, is
                            // skipped without an upload.
                            if (!(module == null || objectId == null)) {
                                this.uploadTask.execute(new String[]{String.format(ApiUrls.addScribeDxUrl, new Object[]{module, objectId})});
                            }
                        }
                    } else if (h.getActionType() == 2) {
                        if (l == 5 || l == 17 || l == 16) {
                            String resourceId = h.getResourceId();
                            if (resourceId != null) {
                                ResultCodeTask resultCodeTask = this.uploadTask;
                                String[] strArr = new String[1];
                                strArr[0] = String.format(ApiUrls.cancelScribeUrl, new Object[]{ModuleRegistry.getModuleName(l), resourceId});
                                resultCodeTask.execute(strArr);
                            }
                        } else if (l == 10 || l == 0) {
                            String resourceId = h.getResourceId();
                            int schoolId2 = UserPreferences.getSchoolId(RssCloudService.this.context);
                            String username2 = UserPreferences.getUsername(RssCloudService.this.context);
                            try {
                                username2 = URLEncoder.encode(username2, "utf-8");
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                            if (resourceId != null) {
                                this.uploadTask.execute(new String[]{String.format(ApiUrls.unBindAppUrl, new Object[]{Integer.valueOf(Settings2.status), Integer.valueOf(schoolId2), resourceId, username2})});
                            }
                        } else {
                            String module = ModuleRegistry.getModuleName(l);
                            String objectId = h.getObjectId();
                            if (!(module == null || objectId == null)) {
                                this.uploadTask.execute(new String[]{String.format(ApiUrls.cancelScribeDxUrl, new Object[]{module, objectId})});
                            }
                        }
                    }
                }
            }
        }

        /**
         * Turns every stored collection of this school and user into a pending subscribe action of
         * resource type 5, with the author as resource id. Collections whose author starts with
         * the fixed site id header string are left out.
         */
        public void importCollections(int schoolId, String username) {
            if (RssCloudService.this.collectionsDb != null) {
                List<RssCollectionsInfo> collectionsBySchool = RssCloudService.this.collectionsDb.getCollectionsBySchool(schoolId, username);
                if (collectionsBySchool != null) {
                    for (RssCollectionsInfo collect : collectionsBySchool) {
                        if (!collect.getAuthor().startsWith(RssCloudService.this.getString(R.string.fixed_site_id_header))) {
                            RssActionHistory action = new RssActionHistory();
                            action.setActionType(1);
                            action.setTitle(collect.getTitle());
                            action.setResourceId(collect.getAuthor());
                            action.setResType(5);
                            action.setSchoolId(schoolId);
                            action.setUsername(username);
                            action.setCover(collect.getCover());
                            action.setSyncState(0);
                            this.pendingHistory.add(action);
                            // Each imported action is queued and also stored, so it survives until
                            // an upload callback deletes it.
                            RssCloudService.this.historyDb.insert(action);
                        }
                    }
                }
            }
        }

        /**
         * Reloads pending actions from the history store; with none stored it does a reset full
         * sync, otherwise it tells listeners local data is ready and syncs without reset.
         */
        public void loadLocalHistory() {
            String username = UserPreferences.getUsername(RssCloudService.this.context);
            if (username == null || (!"guest".equals(username) && !username.equals(""))) {
                // Stored actions are reloaded below, so the queue is cleared first; otherwise
                // actions already queued would be queued twice.
                this.pendingHistory.clear();
                List local = RssCloudService.this.historyDb.listByOwnerAndType(username, 0);
                if (local == null || local.size() <= 0) {
                    fulSync(true);
                    return;
                }
                this.pendingHistory.addAll(local);
                if (RssCloudService.this.listeners != null) {
                    Iterator it = RssCloudService.this.listeners.iterator();
                    while (it.hasNext()) {
                        ((SyncListener) it.next()).onLocalDataLoaded();
                    }
                }
                fulSync(false);
            }
        }

        /**
         * Records a subscribe action, stores it and tries to upload it at once; guest and empty
         * usernames are skipped, while a null username passes the check.
         */
        public void recordAction(String mTitle, String mAuthor, String mCover, int mResType) {
            String username = UserPreferences.getUsername(RssCloudService.this.context);
            if (username == null || (!"guest".equals(username) && !username.equals(""))) {
                RssActionHistory collect = new RssActionHistory();
                collect.setActionType(1);
                collect.setTimestamp(RssCloudService.this.generateTimestamp());
                // Res types 5, 16 and 17 keep a title and a resource id, 10 and 0 only a resource
                // id, and any other type stores the id as an object id.
                if (mResType == 5 || mResType == 17 || mResType == 16) {
                    collect.setTitle(mTitle);
                    collect.setResourceId(mAuthor);
                    collect.setResType(mResType);
                } else if (mResType == 10 || mResType == 0) {
                    collect.setResourceId(mAuthor);
                    collect.setResType(mResType);
                } else {
                    collect.setObjectId(mAuthor);
                    collect.setResType(mResType);
                }
                // The action is queued and stored before syncNext runs. syncNext polls the queue
                // head, so with older actions waiting it uploads the oldest one, not necessarily
                // this one.
                collect.setSyncState(0);
                collect.setUsername(username);
                this.pendingHistory.add(collect);
                RssCloudService.this.historyDb.insert(collect);
                syncNext();
            }
        }

        /**
         * Records an unsubscribe (action type 2) the same way recordAction records a subscribe.
         * Types 5, 16, 17, 10 and 0 keep the id as a resource id, and any other type keeps it as
         * an object id.
         */
        public void recordDelete(String task_id, int mResType) {
            String username = UserPreferences.getUsername(RssCloudService.this.context);
            if (username == null || (!"guest".equals(username) && !username.equals(""))) {
                Logger.debug(RssCloudService.this.tag, "delete " + task_id);
                RssActionHistory collect = new RssActionHistory();
                collect.setActionType(2);
                if (mResType == 5 || mResType == 17 || mResType == 16) {
                    collect.setResourceId(task_id);
                    collect.setResType(mResType);
                } else if (mResType == 10 || mResType == 0) {
                    collect.setResourceId(task_id);
                    collect.setResType(mResType);
                } else {
                    collect.setObjectId(task_id);
                    collect.setResType(mResType);
                }
                collect.setTimestamp(RssCloudService.this.generateTimestamp());
                collect.setUsername(username);
                collect.setSyncState(0);
                this.pendingHistory.add(collect);
                RssCloudService.this.historyDb.insert(collect);
                syncNext();
            }
        }

        /**
         * With clear set, it deletes stored actions of action type 0 and empties the queue before
         * a reset full sync. Otherwise it runs a full sync without reset, keeping the queue.
         */
        public void resync(boolean clear) {
            if (clear) {
                RssCloudService.this.historyDb.deleteByActionType(0);
                this.pendingHistory.clear();
                fulSync(true);
                return;
            }
            fulSync(false);
        }
    }

    public static final String ACTION = "com.gartetor.logic.RssCloudService";
    public ActionHistoryStore historyDb;
    public LocalBinder binder;
    public CollectionsDao collectionsDb;
    public Context context;
    /**
     * Notified when local data is loaded and when a full sync completes; emptied in onDestroy.
     */
    public Set<SyncListener> listeners;
    /**
     * Last value handed out by generateTimestamp, starting at 0.
     */
    public long lastTimestamp;
    public PendingHistoryHolder pendingHolder;
    public SyncWorker syncWorker;
    public UserSettingDao syncStateStore;
    public final String tag;

    public RssCloudService() {
        this.binder = new LocalBinder();
        this.tag = RssCloudService.class.getSimpleName();
        this.lastTimestamp = 0;
    }

    // Returns a strictly increasing millisecond timestamp
    public final long generateTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();
        // If the clock has not moved past the last value, the timestamp is bumped by one. For
        // example, last=1000 with clock 1000 or 990 returns 1001, and with clock 1005 it returns
        // 1005.
        if (this.lastTimestamp >= currentTimeMillis) {
            currentTimeMillis = this.lastTimestamp + 1;
        }
        this.lastTimestamp = currentTimeMillis;
        return currentTimeMillis;
    }

    @Override
    public IBinder onBind(Intent i) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        // The stores come from shared getInstance calls. The worker is built here rather than in
        // the constructor, and the platform calls onCreate before onBind, so binder calls find it
        // set.
        this.collectionsDb = CollectionsDao.getInstance(this);
        this.historyDb = ActionHistoryStore.getInstance(this);

        this.syncStateStore = UserSettingDao.getInstance(this.context);
        this.syncWorker = new SyncWorker();
        this.pendingHolder = new PendingHistoryHolder();
        this.listeners = new HashSet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the set emptied, sync callbacks that finish later notify no listener.
        this.listeners.clear();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
