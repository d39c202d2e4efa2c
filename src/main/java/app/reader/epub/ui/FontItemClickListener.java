/*
 * Click handler for a font row's download control. With a network connection, it starts the
 * download of a font in Normal state or resets one that is DownLoading. Without a connection, it
 * shows a not-connected toast.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.BookFont;

import app.util.NetworkUtils;
import app.util.ToastUtils;

public class FontItemClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;
    public final FontListAdapter.FontViewHolder holder;
    public final int position;

    public FontItemClickListener(FontListAdapter adapter, FontListAdapter.FontViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(holder.itemView.getContext())) {
            // Any other state, such as Complete, makes the click do nothing.
            int status = FontListAdapter.getFonts(adapter).get(position).getDownLoadState();
            if (status == BookFont.State.Normal.ordinal()) {
                // Passes the row's icon and size text so the download can update them.
                FontListAdapter.dispatchDownload(adapter, position, holder.downloadIcon, holder.fontSizeText, holder.itemView.getContext());
            } else if (status == BookFont.State.DownLoading.ordinal()) {
                FontListAdapter.dispatchReset(adapter, position, holder.downloadIcon, holder.fontSizeText);
            }
        } else {
            String msg = holder.itemView.getContext().getResources().getString(R.string.lib_reader_network_unconnected);
            ToastUtils.showMessage(holder.itemView.getContext(), msg);
        }
    }
}
