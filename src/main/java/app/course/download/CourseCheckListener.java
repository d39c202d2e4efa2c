/*
 * Follows the checkbox on one course row. Ticking it puts the video and its row holder into the
 * fragment's selected map. Unticking it removes them. Either way, the new selection size goes to
 * the selection listener if one is set.
 */
package app.course.download;

import app.video.db.VideoInfo;

import android.widget.CompoundButton;

public class CourseCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final VideoInfo item;
	public final CourseListFragment.CourseItemView holder;
	public final CourseListFragment fragment;

	public CourseCheckListener(final CourseListFragment fragment, final VideoInfo item,
			final CourseListFragment.CourseItemView holder) {
		this.fragment = fragment;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if(isChecked) {
			// The map is keyed by VideoInfo, so ticking the same video again replaces its entry
			// instead of adding a second one.
			CourseListFragment.getSelected(fragment).put(item, holder);
		}
		else {
			CourseListFragment.getSelected(fragment).remove(item);
		}
		if(CourseListFragment.getSelectionListener(fragment) != null) {
			CourseListFragment.getSelectionListener(fragment).onSelectionCountChanged(CourseListFragment.getSelected(fragment).size());
		}
	}
}
