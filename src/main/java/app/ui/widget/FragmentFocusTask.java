/*
 * Posted by ExpandableListFragment.ensureList. When run, it offers the list as a focusable view
 * and then places the group indicator.
 */
package app.ui.widget;

public class FragmentFocusTask implements Runnable {
    public final ExpandableListFragment fragment;

    public FragmentFocusTask(ExpandableListFragment expandableListFragment) {
        fragment = expandableListFragment;
    }

    @Override
    public void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
        fragment.updateIndicator();
    }
}
