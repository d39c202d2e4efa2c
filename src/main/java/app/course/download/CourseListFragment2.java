/*
 * Lists downloaded courses through CourseListAdapter and reloads them on each resume with a load
 * task whose CourseLoadCallback fills the adapter. A tap toggles the row in select mode, or else
 * opens the video player for that record's series; a long press enters select mode and selects the
 * pressed row. The public methods all forward to the adapter, so they need onActivityCreated to
 * have run.
 */
package app.course.download;

import com.gartetor.R;
import app.ApiUrls;
import app.rss.task.RssItemLoadTask;
import app.video.model.PlayRecord;
import app.video.model.SeriesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.video.player.SsvideoPlayerActivity;

public class CourseListFragment2 extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	private CourseListAdapter adapter;

	/**
	 * 
	 * {查看已经下载的课程}
	 * 
	 */
	private void loadCourses() {
		RssItemLoadTask loadTask = new RssItemLoadTask(getActivity()
				.getApplicationContext());
		loadTask.setCategory(1);
		loadTask.setCallback(new CourseLoadCallback(this));
		loadTask.execute();
	}

	/**
	 * 
	 * @param fragment
	 * @return 返回绑定到列表控件的Adpater
	 */
	static CourseListAdapter adapterOf(CourseListFragment2 fragment) {
		// Static access to the adapter field for CourseLoadCallback.
		return fragment.adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after onCreateView has set listView; the public methods below rely on it.
		adapter = new CourseListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_course_list2, null);
		listView = (ListView) layout.findViewById(R.id.lvCourseList);
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> container, View view,
			int position, long id) {
		// In select mode a tap only toggles the row.
		if (adapter.isSelectMode()) {
			adapter.toggleSelection(position);
			return;
		}
		
		PlayRecord record = adapter.getItems().get(position);

		// Passes the record's series id and title as a SeriesInfo with fixed extras; the video
		// list URL is ApiUrls.videoVoUrl formatted with the series id.
		SeriesInfo lecture = new SeriesInfo();
		lecture.setSeriesId(record.getSeriesId());
		lecture.setSeriesName(record.getTitle());
		
		Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("SeriesInfo", lecture);
		extras.putInt("videoType", 1);
		extras.putBoolean("canTraceAfter", true);
		extras.putString("from", "opencource");
		extras.putInt("moduleId", 1);
		extras.putString("videoListUrl", String.format(ApiUrls.videoVoUrl, record.getSeriesId()));
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> container, View view,
			int position, long id) {
		// Returning true consumes the long press so no item click follows.
		adapter.setSelectMode(true);
		adapter.toggleSelection(position);
		return true;
	}

	@Override
	public void onResume() {
		// Reloads on every resume; CourseLoadCallback clears the list before loading, so records
		// are not added twice.
		loadCourses();
		super.onResume();
	}

	/**
	 * {设置当前列表是否为删除模式}
	 * 
	 * @param selectMode
	 *            true为删除模式，否组为非删除模式
	 */
	public void setSelectMode(boolean selectMode) {
		this.adapter.setSelectMode(selectMode);
	}

	/**
	 * {在删除模式中，显示删除选中项的提示对话框}
	 */
	public void exitSelectMode() {
		// Only shows the delete-selected dialog, and nothing when the selection is empty; select
		// mode is left as it is.
		this.adapter.showDeleteDialog(false);
	}

	/**
	 * {是否处于删除模式}
	 */
	public boolean isInSelectMode() {
		return this.adapter.isSelectMode();
	}

	/**
	 * {设置处于选择模式中的选择数量改变时的回调}
	 * 
	 * @param l
	 *            OnSelectionCountListener对象
	 */
	public void setSelectionListener(CourseListAdapter.OnSelectionCountListener l) {
		this.adapter.setSelectionListener(l);
	}
}
