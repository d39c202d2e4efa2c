/*
 * On click, reloads the common list fragment's page when the network is available, and otherwise
 * only shows the no-network toast.
 */
package app.contentcenter.ui;

import android.view.View;

import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity.CommonListFragment;

public class RetryClickListener implements View.OnClickListener {

    public final CommonListFragment fragment;

    public RetryClickListener(CommonListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity()))
            CommonListFragment.loadPageFor(fragment);
        else
            ToastUtils.showNoNetwork(fragment.getActivity());

    }
}
