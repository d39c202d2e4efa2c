/*
 * List adapter that shows RSS collections with a download status icon and text. The row's look is
 * chosen from getDownloadStatus(): one of three negative codes, a percentage from 0 to 99, or 100.
 * Values outside these leave the recycled row as it was last drawn.
 */
package app.feedback.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssDownloadCollectionsInfo;

import java.util.List;

public class RssDownloadAdapter extends BaseAdapter {

    public List<RssDownloadCollectionsInfo> items;
    public LayoutInflater inflater;

    public RssDownloadAdapter(Context context, List<RssDownloadCollectionsInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RssDownloadCollectionsInfo collectionInfo = items.get(position);
        ViewHolder holder = null;
        // Views are found once per inflated row and cached in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rss_download_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.collection_title);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_download_status);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_download_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(collectionInfo.getTitle());
        if (collectionInfo.getDownloadStatus() == -1) {//下载准备
            holder.iconView.setBackgroundResource(R.drawable.f_row_download_pre);
            holder.statusView.setVisibility(View.GONE);
        } else if (collectionInfo.getDownloadStatus() == -2) {//下载失败
            holder.iconView.setBackgroundResource(R.drawable.f_row_down_fail);
            // The text is set, but the view is hidden, so none of it shows for this status.
            holder.statusView.setVisibility(View.GONE);
            holder.statusView.setText("下载失败");
        } else if (collectionInfo.getDownloadStatus() == -3) {//取消下载
            // Only the text changes here. The icon and the text's visibility stay as last set on
            // this recycled row.
            holder.statusView.setText("取消下载");
        } else if (collectionInfo.getDownloadStatus() >= 0
                && collectionInfo.getDownloadStatus() < 100) {
            // For a status of 42, for example, this shows the downloading icon with the visible
            // text "42%".
            holder.iconView.setBackgroundResource(R.drawable.f_row_downloading);
            holder.statusView.setText(collectionInfo.getDownloadStatus() + "%");
            holder.statusView.setVisibility(View.VISIBLE);
        } else if (collectionInfo.getDownloadStatus() == 100) {
            // At exactly 100 the text is hidden and the success icon is shown.
            holder.statusView.setVisibility(View.GONE);
            holder.iconView.setBackgroundResource(R.drawable.f_row_download_success);
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        public TextView titleView;
        public TextView statusView;
        public ImageView iconView;
    }
}
