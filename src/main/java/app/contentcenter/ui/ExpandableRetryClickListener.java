/*
 * On click, retries loading the areas of an expandable list fragment, but only when the network is
 * available; otherwise it shows the no-network toast and changes nothing.
 */
package app.contentcenter.ui;

import android.view.View;

import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.gartetor.ui.contentcenter.NPExpandableListFragmentActivity.ExpandableListFragment;

public class ExpandableRetryClickListener implements View.OnClickListener {

    public final ExpandableListFragment fragment;

    public ExpandableRetryClickListener(ExpandableListFragment expandableListFragment) {
        fragment = expandableListFragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity()))
            ExpandableListFragment.reloadAreas(fragment);
        else
            ToastUtils.showNoNetwork(fragment.getActivity());
    }
}
