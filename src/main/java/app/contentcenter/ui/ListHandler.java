/*
 * Applies list updates posted as messages to a common list fragment. Code 0 refreshes the adapter,
 * and code 1 carries a PageState that decides whether paging continues or the footer is removed.
 * Other message codes are ignored.
 */
package app.contentcenter.ui;

import android.os.Handler;
import android.os.Message;

import app.document.bridge.PageState;

import com.gartetor.ui.contentcenter.NPCommonListFragmentActivity.CommonListFragment;

public class ListHandler extends Handler {

    public final CommonListFragment fragment;

    public ListHandler(CommonListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.mAdapter.notifyDataSetChanged();
                break;
            case 1:
                if (msg.obj != null) {
                    PageState result = (PageState) msg.obj;
                    // With count 5 and page 3 the loading flag is cleared; with count 3 and page 3
                    // the footer is removed and this is recorded in the arguments; with count 0
                    // neither happens.
                    if (result.getCount() > CommonListFragment.getPage(fragment)) {
                        CommonListFragment.setLoading(fragment, false);
                    } else if (result.getCount() > 0 && result.getCount() == CommonListFragment.getPage(fragment)) {
                        fragment.getArguments().putBoolean("footerViewRemoved", true);
                        if (fragment.isVisible()) {
                            fragment.getListView().removeFooterView(CommonListFragment.getFooterView(fragment));
                        }
                    }
                    // Stored whenever a PageState arrives, whichever branch ran.
                    fragment.footerPosition = result.getTotal();
                }
                break;
        }
    }
}
