/*
 * Passes each selection-count change from the course list adapter to the course activity, which
 * stores it through setSelectedCount.
 */
package app.home;

import app.course.download.CourseListAdapter;

import com.gartetor.ui.OpenCourseActivity;

public class CourseProgressListener implements CourseListAdapter.OnSelectionCountListener {
	public final OpenCourseActivity activity;

	public CourseProgressListener(OpenCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionCountChanged(int count) {
		OpenCourseActivity.setSelectedCount(activity, count);
	}
}
