package app.home;

import android.content.Context;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.List;

/**
 * Grid of subscribed audio series; the series the player holds (its uuid is the channel author)
 * is marked as loading or playing.
 */
public class RssChannelAdapter extends CoverGridAdapter {

    public String selectedId;
    public boolean loading;

    public RssChannelAdapter(Context context, List<RssChannelInfo> channels) {
        super(context, channels);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void bindTitle(ViewHolder holder, RssChannelInfo channelInfo) {
        super.bindTitle(holder, channelInfo);
        if (selectedId != null && selectedId.equals(channelInfo.getAuthor())) {
            holder.subtitle.setText(loading ? R.string.audio_loading : R.string.audio_playing);
        } else {
            holder.subtitle.setText("");
        }
    }
}
