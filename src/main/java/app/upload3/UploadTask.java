/*
 * Async callbacks that load the FileUploadActivity file list straight into the shown list, either
 * as a fresh load or as an appended page. Progress items are added as they arrive. When the run
 * ends it posts the result as handler message 0 and hides the loading views. It then switches
 * between the empty and content views, clears the loading flag and refreshes the adapter.
 */
package app.upload3;

import android.view.View;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.FileUploadActivity;

import app.asynctask.AsyncCallbackAdapter;

public class UploadTask extends AsyncCallbackAdapter {
	public final FileUploadActivity activity;
	public final boolean autoLoad;

	public UploadTask(FileUploadActivity activity, boolean autoLoad) {
		this.activity = activity;
		this.autoLoad = autoLoad;
	}

	@Override
	public void onUpdateProgress(Object data) {
		FileUploadActivity.getFiles(activity).add((UploadFileInfo) data);
	}

	@Override
	public void onPostExecute(Object data) {
		FileUploadActivity.getHandler(activity).obtainMessage(0, data).sendToTarget();
		FileUploadActivity.getLoadingView(activity).setVisibility(View.GONE);
		FileUploadActivity.getFooterLoadingView(activity).setVisibility(View.GONE);
		FileUploadActivity.getFileListView(activity).setFooterDividersEnabled(false);
		// The empty view appears only when no file arrived in this run and none were kept from
		// earlier pages.
		if (FileUploadActivity.getFiles(activity).size() == 0) {
			FileUploadActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
			FileUploadActivity.getContentView(activity).setVisibility(View.GONE);
		} else {
			FileUploadActivity.getContentView(activity).setVisibility(View.VISIBLE);
			FileUploadActivity.getEmptyView(activity).setVisibility(View.GONE);
		}
		FileUploadActivity.setLoading(activity, false);
		FileUploadActivity.getAdapter(activity).notifyDataSetChanged();
	}

	@Override
	public void onPreExecute() {
		// A fresh load (autoLoad false) clears the list and shows the main loading view; an
		// automatic load keeps the existing rows and shows the footer loader with its divider.
		if (!autoLoad) {
			FileUploadActivity.getFileListView(activity).setFooterDividersEnabled(false);
			FileUploadActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
			FileUploadActivity.getFiles(activity).clear();
		} else {
			FileUploadActivity.getFileListView(activity).setFooterDividersEnabled(true);
			FileUploadActivity.getFooterLoadingView(activity).setVisibility(View.VISIBLE);
		}
		FileUploadActivity.setLoading(activity, true);
	}
}
