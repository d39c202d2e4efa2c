/*
 * Runnable that shows the switcher's pending next view and appends it as a child. getNextView must
 * not return null, because its result is dereferenced before any check.
 */
package app.ui;

import android.view.View;

import com.elnoren.core.widget.GLViewSwitcher;

public class ShowChildViewTask implements Runnable {
	public final GLViewSwitcher switcher;
	
	public ShowChildViewTask(GLViewSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		GLViewSwitcher.getNextView(switcher).setVisibility(View.VISIBLE);
		// 尚未作为第二个子视图时才添加
		if (GLViewSwitcher.getNextView(switcher) != switcher.getChildAt(1)) {
			switcher.addView(GLViewSwitcher.getNextView(switcher));
		}
	}

}
