/*
 * Runnable that puts a loaded bitmap into the web viewer fragment's icon view and then shows its
 * menu container. It changes views, so it has to run on the UI thread.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class SetCoverRunnable implements Runnable {
	public final UiBitmapCallback owner;
	public final Bitmap bitmap;

	public SetCoverRunnable(UiBitmapCallback owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		WebViewerFragment.getIconView(owner.owner).setImageDrawable(new BitmapDrawable(owner.owner.getResources(), bitmap));
		WebViewerFragment.getMenuContainer(owner.owner).setVisibility(View.VISIBLE);
	}
}
