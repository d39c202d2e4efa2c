/*
 * Image-load listener that picks a square crop size from the loaded bitmap and starts the
 * activity's crop step for the same image URI.
 */
package app.home2;

import android.graphics.Bitmap;
import android.view.View;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

import app.image.loader.SimpleLoadListener;

public class AvatarLoadListener extends SimpleLoadListener {
	
	public final DaYiLoginInfoActivity activity;
	
	public AvatarLoadListener(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The crop side starts at 512. If either side of the bitmap is smaller, it becomes the
		// shorter side, with a floor of 180; for example, 400x300 gives 300 and 120x900 gives 180.
		int siz = 512;
		if (width < siz || height < siz) {
			siz = width > height ? height : width;
			if (siz < 180) {
				siz = 180;
			}
		}
		DaYiLoginInfoActivity.cropImage(activity, imageUri, siz, 65283);
	}
	
}
