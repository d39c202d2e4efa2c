package a.c.l.player;

import android.view.View;

public class PlaylistItemClickListener implements android.view.View.OnClickListener {
    public final int position;
    public final PlaylistAdapter adapter;

    public PlaylistItemClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PlaylistAdapter.ItemClickListener listener = adapter.itemClickListener;
        // Selection is moved and the list redrawn only when the listener accepts the click by
        // returning true.
        if (listener != null && listener.onItemClick(position)) {
            PlaylistAdapter.applySelectedIndex(adapter, position);
            adapter.notifyDataSetChanged();
        }
    }
}
