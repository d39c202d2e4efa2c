/*
 * Runs the main screen with a left sliding menu that holds a user-info fragment. onCreate wires up
 * the menu, a deep-link handler, push messages and a fling detector that acts only while the menu
 * is open. Activity results go to the deep-link handler first and reach the menu fragment only if
 * the handler declines them. Back presses use a two-step exit: the first shows a hint and starts a
 * two-second timer, and a second press calls the application's isFinished and clears a
 * notification.
 */
package com.belvoro.DaYiLib;

import app.MainApplication;
import app.home.DeepLinkHandler;
import app.push.PushMessageHandler;
import app.push2.PushHelper;
import app.home2.MineFragment;
import app.home.MenuFlingListener;
import app.home2.MenuOpenedListener;
import app.home2.MineActivity;
import app.home2.RefreshTimerTask;
import app.home2.UserInfoFragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面.
 */

public class MainActivity extends MineActivity {
    public SlidingMenu slidingMenu3;
    public Timer exitTimer;
    public int backPressCount = 0;

    public FragmentManager fragmentManager;
    public UserInfoFragment menuFragment;

    public DeepLinkHandler updater;

    public GestureDetector gestureDetector;

    public MineFragment.RefreshListener menuListener;

    /**
     * These static accessors expose a given activity's menu, refresh listener and back-press
     * count; setBackPressCount returns the value it stores.
     */
    public static SlidingMenu getSlidingMenu(MainActivity activity) {
        return activity.slidingMenu3;
    }

    public static MineFragment.RefreshListener getMenuListener(MainActivity activity) {
        return activity.menuListener;
    }

    public static int setBackPressCount(MainActivity activity, int count) {
        activity.backPressCount = count;
        return count;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the menu shows, a fling the detector consumes is kept from
        // the content views.
        if (slidingMenu3.isMenuShowing() && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dayi);
        exitTimer = new Timer();

        // The menu is fetched before the menu fragment and the open listener are set up, since
        // both of them receive it.
        slidingMenu3 = getSlidingMenu();
        slidingMenu3.setMode(SlidingMenu.LEFT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        menuFragment = createMenuFragment();
        menuFragment.setSlidingMenu(slidingMenu3);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.leftMenuLayout, menuFragment).commit();

        initUpdater();

        PushHelper.getInstance().initialize(getApplicationContext(), new PushMessageHandler());
        gestureDetector = new GestureDetector(this, new MenuFlingListener(this, this));

        slidingMenu3.setOnOpenedListener(new MenuOpenedListener(this));

    }

    public void setMenuListener(MineFragment.RefreshListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.cancel(2131231844);
    }

    public void initUpdater() {
        updater = new DeepLinkHandler(this);
        updater.checkViewAction();
    }

    public UserInfoFragment createMenuFragment() {
        return UserInfoFragment.newInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true result from handleActivityResult means the deep-link handler consumed the result,
        // so the menu fragment never sees it.
        if (!updater.handleActivityResult(requestCode, resultCode, data)) {
            menuFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, the first press raises the count to 1, shows the hint and schedules
        // RefreshTimerTask 2000 ms later. A second press before anything resets the count makes it
        // 2, which takes the exit branch and resets the count to 0.
        backPressCount = backPressCount + 1;
        if (backPressCount >= 2) {
            ((MainApplication) getApplication()).isFinished();
            backPressCount = 0;
            cancelNotification();
        } else {
            Toast.makeText(this, R.string.app_press_again_exit, Toast.LENGTH_SHORT).show();
            // A cancelled Timer cannot schedule again, so a fresh one is created after each
            // cancel; cancelling first also drops any task left from an earlier press.
            exitTimer.cancel();
            exitTimer = new Timer();
            TimerTask task = new RefreshTimerTask(this);
            exitTimer.schedule(task, 2000);
        }
    }
}
