package app.library.gallery;

/**
 * Callbacks for a single image load: start, progress updates, then finish.
 */
public interface ImageLoadListener {
	public void onLoadStart();

	public void onLoadProgress(int progress);

	public void onLoadFinish();
}
