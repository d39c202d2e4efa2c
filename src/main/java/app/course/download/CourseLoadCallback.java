package app.course.download;

import com.gartetor.R;
import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;
import app.video.model.PlayRecord;

/**
 * Streams downloaded play records into the fragment's adapter. The list is cleared before loading
 * and redrawn as records arrive.
 */
class CourseLoadCallback extends AsyncCallbackAdapter {
	private final CourseListFragment2 fragment;

	CourseLoadCallback(CourseListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdateProgress(Object obj) {
		PlayRecord record = (PlayRecord) obj;
		CourseListFragment2.adapterOf(fragment).addItem(record);
		CourseListFragment2.adapterOf(fragment).notifyDataSetChanged();
		// This check comes right after an add, so the count is at least 1 and the toast is never
		// shown.
		if (CourseListFragment2.adapterOf(fragment).getCount() == 0) {
			ToastUtils.showResource(fragment.getActivity(), R.string.hint_have_no_download_record);
		} 
	}
	
	@Override  
	public void onPostExecute(Object result) {
		CourseListFragment2.adapterOf(fragment).notifyDataSetChanged();
	}
	
	@Override
	public void onPreExecute() {
		// The list is cleared and the adapter notified right away.
		CourseListFragment2.adapterOf(fragment).getItems().clear();
		CourseListFragment2.adapterOf(fragment).notifyDataSetChanged();
	}
}
