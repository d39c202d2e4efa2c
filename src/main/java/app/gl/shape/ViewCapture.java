/*
 * Renders an Android view into a new ARGB_8888 bitmap for use as a texture.
 */
package app.gl.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public abstract class ViewCapture {
	public static Bitmap captureView(View target, int width, int height,
			int texW, int texH) {
		try {
			Bitmap screenBm = Bitmap.createBitmap(texW, texH,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenBm);
			int widthSpec = width | View.MeasureSpec.EXACTLY;
			int heightSpec = View.MeasureSpec.EXACTLY | height;
			target.measure(widthSpec, heightSpec);
			target.layout(0, 0, width, height);
			target.draw(canvas);
			return screenBm;
		} catch (OutOfMemoryError e) {
		}
		// Null here means the bitmap could not be allocated.
		return null;
	}
	/**
	 * Rounds up to a power of two: 100 gives log2 of about 6.64, ceiling 7, result 128.
	 */
	public static int nextPowerOfTwo(int value) {
		return (int) Math.pow(2, Math.ceil(Math.log(value) / Math.log(2)));
	}
}
