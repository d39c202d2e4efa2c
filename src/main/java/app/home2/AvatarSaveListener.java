/*
 * Image-load listener that replaces the given file with the loaded bitmap, saved at quality 70,
 * and then starts the avatar upload for the stored path. A null bitmap returns before anything is
 * deleted, saved or uploaded.
 */
package app.home2;

import android.graphics.Bitmap;
import android.view.View;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

import java.io.File;

import app.image.loader.SimpleLoadListener;

public class AvatarSaveListener extends SimpleLoadListener {
	
	public final DaYiLoginInfoActivity activity;
	public final File file;
	public final String path;
	
	public AvatarSaveListener(DaYiLoginInfoActivity activity, File file, String path) {
		this.activity = activity;
		this.file = file;
		this.path = path;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		activity.saveBitmapWithQuality(bitmap, file, 70);
		DaYiLoginInfoActivity.uploadAvatar(activity, path);
	}
	
}
