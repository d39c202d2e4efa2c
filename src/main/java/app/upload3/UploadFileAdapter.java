/*
 * List adapter that shows UploadFileInfo items as UploadView rows and keeps each row attached to
 * the UploadManager task for its uid. getView reuses a row or inflates a new one, then calls
 * bindView. bindView rebinds only when the row holds a different uid. bindItem then detaches the
 * view from the old task, resets and fills it, and attaches it to the new task if one exists.
 */
package app.upload3;

import com.gartetor.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.base.util.Logger;
import app.upload.UploadManager;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.UploadView;

import java.util.ArrayList;
import java.util.List;

public class UploadFileAdapter extends BaseAdapter {
	public final String tag = UploadFileAdapter.class.getSimpleName();
	public Context context;
	public List<UploadFileInfo> items;
	public LayoutInflater inflater;
	public UploadStatusListener eventListener;

	public UploadFileAdapter(Context context) {
		this.context = context;
		items = new ArrayList<UploadFileInfo>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setEventListener(UploadStatusListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating with a null parent gives a row without the list's layout params.
			view = inflater.inflate(R.layout.item_upload_list_view, null);
		}
		bindView(view, context, position);
		return view;
	}

	public void bindView(View view, Context context, int position) {
		final int p = position;
		UploadFileInfo uploadInfo = items.get(p);
		UploadView uploadView = (UploadView) view;
		uploadView.setEventAdapter(eventListener);
		UploadFileInfo preInfo = uploadView
				.getBook();

		// Skipping the rebind for the same uid keeps the view's current task listener and progress
		// display instead of resetting them.
		if (preInfo == null || !uploadInfo.getUid().equals(preInfo.getUid())) {
			bindItem(uploadInfo, uploadView);
		}
	}

	public final void bindItem(UploadFileInfo uploadInfo,
						  final UploadView uploadView) {
		UploadFileInfo preInfo = uploadView
				.getBook();

		// Detaching from the previous uid's task first stops a recycled row from receiving
		// progress for an item it no longer shows.
		if (preInfo != null) {
			String preBookId = preInfo.getUid();
			if (UploadManager.hasTask(preBookId))
				UploadManager
						.removeTaskListener(preBookId, uploadView);
		}
		uploadView.reset();
		uploadView.setBook(uploadInfo);
		uploadView.showTitle(uploadInfo);
		uploadView
				.setOnClickListener(uploadView);
		final String newBookId = String.valueOf(uploadInfo.getUid());

		Logger.info(tag, "newBookId=" + newBookId);
		if (UploadManager.hasTask(newBookId)) {
			UploadManager.addTaskListener(newBookId, uploadView);
		}

		// A waiting task shows the waiting label.
		if (UploadManager.containsWaitingTask(newBookId))
			uploadView.onWait(newBookId);
	}

	/**
	 * Replaces the backing list by reference without notifying the adapter, so the change shows
	 * only after notifyDataSetChanged.
	 */
	public void setItems(List<UploadFileInfo> items) {
		this.items = items;
	}
}
