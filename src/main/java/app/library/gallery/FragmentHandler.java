/*
 * Handles messages for a NewestLibsFragment. What 1 shows the gallery's empty state with a retry
 * prompt, adding the error text only when no network is available. What 2 detaches the gallery
 * fragment from the child fragment manager and marks the next load as first. Other codes are
 * ignored.
 */
package app.library.gallery;

import com.gartetor.R;
import app.util.NetworkUtils;

import android.os.Handler;
import android.os.Message;

public class FragmentHandler extends Handler {
	public final NewestLibsFragment fragment;

	public FragmentHandler(NewestLibsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				if (NetworkUtils.isNetworkAvailable(NewestLibsFragment.getActivityStatic(fragment))) {
					NewestLibsFragment.getGalleryFragment(fragment).showEmpty(fragment.getString(R.string.pull_to_retry), 0);
				} else {
					NewestLibsFragment.getGalleryFragment(fragment).showEmpty(fragment.getString(R.string.error_retry) + "\n" + fragment.getString(R.string.pull_to_retry), 0x00);
				}
				break;
			case 2:
				NewestLibsFragment.getGalleryFragment(fragment).detach(fragment.getChildFragmentManager());
				NewestLibsFragment.setFirstLoad(fragment, true);
				break;
		}
	}
}
