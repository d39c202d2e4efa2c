/*
 * Builds the settings screen: onCreate records the current reading style index, inflates the
 * layout, wires every row and the brightness bar in injectViews, then posts a
 * SettingsRefreshRunnable to the style RadioGroup. While resumed, the activity is bound to
 * ClearCacheService. The returned binder is kept in cacheService and asked to compute the cache
 * size. Size, clearing progress and completion come back through the CacheListener callbacks,
 * which update the cache row and the status text. Brightness is applied live while the bar is
 * dragged and saved on release. Leaving sets an "isUpdate" result only when the selected style
 * changed.
 */
package com.gartetor.ui.settings;

import app.base.BaseActivity;
import com.app.base.util.AppStorage;
import app.db.ShelfDao;
import app.note.draw.FileSizeFormatter;
import app.document.bridge.StyleConfig;
import app.feedback.view.SettingsRadioListener;
import app.feedback.view.SettingsRefreshRunnable;
import app.feedback.view.SettingsSwipeListener;
import app.push2.PushHelper;
import app.push2.PushPrefs;
import app.util.AnimUtils;
import app.util.AppLog;
import app.util.BrightnessHelper;
import app.util.DisplayUtil;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.widget.RadioButtonCenter;
import com.gartetor.widget.SettingsItemView;
import com.google.inject.Inject;

/**
 * 设置主界面
 */
