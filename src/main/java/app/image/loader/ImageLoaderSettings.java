/*
 * A scroll listener for list views that pauses the shared loader while scrolling or flinging, as
 * the two flags choose.
 */
package app.image.loader;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ImageLoaderSettings extends PauseOnScrollListener {

	public ImageLoaderSettings(ImageLoaderManager manager, boolean pauseOnScroll, boolean pauseOnFling) {
		super(manager.getImageLoader(), pauseOnScroll, pauseOnFling);
	}

}
