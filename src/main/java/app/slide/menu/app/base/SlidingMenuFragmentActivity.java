/*
 * Routes every setContentView variant into a SlidingMenu that onCreate installs as the activity's
 * real content. Subclasses must call super.onCreate before setting any content, because until then
 * the slidingMenu field is null.
 */
package app.slide.menu.app.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Fragment activity whose window is a SlidingMenu: the layout set with setContentView lies above,
 * the one set with setBehindContentView behind.
 */
public class SlidingMenuFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// Calls super directly, since this class's own setContentView would hand the menu to
		// itself as content.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the layout root's layout_ attributes are not applied.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are ignored, and the view is laid out however SlidingMenu lays out its
		// content.
		slidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void toggleSlidingMenu() {
		slidingMenu.toggle();
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
