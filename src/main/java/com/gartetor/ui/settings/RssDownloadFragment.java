/*
 * Shows the progress of offline RSS downloads run by RssDownloadService. Once the host activity
 * exists, bindViews looks up the widgets in the activity's layout. startDownloadService then
 * starts the service, registers it with the application, loads the user's settings and binds to
 * it. The binding is dropped in onPause and made again in onResume. On connection the fragment
 * takes the service's download list and task manager, hands over the settings and a
 * DownloadCallback, and starts downloads if nothing is running. DownloadCallback then updates the
 * progress bar, status and count texts, and finishes the activity once a download has finished.
 */
package com.gartetor.ui.settings;

import app.base.BaseApplication;
import app.document.parse.AppConfig;
import app.collections.db.UserSettingDao;
import app.document.bridge.UserSetting;
import app.login.UserPreferences;
import app.feedback.view.RssDownloadAdapter;
import app.feedback.view.RssDownloadDialogListener;
import app.util.AppLog;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.RssDownloadCollectionsInfo;
import com.gartetor.logic.RssDownloadService;

import java.util.List;

public class RssDownloadFragment extends Fragment implements
        ServiceConnection {

    public final static String TAG = "RssDownloadFragment";

    /**
     * The hosting activity, set in onActivityCreated; it is also cast to Activity to finish it.
     */
    public Context hostContext;

    public LinearLayout emptyLayout;
    public RelativeLayout containerLayout;
    public LinearLayout contentLayout;
    public Button settingsButton;
    public ImageView emptyImage;
    public TextView emptyTitleText;
    public TextView emptyMessageText;

    public Button closeButton;
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView countText;
    public ListView listView;

    public UserSetting userSettings;
    public UserSettingDao settingsStore;
    public RssDownloadService.DownloadTaskManager downloadController;
    public RssDownloadService.DownloadBinder binder;

    public RssDownloadAdapter adapter;
    public List<RssDownloadCollectionsInfo> collections;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are not looked up here but later through the activity in bindViews, once the
        // inflated layout is attached.
        return inflater.inflate(R.layout.fragment_rss_download, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLog.info(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        hostContext = this.getActivity();
        // bindViews must run first, because startDownloadService sets click listeners on
        // settingsButton and closeButton.
        bindViews();
        startDownloadService();
    }

    public final void startDownloadService() {
        final BaseApplication app = (BaseApplication) getActivity()
                .getApplication();
        hostContext.startService(new Intent(hostContext,
                RssDownloadService.class));
        app.registerService(AppConfig.rssServiceName);

        String username = UserPreferences
                .getUsername(hostContext);
        settingsStore = UserSettingDao.getInstance(hostContext
                .getApplicationContext());
        userSettings = settingsStore.getUserSetting(username);
        // A user with no stored settings gets a new record with wifi-only off (0). The record is
        // not saved here.
        if (userSettings == null) {
            userSettings = new UserSetting();
            userSettings.setUsername(username);
            userSettings.setWifiOnly(0);
        }

        // A flags value of 0 means binding does not create the service, so this relies on the
        // startService call above.
        hostContext.bindService(new Intent(hostContext,
                RssDownloadService.class), this, 0);

        ActionClickListener actionClickListener = new ActionClickListener();
        settingsButton.setOnClickListener(actionClickListener);
        closeButton.setOnClickListener(actionClickListener);
    }

    public final void bindViews() {
        emptyLayout = (LinearLayout) getActivity().findViewById(
                R.id.ll_empty_download);
        contentLayout = (LinearLayout) getActivity().findViewById(
                R.id.ll_downloading);
        settingsButton = (Button) getActivity().findViewById(
                R.id.btn_offline_settings);
        emptyTitleText = (TextView) getActivity().findViewById(
                R.id.tv_empty_title);
        emptyMessageText = (TextView) getActivity().findViewById(
                R.id.tv_message);
        emptyImage = (ImageView) getActivity().findViewById(
                R.id.iv_empty_download);
        closeButton = (Button) getActivity().findViewById(R.id.edit_btn);
        progressBar = (ProgressBar) getActivity().findViewById(
                R.id.download_progress);
        statusText = (TextView) getActivity().findViewById(
                R.id.downloading_status);
        countText = (TextView) getActivity().findViewById(
                R.id.download_counts);
        listView = (ListView) getActivity().findViewById(R.id.download_list);
        containerLayout = (RelativeLayout) getActivity().findViewById(
                R.id.rl_downloading);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.info(TAG, "onServiceConnected");
        binder = (RssDownloadService.DownloadBinder) service;
        if (binder == null) return;

        // The binder's list is refreshed before it is read. collections keeps the returned list,
        // and the callback later reads its sizes from it.
        binder.refresh();
        collections = binder.getDownloadList();
        adapter = new RssDownloadAdapter(hostContext, collections);
        listView.setAdapter(adapter);

        downloadController = binder.getTaskManager();
        binder.setCallback(userSettings);
        binder.setListener(new DownloadCallback());
        // Only an idle task manager is reset and restarted. A download that is already running,
        // for example after a rebind in onResume, keeps its progress.
        if (downloadController != null && !downloadController.isRunning()) {
            downloadController.resetProgress();
            downloadController.resetCollections();
            downloadController.startDownloads();
        }
        // An empty list swaps the progress area for the empty-state panel and shows the button
        // that opens the settings screen.
        if (collections.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.ic_empty_download);
            emptyTitleText.setText(R.string.empty_offlines);
            emptyMessageText.setText(R.string.empty_message);
            settingsButton.setText(R.string.rss_offline_settings);
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // Each collection adds 100 progress units. With 3 collections the maximum is 300, so
            // an offset of 150 shows half done.
            progressBar.setMax(collections.size() * 100);
            progressBar.setProgress(downloadController.getOffsetValue());
            // The count is one-based: current index 0 with 3 collections reads 1/3.
            countText.setText(String.format("%d/%d", downloadController
                            .getCurrentIndex() + 1,
                    collections.size()));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.info(TAG, "onServiceConnected");
        if (binder != null) {
            // Stops the service calling back into this fragment after the connection is lost.
            binder.setListener((RssDownloadService.DownloadListener) null);
        }
    }

    @Override
    public void onStart() {
        AppLog.info(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        // The listener is cleared before unbinding, so the service does not update views of a
        // paused screen.
        if (binder != null) {
            binder.setListener((RssDownloadService.DownloadListener) null);
        }
        hostContext.unbindService(this);
        AppLog.info(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLog.info(TAG, "onResume");
        super.onResume();
        // Rebinds each time the screen resumes. Downloads already running are not restarted,
        // because of the isRunning check on connection.
        hostContext.bindService(new Intent(hostContext,
                RssDownloadService.class), this, 0);
    }

    @Override
    public void onDestroy() {
        // The service is stopped only when paused, so an active download survives this screen.
        // Nothing is stopped here if the service never connected, because downloadController is then null.
        if (downloadController != null && downloadController.isPausedNow()) {
            hostContext.stopService(new Intent(hostContext,
                    RssDownloadService.class));
        }
        AppLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    public final void openSettings() {
        startActivity(new Intent(hostContext, RssDownloadSettingsActivity.class));
        // Slides the settings screen in from the right.
        getActivity().overridePendingTransition(R.anim.base_slide_right_in, R
                .anim.base_slide_left_out);
    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both buttons share this listener. Close stops any downloads before finishing the
            // host activity.
            if (v.equals(settingsButton)) {
                openSettings();
            } else if (v.equals(closeButton)) {
                if (downloadController != null) {
                    downloadController.stopDownloads();
                }
                ((Activity) hostContext).finish();
            }
        }
    }

    /**
     * Static entry point for classes that hold the fragment but call openSettings from outside.
     */
    public static void openSettingsFrom(RssDownloadFragment fragment) {
        fragment.openSettings();
    }

    public class DownloadCallback implements RssDownloadService.DownloadListener {
        /**
         * Exposes the enclosing fragment to classes that receive this callback, such as
         * RssDownloadDialogListener.
         */
        public final RssDownloadFragment fragment = RssDownloadFragment.this;

        @Override
        public void onTaskStarted() {
            finishIfDone();
        }

        @Override
        public void onTaskUpdated(int optionIndex, String name, int progress) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The raw progress value goes straight to the bar, whose maximum is collections.size()
            // * 100.
            progressBar.setProgress(progress);
            // Below 100 the status names the collection and its one-based position; for example,
            // index 1 of 4 shows (2/4). At 100 the status is cleared only for the last collection,
            // so finishing an earlier one leaves the previous text.
            if (progress != 100) {
                statusText.setText("正在离线 "
                        + name
                        + String.format("(%d/%d)", optionIndex + 1, collections.size()));
            } else if (optionIndex + 1 == collections.size()) {
                statusText.setText("");
            }
            countText.setText(String.format("%d/%d", optionIndex + 1, collections.size
                    ()));
        }

        @Override
        public void onDownloadsChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            progressBar.setMax(collections.size() * 100);
            countText.setText(String.format("%d/%d",
                    downloadController.getCurrentIndex() + 1, collections.size()));
            // Index -1 is excluded. With 4 collections only index 3 counts as last and leads to
            // finishIfDone.
            if (downloadController.getCurrentIndex() + 1 == collections.size() &&
                    downloadController.getCurrentIndex() != -1) {
                finishIfDone();
            }
        }

        @Override
        public void onDownloadStopped() {
            // Shown when the service reports that downloads stopped. The positive button's action
            // is in RssDownloadDialogListener, and the negative button only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(hostContext)
                    .setTitle(R.string.login_check_network).setMessage(R.string
                            .check_network_hint).setPositiveButton(R
                            .string.main_tab_settings, new RssDownloadDialogListener
                            (this))
                    .setNegativeButton(R.string.cancel, null).create();
            dialog.show();
        }

        public void finishIfDone() {
            // The activity is closed only when at least one download has finished and the fragment
            // is still attached to an activity.
            if (downloadController.getFinishedCount() > 0) {
                if (RssDownloadFragment.this.getActivity() == null) return;
                ((Activity) hostContext).finish();
            }
        }
    }
}
