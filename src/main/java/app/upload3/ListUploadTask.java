/*
 * Async callbacks that load a FileUploadActivity file list into a staging list. Before the run it
 * clears the pending files and sets the loading flag. Each progress item is added to the pending
 * list. When the run ends it posts the result as handler message 0, hides both loading views and
 * moves the pending files into the shown list.
 */
package app.upload3;

import android.view.View;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.FileUploadActivity;

import app.asynctask.AsyncCallbackAdapter;

public class ListUploadTask extends AsyncCallbackAdapter {
	public final FileUploadActivity activity;

	public ListUploadTask(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateProgress(Object data) {
		FileUploadActivity.getPendingFiles(activity).add((UploadFileInfo) data);
	}

	@Override
	public void onPostExecute(Object data) {
		FileUploadActivity.getHandler(activity).obtainMessage(0, data).sendToTarget();
		FileUploadActivity.getLoadingView(activity).setVisibility(View.GONE);
		FileUploadActivity.getFooterLoadingView(activity).setVisibility(View.GONE);
		FileUploadActivity.getFileListView(activity).setFooterDividersEnabled(false);
		// An empty pending list leaves the current files and the adapter untouched, so a load that
		// returns nothing keeps the old rows.
		if (FileUploadActivity.getPendingFiles(activity).size() > 0) {
			FileUploadActivity.getFiles(activity).clear();
			FileUploadActivity.getFiles(activity).addAll(FileUploadActivity.getPendingFiles(activity));
			FileUploadActivity.getAdapter(activity).notifyDataSetChanged();
		}
		FileUploadActivity.setLoading(activity, false);
	}

	@Override
	public void onPreExecute() {
		FileUploadActivity.getPendingFiles(activity).clear();
		FileUploadActivity.setLoading(activity, true);
	}
}
