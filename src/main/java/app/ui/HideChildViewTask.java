/*
 * Runnable that hides and detaches the switcher's second child, if one exists, using
 * removeViewInLayout so no new layout pass is requested.
 */
package app.ui;

import android.view.View;

import com.elnoren.core.widget.GLViewSwitcher;

public class HideChildViewTask implements Runnable {
	public final GLViewSwitcher switcher;
	
	public HideChildViewTask(GLViewSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		View v = switcher.getChildAt(1);
		if (v != null) {
			v.setVisibility(View.GONE);
			switcher.removeViewInLayout(v);
		}
	}

}
