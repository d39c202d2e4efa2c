/*
 * Click listener that calls refresh() on its owning FavoriteWebFragment.
 */
package app.home;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {

    public final FavoriteWebFragment owner;

    public RefreshClickListener(FavoriteWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refresh();
    }
}
