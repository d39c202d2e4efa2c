/*
 * Click listener created per playlist row, holding that row's position.
 */
package a.c.l.player;

import android.view.View;

public class PlaylistItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter2 adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        // Selection needs a filter that approves the position; with no filter set, clicks change
        // nothing. After a selection the list redraws to show it.
        if (adapter.itemClickFilter != null && adapter.itemClickFilter.shouldSelect(position)) {
            PlaylistAdapter2.selectPosition(adapter, position);
            adapter.notifyDataSetChanged();
        }
    }

    public PlaylistItemClickListener(PlaylistAdapter2 playlistAdapter, int position1) {
        adapter = playlistAdapter;
        position = position1;
    }
}
