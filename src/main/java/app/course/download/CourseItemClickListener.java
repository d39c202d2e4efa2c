/*
 * Click handler for a whole course row. Outside edit mode it plays, pauses or resumes the item
 * through toggleItem.
 */
package app.course.download;

import app.video.db.VideoInfo;

import android.view.View;

public class CourseItemClickListener implements View.OnClickListener {
	public final VideoInfo item;
	public final CourseListFragment.CourseItemView holder;
	public final CourseListFragment fragment;

	public CourseItemClickListener(final CourseListFragment fragment, final VideoInfo item,
			final CourseListFragment.CourseItemView holder) {
		this.fragment = fragment;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		if(CourseListFragment.isEditing(fragment)) {
			// Ignored in edit mode, so tapping a row while selecting neither starts playback nor
			// changes the download state.
			return;
		}
		CourseListFragment.openItem(fragment, item, holder);
	}
}
