/*
 * Pager for the course download screen. Page 0 lists finished downloads and every other position
 * lists pending ones, all for the module passed to newInstance. Each page made by getItem gets a
 * CourseRefreshListener, so a completed download reloads every page kept in items. Edit mode,
 * selection listeners, deletion and the empty check are all forwarded to the page currently on
 * screen.
 */
package app.course.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import app.image.fragment.PagerFragment;
import com.gartetor.R;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerFragment extends PagerFragment {
	public CoursePagerAdapter pagerAdapter;
	/**
	 * Pages made by getItem, in the order they were created.
	 */
	public List<CourseListFragment> items;

	@Override
    public PagerAdapter<?> createAdapter(final Fragment owner) {
        return pagerAdapter = new CoursePagerAdapter(owner.getChildFragmentManager());
    }

	class CoursePagerAdapter extends PagerAdapter<Object> {
		public CoursePagerAdapter(final FragmentManager manager) {
			super(manager);
			// Each new adapter starts with an empty items list, so refreshes reach only the pages
			// that adapter created.
			setItems(CoursePagerFragment.this, new ArrayList<CourseListFragment>());
		}

		public List<CourseListFragment> getFragments() {
			return CoursePagerFragment.getItems(CoursePagerFragment.this);
		}

		@Override
		public Fragment getItem(final int position) {
	        CourseListFragment fragment;
	        if (position == 0) {
	            fragment = (CourseListFragment)CourseListFragment.newInstance(1, CoursePagerFragment.getCurrentModule(CoursePagerFragment.this));
	        }
	        else {
	            fragment = (CourseListFragment)CourseListFragment.newInstance(0, CoursePagerFragment.getCurrentModule(CoursePagerFragment.this));
	        }
	        // Lets a finished download on one page reload both the finished and the pending lists.
	        fragment.setCallback(new CourseRefreshListener(this));
	        CoursePagerFragment.getItems(CoursePagerFragment.this).add(fragment);
	        return fragment;
	    }
	}

	public static List getItems(final CoursePagerFragment fragment) {
		return fragment.items;
	}

	public static List setItems(final CoursePagerFragment fragment, final List items) {
		fragment.items = items;
		return items;
	}

	public static int getCurrentModule(final CoursePagerFragment fragment) {
		return fragment.getModuleId();
	}

    public static Fragment newInstance(final int moduleId) {
        final Fragment fragment = new CoursePagerFragment();
        final Bundle args = new Bundle();
        args.putInt("module", moduleId);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public int getSelectedColorRes() {
		return R.color.course_tab_selected;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.course_download_pager;
	}

	@Override
	public int getNormalColorRes() {
		return R.color.normal_blue;
	}

	public boolean hasSelection() {
		// Uses the fragment the pager holds for the current page, including one it restored.
		return currentFragment().hasGroups();
	}

	public void refreshCurrent() {
		currentFragment().applySelection();
	}

	/**
	 * Looked up on every call instead of cached, so forwarded calls always reach the page on
	 * screen.
	 */
	private CourseListFragment currentFragment() {
		return (CourseListFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
	}

	public final int getModuleId() {
		return getArguments().getInt("module");
	}

	public void setEditMode(final boolean primary) {
		// While editing, the tabs are hidden and swiping is blocked, keeping selection and
		// deletion on one page.
		currentFragment().setEditMode(primary);
		tabView.setVisibility(primary ? View.GONE : View.VISIBLE);
		viewPager.setForbidenScroll(primary);
	}

	public void setSelectionListener(final CourseListAdapter.OnSelectionCountListener selectioncountlistener) {
		// Only the page on screen at the time of the call receives the listener.
		currentFragment().setSelectionListener(selectioncountlistener);
	}
}
