/*
 * Receives the disk's root record and merges it into the fragment's shared diskFile. It then
 * pushes that object to the menu, saves it to the settings store and shows its name as the title.
 */
package app.cloud.disk;

import android.text.TextUtils;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.cloud.CloudFile;

public class DiskInfoFetchTask extends AsyncCallbackAdapter {

	public final MyDiskFragment owner;

	public DiskInfoFetchTask(MyDiskFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPostExecute(Object result) {
		if (owner.getActivity() == null || owner.getActivity().isFinishing()
				|| owner.isDetached()) {
			return;
		}
		if (result == null || !(result instanceof CloudFile)) {
			return;
		}
		CloudFile file = (CloudFile) result;
		// Id and name are copied only when present, so a sparse reply keeps the stored values; the
		// open flag is always copied.
		if (file.getId() != null) {
			MyDiskFragment.getDiskFile(owner).setId(file.getId());
		}
		if (file.getName() != null) {
			MyDiskFragment.getDiskFile(owner).setName(file.getName());
		}
		MyDiskFragment.getDiskFile(owner).setOpen(file.isOpen());
		MyDiskFragment.getMenu(owner).setDiskFile(MyDiskFragment.getDiskFile(owner));
		MyDiskFragment.getStore(owner).updateSettings(MyDiskFragment.getDiskFile(owner));
		if (!TextUtils.isEmpty(MyDiskFragment.getDiskFile(owner).getName())) {
			MyDiskFragment.getTitleText(owner).setText(MyDiskFragment.getDiskFile(owner).getName());
		}
	}
}
