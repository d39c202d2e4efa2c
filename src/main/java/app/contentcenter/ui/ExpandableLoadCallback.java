/*
 * When a load finishes, appends the loaded list of areas to the expandable fragment's data,
 * refreshes its adapter and reveals the list if the fragment is visible.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.ui.contentcenter.NPExpandableListFragmentActivity.ExpandableListFragment;

import java.util.List;

public class ExpandableLoadCallback extends AsyncCallbackAdapter {

    public final ExpandableListFragment fragment;

    public ExpandableLoadCallback(ExpandableListFragment expandableListFragment) {
        fragment = expandableListFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        if (result != null) {
            ExpandableListFragment.getAreas(fragment).addAll((List) result);
            fragment.expandableAdapter.notifyDataSetChanged();
        }

        // This also runs for a null result, so the list is still shown after a load that returned
        // nothing.
        if (fragment.isVisible()) {
            fragment.setListShownNoAnimation(true);
        }
    }
}
