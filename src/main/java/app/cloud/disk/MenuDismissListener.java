/*
 * Popup dismiss handler that hides the fragment's dimmed backdrop whenever the disk menu closes,
 * however it was closed.
 */
package app.cloud.disk;

import android.widget.PopupWindow;

public class MenuDismissListener implements PopupWindow.OnDismissListener {
	public final MyDiskFragment owner;

	public MenuDismissListener(MyDiskFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		MyDiskFragment.setMenuShown(owner, false);
	}
}
