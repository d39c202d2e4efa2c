/*
 * Applies loaded ranking pages on the main thread. A what-0 message carries a list in obj. When
 * arg1 is 0 the list is appended to the shared library list; any other arg1 replaces the whole
 * list and returns the pager to the saved position. Entries are copied and the message's list is
 * then cleared, so the sender's list is empty afterwards.
 */
package app.library.gallery;

import com.gartetor.R;
import app.util.NetworkUtils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.List;

public class PageLoadHandler extends Handler {
    public final RankingFragment fragment;

    public PageLoadHandler(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(android.os.Message msg) {

        if (msg.what == 0) {
            List list = (List) msg.obj;

            if (msg.arg1 == 0) {

                // An empty or null page adds nothing and shows a no-more toast, prefixed with a
                // network error when offline. The getActivity check skips the toast once the
                // fragment is detached.
                if (null != list && list.size() > 0) {
                    // The loading fragment is detached once data arrives.
                    RankingFragment.getLoadingFragment(fragment).detach(fragment.getChildFragmentManager());

                    RankingFragment.getLibraryList().addAll(list);
                    RankingFragment.getPagerAdapter(fragment).notifyDataSetChanged();
                    list.clear();
                } else if (fragment.getActivity() != null) {

                    if (NetworkUtils.isNetworkAvailable(fragment.getActivity().getApplicationContext())) {
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_more_library), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_err_tip) + "\n"
                                + fragment.getString(R.string.no_more_library), Toast.LENGTH_SHORT).show();
                    }

                }

                // With 12 entries the indicator reads 1/12 and the right arrow appears; loading of
                // the covers is then triggered.
                if (RankingFragment.getLibraryList().size() > 0) {
                    RankingFragment.getPageIndicator(fragment).setText("1/" + RankingFragment.getLibraryList().size());
                    RankingFragment.getPageIndicator(fragment).setVisibility(View.VISIBLE);
                    RankingFragment.getRightArrow(fragment).setVisibility(View.VISIBLE);
                    RankingFragment.triggerCoverLoad(fragment);
                }

            } else {

                if (null != list && list.size() > 0) {
                    RankingFragment.getLibraryList().clear();
                    RankingFragment.getLibraryList().addAll(list);
                    list.clear();
                    RankingFragment.getPagerAdapter(fragment).notifyDataSetChanged();
                    RankingFragment.getViewPager(fragment).setCurrentItem(RankingFragment.getCurrentPosition(fragment));
                }
            }
        }
    }
}
