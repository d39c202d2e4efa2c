/*
 * Lets the user pick which RSS collections are downloaded for offline reading and set the
 * wifi-only flag. initData lists collections of type 2 or 5 for the user's school, treating a read
 * count of 1 as picked, and loads the stored settings. The service is bound afterwards, and on
 * connection the binder receives the settings and supplies the task manager. Picking a row or
 * switching select-all updates the item, the database offline flag and, when bound, the service's
 * download queue. It also keeps selectedCount and the summary in step. onResume reloads the list
 * when the stored subscription version has changed.
 */
package com.gartetor.ui.settings;

import app.base.BaseActivity;
import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.collections.db.UserSettingDao;
import app.document.bridge.UserSetting;
import app.login.UserPreferences;
import app.feedback.view.RssCollectionsAdapter;
import app.feedback.view.RssDownloadSettingsGestureListener;
import app.feedback.view.RssSettingsCollectionListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.R;
import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.logic.RssDownloadService;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class RssDownloadSettingsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        ServiceConnection {

    public Context context;
    public GestureDetector gestureDetector;
    public Button closeButton;
    public ListView listView;
    public TextView titleText;

    public Switch downloadSwitch;
    public Switch selectAllSwitch;
    public CheckBox selectAllCheckBox;
    public TextView summaryText;

    /**
     * The subscription version seen at the last load; onResume compares against it.
     */
    public long lastUpdate = 0l;
    public RssCollectionsAdapter listAdapter;
    /**
     * Number of listed collections with read count 1. When it equals the list size, the select-all
     * controls are checked.
     */
    public int selectedCount = 0;

    public UserSetting userSettings;
    public UserSettingDao settingsStore;
    public CollectionsDao collectionDb;
    public List<RssCollectionsInfo> collections;
    public RssDownloadService.DownloadBinder binder;
    public RssDownloadService.DownloadTaskManager downloadController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_download_settings);

        context = RssDownloadSettingsActivity.this;
        // Views must exist before initData, which fills listView, the switches and summaryText.
        injectViews();
        initGestureDetector();
        initData();
        // A flags value of 0 does not create the service. binder stays null until the service is
        // running, and changes to the selection then reach only the database.
        bindService(new Intent(this, RssDownloadService.class), this, 0);
    }

    public final void initData() {
        collectionDb = CollectionsDao.getInstance(getApplicationContext());

        // loadCollections clears and refills this same list object instead of replacing it, and
        // onResume then calls notifyDataSetChanged.
        collections = new ArrayList<RssCollectionsInfo>();
        loadCollections();
        listAdapter = new RssCollectionsAdapter(this, collections);
        listAdapter.setListener(new RssSettingsCollectionListener(this));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // Now to deal with the auto-download settings
        String username = UserPreferences
                .getUsername(this);
        settingsStore = UserSettingDao.getInstance(getApplicationContext());
        userSettings = settingsStore.getUserSetting(username);
        if (userSettings == null) {
            userSettings = new UserSetting();
            userSettings.setUsername(username);
            userSettings.setWifiOnly(0);
        }
        // A stored 1 means wifi-only; any other value leaves the switch off. The switch is set
        // before its listener is attached, so this does not save the settings again.
        downloadSwitch.setChecked(userSettings.getWifiOnly() == 1 ? true : false);

        downloadSwitch.setOnCheckedChangeListener(this);
        selectAllSwitch.setOnCheckedChangeListener(this);

        selectAllCheckBox.setOnCheckedChangeListener(this);

        lastUpdate = RssPreferences.getSubscriptionVersion(this);
    }

    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this,
                new RssDownloadSettingsGestureListener(this,
                        this));
    }

    public final void injectViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("离线管理");
        closeButton = (Button) findViewById(R.id.download_btn);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        View imageCloseButton = findViewById(R.id.close_button2);
        imageCloseButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_collections);
        downloadSwitch = (Switch) findViewById(R.id.wifi_switch);
        selectAllSwitch = (Switch) findViewById(R.id.checkall_sw);
        selectAllCheckBox = (CheckBox) findViewById(R.id.check_all);
        summaryText = (TextView) findViewById(R.id.check_summary);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(closeButton)) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.base_slide_left_in,
                R.anim.base_slide_right_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so super.onTouchEvent always decides the return value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == R.id.wifi_switch) {
            userSettings.setWifiOnly(isChecked ? 1 : 0);
            settingsStore.save(userSettings);
            // Turning wifi-only off restarts downloads only when the task manager is idle and
            // currently barred from downloading. The bar is lifted first.
            if (!isChecked) {
                if (downloadController != null) {
                    if (!downloadController.isRunning() && ! downloadController
                            .canDownloadNow()) {
                        downloadController.setCanDownload(true);
                        downloadController.startDownloads();
                    }
                }
            }
        } else if (button.getId() == R.id.check_all || button.getId() == R.id.checkall_sw) {
            int schoolId = UserPreferences.getSchoolId(this);
            String username = UserPreferences.getUsername(this);
            // Select-all queues only collections with read count 0, so rows already picked are not
            // added twice.
            if (isChecked) {
                for (RssCollectionsInfo info : collections) {
                    if (info.getReadCount() == 0) {
                        info.setReadCount(1);
                        RssDownloadCollectionsInfo dlInfo =
                                new RssDownloadCollectionsInfo(info);
                        if (binder != null) {
                            binder.addDownload(dlInfo);
                        }
                        collectionDb.setReadOffline(schoolId,
                                username, info.getAuthor());
                    }
                }
                selectedCount = collections.size();
                listAdapter.notifyDataSetChanged();
            } else {
                // Unchecking clears everything only when all rows were picked. When one row is
                // unticked, setCollectionSelected lowers selectedCount before unchecking these
                // controls, and this return keeps the other picks.
                if (selectedCount < collections.size()) return;
                for (RssCollectionsInfo info : collections) {
                    info.setReadCount(0);
                    collectionDb.clearReadOffline(schoolId,
                            username, info.getAuthor());
                }
                if (binder != null) {
                    // clearAll empties the whole service queue, not just the listed collections.
                    binder.clearAll();
                }
                selectedCount = 0;
                listAdapter.notifyDataSetChanged();
            }
            // The summary is the label followed by picked/total, for example 3/5.
            summaryText.setText(getString(R.string.data_collections_auto_summary) +
                    selectedCount +
                    "/" + collections.size());
        }
    }

    /**
     * Handles one row, and is called from onItemClick after the row's read count is flipped. It
     * keeps the service queue, database flag, count and select-all controls in step.
     */
    public void setCollectionSelected(RssCollectionsInfo info,
                                      boolean isChecked) {
        RssDownloadCollectionsInfo dlInfo = new RssDownloadCollectionsInfo
                (info);
        if (isChecked) {
            if (binder != null) {
                binder.addDownload(dlInfo);
            }
            collectionDb.setReadOffline(UserPreferences
                    .getSchoolId(context), UserPreferences
                    .getUsername(context), info.getAuthor());
            selectedCount++;
            if (selectedCount == collections.size()) {
                // Picking the last unpicked row checks select-all. That runs the select-all
                // branch, which finds no row at read count 0 and only sets the count to the list
                // size.
                selectAllSwitch.setChecked(true);
                selectAllCheckBox.setChecked(true);
            }
        } else {
            collectionDb.clearReadOffline(UserPreferences
                    .getSchoolId(context), UserPreferences
                    .getUsername(context), info.getAuthor());
            selectedCount--;
            selectAllSwitch.setChecked(false);
            selectAllCheckBox.setChecked(false);
            if (binder != null) {
                binder.removeDownload(dlInfo);
            }
        }
        summaryText.setText(
                getString(R.string.data_collections_auto_summary) +
                        selectedCount +
                        "/" + collections.size());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A changed version means the subscriptions were edited elsewhere, so the list is rebuilt.
        long version = RssPreferences.getSubscriptionVersion(this);
        if (version != lastUpdate) {
            lastUpdate = version;
            loadCollections();
            listAdapter.notifyDataSetChanged();
        }
    }

    public void loadCollections() {
        List<RssCollectionsInfo> data = collectionDb
                .getCollectionsBySchool(UserPreferences.getSchoolId(context),
                        UserPreferences.getUsername(context));
        collections.clear();
        // The count restarts at zero because it is rebuilt from the new data.
        selectedCount = 0;
        if (data != null) {
            for (RssCollectionsInfo info : data) {
                // Collections whose author begins with the app's name are left out.
                if (info.getAuthor().startsWith(getString(R.string.app_name))) continue;
                // Only types 5 and 2 are listed, and only listed rows count toward selectedCount.
                if (info.getType() == 5 || info.getType() == 2) {
                    collections.add(info);
                    if (info.getReadCount() == 1) {
                        selectedCount++;
                    }
                }
            }
        }
        // An empty list also counts as all picked (0 of 0). From onResume the listeners are
        // attached, so checking these controls runs the select-all branch of onCheckedChanged.
        if (selectedCount == collections.size()) {
            selectAllSwitch.setChecked(true);
            selectAllCheckBox.setChecked(true);
        }
        summaryText.setText(getString(R.string.data_collections_auto_summary) +
                selectedCount +
                "/" + collections.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions outside the list, such as header rows.
        if (position <0 || position >= collections.size()) return;
        RssCollectionsInfo info = collections.get(position);
        if (info.getReadCount() == 1) {
            info.setReadCount(0);
            setCollectionSelected(info, false);
        } else {
            info.setReadCount(1);
            setCollectionSelected(info, true);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Undoes the bind made in onCreate.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The settings are handed to the binder as soon as the service is bound, before the wifi
        // switch is used.
        binder = (RssDownloadService.DownloadBinder) service;
        if (binder != null) {
            binder.setCallback(userSettings);
            downloadController = binder.getTaskManager();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
