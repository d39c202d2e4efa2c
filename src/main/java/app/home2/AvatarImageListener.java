/*
 * Image-load listener that shows a loaded bitmap in the activity's avatar view, or the default
 * drawable when loading fails or yields no bitmap. After a successful load it also writes the
 * bitmap to the mini-avatar file from UserPreferences and asks the media scanner to index it. That
 * happens only when the file does not exist yet; an existing file is left untouched.
 */
package app.home2;

import android.graphics.Bitmap;
import android.view.View;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;
import com.gartetor.R;

import java.io.File;

import app.image.loader.LoadFailure;
import app.image.loader.SimpleLoadListener;
import app.login.UserPreferences;

public class AvatarImageListener extends SimpleLoadListener {
	
	public final DaYiLoginInfoActivity activity;
	
	public AvatarImageListener(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap bitmap) {
		if (bitmap == null) {
			DaYiLoginInfoActivity.getAvatarView(activity).setImageResource(R.drawable.ic_default);
			return;
		}
		DaYiLoginInfoActivity.getAvatarView(activity).setImageBitmap(bitmap);
		File mini = new File(UserPreferences.getMiniAvatarFile(activity));
		if (mini.exists()) {
			return;
		}
		activity.saveBitmap(bitmap, mini);
		DaYiLoginInfoActivity.scanMediaFile(activity, mini);
	}
	
	@Override
	public void onFailed(String imageUri, View view, LoadFailure failure) {
		DaYiLoginInfoActivity.getAvatarView(activity).setImageResource(R.drawable.ic_default);
	}
	
}
