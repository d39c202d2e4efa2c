/*
 * Click handler for a row's state icon. In edit mode the click deletes the item. Otherwise it
 * plays, pauses or resumes the item through toggleItem.
 */
package app.course.download;

import app.video.db.VideoInfo;

import android.view.View;

public class CourseDownloadClickListener implements View.OnClickListener {
	public final VideoInfo item;
	public final CourseListFragment.CourseItemView holder;
	public final CourseListFragment fragment;

	public CourseDownloadClickListener(final CourseListFragment fragment, final VideoInfo item,
			final CourseListFragment.CourseItemView holder) {
		this.fragment = fragment;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		if(CourseListFragment.isEditing(fragment)) {
			// The item is deleted at once, with no confirmation step.
			CourseListFragment.handleItemClick(fragment, item, holder);
		}
		else {
			CourseListFragment.openItem(fragment, item, holder);
		}
	}
}
