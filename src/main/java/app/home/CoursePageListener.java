/*
 * Forwards selection-count changes from the course list to OpenCourseActivity.
 */
package app.home;

import app.course.download.CourseListAdapter.OnSelectionCountListener;

import com.gartetor.ui.OpenCourseActivity;

public class CoursePageListener implements OnSelectionCountListener {

	public final OpenCourseActivity activity;

	public CoursePageListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionCountChanged(int selectedCount) {
		// -1 means selection has just begun: select mode is switched on and the count is shown as
		// 0.
		if (selectedCount == -1) {
			OpenCourseActivity.setSelectMode(activity, true);
			selectedCount = 0;
		}
		OpenCourseActivity.setSelectedCount(activity, selectedCount);
	}
}
