/*
 * Reloads every page the pager adapter has created when a download completes, so the finished and
 * pending lists both show the change.
 */
package app.course.download;

import java.util.Iterator;

public class CourseRefreshListener implements CourseListFragment.CourseRefreshCallback {
	public final CoursePagerFragment.CoursePagerAdapter owner;

	public CourseRefreshListener(final CoursePagerFragment.CoursePagerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		final Iterator<CourseListFragment> iterator = owner.getFragments().iterator();
		while(iterator.hasNext()) {
			iterator.next().loadItems();
		}
	}
}
