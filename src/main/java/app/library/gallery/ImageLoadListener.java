package app.library.gallery;

/**
 * Callbacks from the contest tabs to their pager: open the upload tab, reload "mine", and refresh
 * the ranking after a ranked poster is gone.
 */
public interface ImageLoadListener {
	public void openUploadPage();

	public void reloadMyImages();

	public void refreshRanking(int position);
}
