/*
 * Menu callback that shows the disk's name as the fragment title once the disk has been opened,
 * and does nothing on close. It reads the fragment's diskFile, the same object the menu just
 * updated.
 */
package app.cloud.disk;

import android.text.TextUtils;

import com.gartetor.cloud.CloudFile;

public class DiskNameUpdater implements DiskMenu.DiskMenuCallback {

	public final MyDiskFragment owner;

	public DiskNameUpdater(MyDiskFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDiskOpened(CloudFile diskFile) {
		if (owner.getActivity() == null || owner.getActivity().isFinishing()
				|| owner.isDetached()) {
			return;
		}
		if (!TextUtils.isEmpty(MyDiskFragment.getDiskFile(owner).getName())) {
			MyDiskFragment.getTitleText(owner).setText(MyDiskFragment.getDiskFile(owner).getName());
		}
	}

	@Override
	public void onDiskClosed(CloudFile diskFile) {
	}
}
