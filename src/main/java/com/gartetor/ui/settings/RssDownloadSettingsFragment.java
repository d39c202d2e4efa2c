/*
 * Lets the user pick which RSS collections are kept for offline reading and set a wifi-only flag,
 * saving each choice and passing it to a bound download service. onActivityCreated looks up the
 * list and switches, fills the list from the collections DAO and restores the user setting, then
 * binds to RssDownloadService. The binder arrives later in onServiceConnected, so every call on
 * downloadService is checked for null. A collection's read count serves as its selected flag (1
 * selected, 0 not), and selectedCount mirrors how many entries hold 1 so the select-all switch can
 * follow single taps.
 */
package com.gartetor.ui.settings;

import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.collections.db.UserSettingDao;
import app.document.bridge.UserSetting;
import app.login.UserPreferences;
import app.feedback.view.RssCollectionsAdapter;
import app.feedback.view.RssSettingsFragmentCollectionListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.logic.RssDownloadService;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class RssDownloadSettingsFragment extends Fragment implements AdapterView.OnItemClickListener, 
	CompoundButton.OnCheckedChangeListener, ServiceConnection {

	/**
	 * Subscription version seen at the last load; onResume reloads only when the stored version
	 * differs.
	 */
	public long lastModified = 0L;
	/**
	 * Number of listed collections whose read count is 1; updateDownloadState, loadCollections and
	 * the select-all handler keep it in step with the list.
	 */
	public int selectedCount = 0;
	public ListView listView;
	public Switch autoDownloadSwitch;
	public Switch selectAllSwitch;
	public List<RssCollectionsInfo> collections;
	public RssCollectionsAdapter adapter;
	public CollectionsDao collectionStore;
	public UserSettingDao settingsManager;
	public UserSetting downloadSettings;
	public Context context;
	public RssDownloadService.DownloadBinder downloadService;
	public RssDownloadService.DownloadTaskManager downloadTask;
	
	/**
	 * Applies one toggle whose read count the caller has already flipped: it queues or removes a
	 * download copy, writes or clears the offline flag (keyed by school id, username and author)
	 * and adjusts selectedCount.
	 */
	public void updateDownloadState(RssCollectionsInfo info, boolean add) {
		RssDownloadCollectionsInfo dci = new RssDownloadCollectionsInfo(info);
		if (add) {
			if (downloadService != null) {
				downloadService.addDownload(dci);
			}
			collectionStore.setReadOffline(UserPreferences.getSchoolId(context), UserPreferences.getUsername(context), info.getAuthor());
			selectedCount++;
			if (selectedCount == collections.size()) {
				// Turns select-all on only when the last one is picked, e.g. the third of 3; the
				// select-all handler then runs, finds every entry already at 1, and only resets
				// the count and refreshes.
				selectAllSwitch.setChecked(true);
			}
		} else {
			collectionStore.clearReadOffline(UserPreferences.getSchoolId(context), UserPreferences.getUsername(context), info.getAuthor());
			// The decrement must come before unchecking: the select-all handler sees selectedCount
			// below the list size and returns, so the other selections survive.
			selectedCount--;
			selectAllSwitch.setChecked(false);
			if (downloadService != null) {
				downloadService.removeDownload(dci);
			}
		}
	}
	
	/**
	 * Rebuilds the list, skipping entries whose author starts with the video-collection string and
	 * keeping types 5 and 2 only. An empty or null result gives 0 == 0, so select-all is checked;
	 * this method never unchecks it.
	 */
	public void loadCollections() {
		List<RssCollectionsInfo> list = collectionStore.getCollectionsBySchool(UserPreferences.getSchoolId(context), UserPreferences.getUsername(context));
		// Cleared in place rather than replaced because the adapter holds this same list object.
		collections.clear();
		selectedCount = 0;
		if (list != null) {
			for (RssCollectionsInfo rci : list) {
				if (rci.getAuthor().startsWith(getString(R.string.collections_name_video))) {
					continue;
				} else if (rci.getType() == 5
					|| rci.getType() == 2) {
					collections.add(rci);
					if (rci.getReadCount() == 1) {
						selectedCount++;
					}
				}
			}
		}
		if (selectedCount == collections.size()) {
			selectAllSwitch.setChecked(true);
		}
	}
	
	/**
	 * The collections DAO must exist before loadCollections runs, and both switch listeners are
	 * attached only after their initial setChecked calls, so restoring state neither saves nor
	 * queues anything.
	 */
	public final void setupData() {
		collectionStore = CollectionsDao.getInstance(getActivity().getApplicationContext());
		collections = new ArrayList<RssCollectionsInfo>();
		loadCollections();
		adapter = new RssCollectionsAdapter(context, collections);
		adapter.setListener(new RssSettingsFragmentCollectionListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		String username = UserPreferences.getUsername(context);
		settingsManager = UserSettingDao.getInstance(getActivity().getApplicationContext());
		downloadSettings = settingsManager.getUserSetting(username);
		// A user with no stored setting gets a default with the flag at 0; it is written only when
		// the switch is toggled.
		if (downloadSettings == null) {
			downloadSettings = new UserSetting();
			downloadSettings.setUsername(username);
			downloadSettings.setWifiOnly(0);
		}
		autoDownloadSwitch.setChecked(downloadSettings.getWifiOnly() == 1);
		autoDownloadSwitch.setOnCheckedChangeListener(this);
		selectAllSwitch.setOnCheckedChangeListener(this);
		
		lastModified = RssPreferences.getSubscriptionVersion(context);
	}

	/**
	 * Looks the views up through the activity, so it must run after onCreateView has inflated the
	 * layout.
	 */
	public final void bindViews() {
		listView = (ListView) getActivity().findViewById(R.id.lv_download_collections);
		autoDownloadSwitch = (Switch) getActivity().findViewById(R.id.switch_auto_download);
		selectAllSwitch = (Switch) getActivity().findViewById(R.id.switch_select_all);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The context must be set before setupData, which reads the user preferences through it.
		context = getActivity();
		bindViews();
		setupData();
		
		// With flags 0 (no BIND_AUTO_CREATE) the binding does not start the service, so
		// downloadService stays null until the service is running and connects.
		context.bindService(new Intent(context, RssDownloadService.class), this,
				0);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.switch_auto_download) {
			// The wifi-only flag is saved on every change. Turning it off also resumes a task
			// manager that is neither running nor allowed to download.
			downloadSettings.setWifiOnly(isChecked ? 1 : 0);
			settingsManager.save(downloadSettings);
			if (!isChecked && downloadTask != null) {
				if (!downloadTask.isRunning() && !downloadTask.canDownloadNow()) {
					downloadTask.setCanDownload(true);
					downloadTask.startDownloads();
				}
			}
		} else if (id == R.id.switch_select_all) {
			int schoolId = UserPreferences.getSchoolId(context);
			String username = UserPreferences.getUsername(context);
			if (isChecked) {
				for (RssCollectionsInfo info : collections) {
					if (info.getReadCount() == 0) {
						info.setReadCount(1);
						RssDownloadCollectionsInfo dci = new RssDownloadCollectionsInfo(info);
						if (downloadService != null) {
							downloadService.addDownload(dci);
						}
						collectionStore.setReadOffline(schoolId, username, info.getAuthor());
					}
				}
				selectedCount = collections.size();
				adapter.notifyDataSetChanged();
			} else {
				// An uncheck that leaves some entries selected is the programmatic one from
				// updateDownloadState, so nothing is cleared.
				if (selectedCount < collections.size()) {
					return;
				}
				for (RssCollectionsInfo info : collections) {
					info.setReadCount(0);
					collectionStore.clearReadOffline(schoolId, username, info.getAuthor());
				}
				if (downloadService != null) {
					// One clearAll call replaces removing each queued download in turn.
					downloadService.clearAll();
				}
				selectedCount = 0;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rss_download_settings, null);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onActivityCreated.
		context.unbindService(this);
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < collections.size()) {
			RssCollectionsInfo rci = collections.get(position);
			// The read count is flipped here, before updateDownloadState, so the list and
			// selectedCount agree once the adapter refreshes.
			if (rci.getReadCount() == 1) {
				rci.setReadCount(0);
				updateDownloadState(rci, false);
			} else {
				rci.setReadCount(1);
				updateDownloadState(rci, true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		long ver = RssPreferences.getSubscriptionVersion(context);
		if (ver != lastModified) {
			lastModified = ver;
			loadCollections();
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The setting is handed to the service as its callback, and the task manager is cached for
		// the wifi-only switch handler.
		downloadService = (RssDownloadService.DownloadBinder) service;
		if (downloadService != null) {
			downloadService.setCallback(downloadSettings);
			downloadTask = downloadService.getTaskManager();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
}
