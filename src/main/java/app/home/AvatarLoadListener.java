/*
 * Image-load callback for a fragment's avatar. On failure it shows the default avatar. On success
 * it shows the bitmap and, only if no mini avatar file exists yet, saves the bitmap there and runs
 * a media scan on it.
 */
package app.home;

import com.gartetor.R;

import app.home2.MineFragment;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.SimpleLoadListener;
import app.login.UserPreferences;

import java.io.File;

public class AvatarLoadListener extends SimpleLoadListener {
	public final MineFragment host;
	
	public AvatarLoadListener(MineFragment host) {
		this.host=host;
	}

	@Override
	public void onFailed(String imageUri, View view, LoadFailure reason) {
		host.avatarView.setImageResource(R.drawable.default_avatar);
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap leaves whatever image the view already shows.
		if (loadedImage == null) {
			return;
		}
		host.avatarView.setImageBitmap(loadedImage);

		File mini = new File(UserPreferences.getMiniAvatarFile(host.activity));
		// An existing file is never overwritten, so later loads keep the first saved copy.
		if (mini.exists()) {
			return;
		}
		host.saveBitmap(loadedImage, mini);
		host.scanMediaFile(mini);
    }
}
