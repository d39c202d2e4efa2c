/*
 * Shows a NewestLibsFragment gallery's empty state with the error text above the pull-to-retry
 * prompt, the same text FragmentHandler uses when offline.
 */
package app.library.gallery;

import com.gartetor.R;

public class ShowErrorRunnable implements Runnable {
	public final NewestLibsFragment fragment;

	public ShowErrorRunnable(NewestLibsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		NewestLibsFragment.getGalleryFragment(fragment).showEmpty(fragment.getString(R.string.error_retry) + "\n" + fragment.getString(R.string.pull_to_retry), 0);
	}
}
