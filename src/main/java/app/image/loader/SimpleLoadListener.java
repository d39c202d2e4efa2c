/*
 * A LoadListener whose four callbacks do nothing, so subclasses such as CoverSaveListener override
 * only the ones they need.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleLoadListener implements LoadListener {

	@Override
	public void onStarted(String uri, View view) {
	}
	@Override
	public void onCancelled(String uri, View view) {
	}
	@Override
	public void onFailed(String uri, View view, LoadFailure failure) {
	}
	@Override
	public void onComplete(String uri, View view, Bitmap bitmap) {
	}

}
