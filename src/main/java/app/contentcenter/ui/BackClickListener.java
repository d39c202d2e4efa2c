/*
 * Lets a clickable view act as the back key by forwarding each click to the back handling of the
 * list fragment's hosting activity.
 */
package app.contentcenter.ui;

import android.view.View;

import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity.CommonListFragment;

public class BackClickListener implements View.OnClickListener {

    public final CommonListFragment fragment;

    public BackClickListener(CommonListFragment commonListFragment) {
        this.fragment = commonListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
