/*
 * Watches flings on the home screen and, when the user is logged out and drags right across an
 * open sliding menu, opens NewhandNavigationActivity with fromLast set and a horizontal slide
 * transition. Any other fling, and any fling while the menu is not yet available, goes to
 * GestureListener's default handling.
 */
package app.home;

import com.gartetor.R;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.AppFlags;
import app.util.GestureListener;

import com.gartetor.ui.NewhandNavigationActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MenuFlingListener extends GestureListener {
	
	public final MainActivity2 activity;

	public MenuFlingListener(MainActivity2 activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			final float velocityY) {
		SlidingMenu slidingMenu = activity.getSlidingMenu();
		if (slidingMenu != null && slidingMenu.getMenu() != null) {
			// All four conditions must hold: logged out, menu showing, fling moving right,
			// and a start point left of the menu's right edge.
			if (AppFlags.loggedOut
					&& activity.getSlidingMenu().isMenuShowing()
					&& e2.getX() > e1.getX()
					&& e1.getX() < activity.getSlidingMenu().getMenu()
							.getRight()) {
				Intent intent = new Intent(
						activity, NewhandNavigationActivity.class);
				intent.putExtra("fromLast", true);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.translate_in_horizontal_f2b,
						R.anim.translate_out_horizontal_f2b);
				// Returning true consumes the fling, so the default handling is skipped only when
				// the navigation screen is started.
				return true;
			}
		} else {
            return super.onFling(e1, e2, velocityX, velocityY);
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
