/*
 * Runnable that, when run, redraws the owning loader's fragment list and then refreshes that
 * fragment's badges, in that order.
 */
package app.home;

import app.home2.MineFragment;

public class AdapterRefreshTask implements Runnable {

    public final MessageCountLoader owner;

    public AdapterRefreshTask(MessageCountLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MineFragment.getAdapter(owner.fragment).notifyDataSetChanged();
        owner.fragment.refreshBadges();
    }
}
