package app.util;

import android.view.ViewTreeObserver;

/**
 *  Global layout listener that lets the owning ViewHeightWatcher re-fit its view's height.
 */

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	public final ViewHeightWatcher owner;

    public LayoutListener(ViewHeightWatcher owner) {
        this.owner = owner;
    }

	@Override
	public void onGlobalLayout() {
        // Fires on every global layout pass; adjustHeight itself skips unchanged heights.
        ViewHeightWatcher.refresh(this.owner);
	}
}
