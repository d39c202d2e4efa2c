/*
 * Runs a sliding-menu home screen whose content pane holds a MineFragment. onCreate registers the
 * activity with MainApplication, sets up the fragment and configures the menu, and onDestroy
 * unregisters it. The menu's behind offset is recomputed from the screen width at creation and on
 * every configuration change, and the stored brightness is reapplied on each start.
 */
package app.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;

import app.MainApplication;
import app.home2.MineFragment;
import com.gartetor.R;
import app.util.DisplayUtil;
import com.app.base.util.AppStorage;
import app.util.BrightnessHelper;
import app.slide.menu.app.base.SlidingMenuFragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity2 extends SlidingMenuFragmentActivity {

	public MineFragment contentFragment;
	public SlidingMenu slidingMenu;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change can alter the screen width, so the offset is recomputed.
		updateBehindOffset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MainApplication) getApplication()).registerActivity(this);
		setBehindContentView(R.layout.fragment_frame);
		initContentFragment(savedInstanceState);

		slidingMenu = getSlidingMenu();
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		updateBehindOffset();
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainApplication) getApplication()).unregisterActivity(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Calls toggle() on the menu before the options menu is shown.
		slidingMenu.toggle();

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
		float brightness = AppStorage.getBrightness(this);
		
		// A negative stored brightness leaves the window brightness untouched.
		if (brightness >= 0) {
			BrightnessHelper.adjustBrightness(this, brightness);
		}
	}
	public final void updateBehindOffset() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int offset = DisplayUtil.dpToPx(this, 200);
		// The offset is the screen width minus 200dp, leaving the menu 200dp wide; if dpToPx gives
		// 600 on a 1080-pixel screen the offset is 480. When 200dp is not narrower than the
		// screen, the offset is the width minus 20.
		if (offset < width) {
			offset = width - offset;
		} else {
			offset = width - 20;
		}
		slidingMenu.setBehindOffset(offset);
	}

	public void initContentFragment(Bundle savedInstanceState) {
		// On a fresh start a new MineFragment is added; after recreation the fragment manager has
		// restored it, so it is looked up instead of adding a second one.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
			.beginTransaction();
			
			contentFragment = MineFragment.newInstance();
			transaction.replace(R.id.container, contentFragment);
			transaction.commit();
		} else {
			contentFragment = (MineFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
	}
	
}