public class SettingsActivity extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, ServiceConnection,
        ClearCacheService.CacheListener {

    public final String tag = SettingsActivity.class.getSimpleName();

    /**
     * Created with a SettingsSwipeListener and fed every touch in dispatchTouchEvent; it stays
     * null until initGestureDetector runs.
     */
    public GestureDetector gestureDetector;
    public Context context;

    public ScrollView scrollView;
    public SettingsItemView downloadSettingsItem;
    public SettingsItemView rssSettingsItem;
    public SettingsItemView clearCacheItem;
    public SettingsItemView pushSwitchItem;
    public SettingsItemView weiboItem;
    public SettingsItemView shareItem;
    public SettingsItemView aboutItem;
    public RadioGroup styleGroup;
    public ImageView backButton;
    public TextView titleView;
    public SeekBar brightnessBar;
    /**
     * Recomputed on each touch: true while the top of the scroll content sits at or below the
     * bottom of the title view.
     */
    public boolean titleHidden = true;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged ignores
     * the initial setProgress in injectViews and applies brightness only during a drag.
     */
    public boolean brightnessDragging = false;
    /**
     * Style index captured in onCreate before the user can change it; finishWithResult compares
     * against it.
     */
    public int initialRadioIndex;
    /**
     * Null until onServiceConnected, so clear-cache taps before the binding completes do nothing
     * except the statistics log.
     */
    public ClearCacheService.CacheBinder cacheService;
    public TextView cacheStatusView; // 清除缓存状态

    @Inject
    public ShelfDao shelfDao;

    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new SettingsSwipeListener(this,
                this));
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout, and after
     * context is set, because the push preference and brightness are read through it.
     */
    public final void injectViews() {
        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(R.string.app_name);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.svContent);

        downloadSettingsItem = (SettingsItemView) findViewById(R.id.sivDownload);
        downloadSettingsItem.setTitle(R.string.download);
        downloadSettingsItem.setRightArrowVisibility(View.VISIBLE);
        downloadSettingsItem.setOnClickListener(this);

        rssSettingsItem = (SettingsItemView) findViewById(R.id.sivRSSDownload);
        rssSettingsItem.setTitle(R.string.settings_rss_download);
        rssSettingsItem.setRightArrowVisibility(View.VISIBLE);
        rssSettingsItem.setOnClickListener(this);

        clearCacheItem = (SettingsItemView) findViewById(R.id.sivClearCache);
        clearCacheItem.setTitle(R.string.clear_cache);
        // Placeholder shown until onSizeComputed replaces it with the real size.
        clearCacheItem.setRightTitle("(0.00B)");
        clearCacheItem.setRightTitleVisibility(View.VISIBLE);
        clearCacheItem.setOnClickListener(this);

        pushSwitchItem = (SettingsItemView) findViewById(R.id.sivPushSwitch);
        pushSwitchItem.setTitle(R.string.title_push_blocking);
        pushSwitchItem.setSwitchVisibility(View.VISIBLE);
        pushSwitchItem.setSwitchCheckChangedListener(new PushSwitchListener());
        boolean isAcceptPush = PushPrefs.readBoolean(context, "accept_push_msg");
        pushSwitchItem.setSwitchChecked(isAcceptPush);

        weiboItem = (SettingsItemView) findViewById(R.id.sivWeibo);
        weiboItem.setTitle(R.string.bind_account);
        weiboItem.setRightArrowVisibility(View.VISIBLE);
        weiboItem.setOnClickListener(this);

        shareItem = (SettingsItemView) findViewById(R.id.sivShare);
        shareItem.setTitle(R.string.share_app);
        shareItem.setRightArrowVisibility(View.VISIBLE);
        shareItem.setOnClickListener(this);

        aboutItem = (SettingsItemView) findViewById(R.id.sivAbout);
        aboutItem.setTitle(R.string.about_belvoro);
        aboutItem.setRightArrowVisibility(View.VISIBLE);
        aboutItem.setOnClickListener(this);

        brightnessBar = (SeekBar) findViewById(R.id.sbBrightness);
        brightnessBar.setOnSeekBarChangeListener(this);
        // A stored value of -1.0f means no brightness was saved, so the system brightness on its
        // 0–255 scale is turned into a fraction; for example, 204 / 255 gives 0.8.
        float brightness = AppStorage.getBrightness(context);
        if (brightness == -1.0f) {
            // 未保存亮度时使用系统亮度
            brightness = BrightnessHelper.readSystemSettings(context).getBrightness() / 255.0f;
        }
        // The fraction is scaled to the bar; with a max of 100, 0.8 becomes progress 80.
        brightnessBar.setProgress((int) (brightness * brightnessBar.getMax()));

        styleGroup = (RadioGroup) findViewById(R.id.rgStyles);
        cacheStatusView = (TextView) findViewById(R.id.txtCacheStatus);

    }

    /**
     * Position in this array is the style index, matched against StyleConfig.styleIndex; the loop
     * in layoutRadioButtons runs to getStyleCount, so that count must not exceed these six ids.
     */
    public final int[] radioButtonIds = new int[] {
            R.id.stylePaper, R.id.styleYellowPaper,
            R.id.styleCyanPaper, R.id.styleBrownPaper,
            R.id.styleWallnut, R.id.styleSynchronousView
    };

    /**
     * Needs the group's measured width, so it only gives useful margins after layout. Each button
     * is 24dp wide, and the leftover width is split into count-1 equal gaps. Example: width 600px,
     * 6 buttons, 24dp = 48px → (600 - 288) / 5 = 62.4, so each button after the first gets a 62px
     * left margin.
     */
    public final void layoutRadioButtons() {
        int rgWidth = styleGroup.getWidth();
        int count = styleGroup.getChildCount();
        float gap = (rgWidth - DisplayUtil.dpToPx(this, 24.0f) * count) / (float) (count - 1);
        for (int i = 0; i < StyleConfig.getStyleCount(); i++) {
            RadioButtonCenter rb = (RadioButtonCenter) findViewById(radioButtonIds[i]);
            rb.setCenterDrawable(getResources().getDrawable(R.drawable.check_radiobutton));
            RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb.getLayoutParams();
            lp.leftMargin = (i == 0 ? 0 : (int) gap);
            rb.setLayoutParams(lp);
            // Only the button for the current style index ends up checked.
            if (StyleConfig.styleIndex == i) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
        // The listener is attached after the programmatic setChecked calls, so those initial
        // checks are not reported to SettingsRadioListener.
        styleGroup.setOnCheckedChangeListener(new SettingsRadioListener(this));
    }

    /**
     * When the style is unchanged, no result is set and the caller receives the default result
     * instead of RESULT_OK.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        if (initialRadioIndex != StyleConfig.styleIndex) {
            data.putExtra("isUpdate", true);
            setResult(RESULT_OK, data);
        }
        finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    public void openRssDownloadSettings() {
        Intent intent = new Intent(this, RssDownloadSettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Every touch goes to the gesture detector first. Then the title state is derived from window
     * coordinates. Example: a title at y 0 with height 48 has its bottom at 48; content whose top
     * is at 48 gives titleHidden true, and content scrolled up to y 20 gives false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        if (scrollView != null && scrollView.getChildAt(0) != null && titleView != null) {
            int[] scrollViewLocation = new int[2];
            scrollView.getChildAt(0).getLocationInWindow(scrollViewLocation);
            int[] titleViewLocation = new int[2];
            titleView.getLocationInWindow(titleViewLocation);
            int titleViewBottom = titleViewLocation[1] + titleView.getHeight();
            if (scrollViewLocation[1] >= titleViewBottom) {
                titleHidden = true;
            } else {
                titleHidden = false;
            }
        }
        // The event is still dispatched normally, so the detector observes touches without
        // consuming them.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sivDownload) {
            Intent intent = new Intent(this, RssDownloadActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.sivRSSDownload) {
            openRssDownloadSettings();
        } else if (v.getId() == R.id.sivClearCache) {
            if (cacheService != null) {
                cacheService.startClearing();
            }
            // Logged on every tap, including when the service is not yet bound.
            StatisticsLogger.logClearCache(this);
        } else if (v.getId() == R.id.sivWeibo) {
            Intent intentWeibo = new Intent(this, WeiboManagerActivity.class);
            intentWeibo.putExtra("from", "SettingActivity");
            startActivity(intentWeibo);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            StatisticsLogger.logOpenBindAccount(this);
        } else if (v.getId() == R.id.sivShare) {
        } else if (v.getId() == R.id.sivAbout) {
            Intent intent = new Intent(this, AboutBelvoroActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.imgBack) {
            finishWithResult();
        }
    }

    @Override
    public void onContentChanged() {
        AppLog.info(tag, "onContentChanged!");
        super.onContentChanged();
    }

    /**
     * Order matters: context and initialRadioIndex must be set before injectViews and before any
     * style change. The post queues the refresh to run later on the UI thread, after the views
     * have been created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initialRadioIndex = StyleConfig.styleIndex;
        setContentView(R.layout.activity_settings);

        initGestureDetector();
        injectViews();
        styleGroup.post(new SettingsRefreshRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the bind made in onResume, so the service connection only lasts while the screen
        // is in the foreground; cacheService still holds the old binder afterwards.
        unbindService(this);
        StatisticsLogger.onPause(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (brightnessDragging) {
            // Progress is turned into a 0–1 fraction; for example, 75 on a bar with max 100 gives
            // 0.75.
            float brightness = (float) progress / seekBar.getMax();
            BrightnessHelper.adjustBrightness(this, brightness);
            StatisticsLogger.logChangeLightness(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // BIND_AUTO_CREATE starts the service if needed; since every resume binds again,
        // onServiceConnected triggers a fresh size calculation each time.
        bindService(new Intent(this, ClearCacheService.class), this, Context.BIND_AUTO_CREATE);
        StatisticsLogger.onResume(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the service to return its CacheBinder in this process. The listener is
        // registered before calculation starts so the size result can reach onSizeComputed.
        cacheService = (ClearCacheService.CacheBinder) service;
        cacheService.setListener(this);
        cacheService.startSizeCalculation();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        brightnessDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The saved fraction is what AppStorage.getBrightness returns the next time injectViews
        // runs.
        float progress = (float) seekBar.getProgress() / seekBar.getMax();
        AppStorage.setBrightness(context, progress);
        brightnessDragging = false;
    }

    /**
     * Stores the choice under "accept_push_msg", the same key injectViews reads, and then
     * registers or unregisters push to match.
     */
    class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PushPrefs.saveBoolean(context, "accept_push_msg", isChecked);
            if (isChecked) {
                PushHelper.getInstance().registerPush(context);
            } else {
                PushHelper.getInstance().unregisterPush(context);
            }
        }
    }

    @Override
    public void onSizeComputed(long size) {
        // The raw byte count is formatted and wrapped in parentheses to match the placeholder
        // format.
        String content = FileSizeFormatter.format(size);
        clearCacheItem.setRightTitle("(" + content + ")");
    }

    @Override
    public void onClearStarted() {
        // The status view is shown here and faded out by AnimUtils in onClearFinished.
        cacheStatusView.setVisibility(View.VISIBLE);
        cacheStatusView.setText(R.string.clear_cache_prepare);
    }

    @Override
    public void onClearFinished() {
        cacheStatusView.setText(R.string.cleared_all_cache);
        AnimUtils.startAndHide(cacheStatusView, R.anim.fade_out);
    }

    @Override
    public void onProgress(int progress) {
        // The progress value fills the format argument of the string resource.
        cacheStatusView.setText(getString(R.string.clear_in_progress, progress));
    }

    @Override
    public void onTaskBusy() {
        ToastUtils.showResource(this, R.string.cache_task_busy);
    }

    /**
     * Static accessors give code outside this class access to the context, the style ids, the
     * style group, the relayout and the scroll-to-top.
     */
    public static Context getActivityContext(SettingsActivity activity) {
        return activity.context;
    }

    public static int[] getRadioButtonIds(SettingsActivity activity) {
        return activity.radioButtonIds;
    }

    public static RadioGroup getRadioGroup(SettingsActivity activity) {
        return activity.styleGroup;
    }

    public static void relayoutRadioButtons(SettingsActivity activity) {
        activity.layoutRadioButtons();
    }

    /**
     * Scrolls the content back to the top, where the title bar shows.
     */
    public static void showTitleBar(SettingsActivity activity) {
        activity.scrollView.smoothScrollTo(0, 0);
    }
}
