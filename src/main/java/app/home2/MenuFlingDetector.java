package app.home2;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.AppFlags;
import app.util.GestureListener;

import com.belvoro.DaYiLib.MainActivity;
import com.gartetor.R;
import com.gartetor.ui.NewhandNavigationActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Fling handler for the main screen: a rightward fling that starts inside the open menu opens the
 * guide when the user is logged out; every other fling goes to the base listener.
 */
public class MenuFlingDetector extends GestureListener {

	public final MainActivity activity;

	public MenuFlingDetector(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		SlidingMenu slidingMenu = MainActivity.getSlidingMenu(activity);
		if (slidingMenu != null && slidingMenu.getMenu() != null && AppFlags.loggedOut && slidingMenu.b()
				&& e2.getX() > e1.getX() && e1.getX() < slidingMenu.getMenu().getRight()) {
			Intent intent = new Intent(activity, NewhandNavigationActivity.class);
			intent.putExtra("fromLast", true);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.translate_in_horizontal_f2b,
					R.anim.translate_out_horizontal_f2b);
			return true;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
