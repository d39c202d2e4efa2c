/*
 * Download listener for one row of the font list. It updates that row's text, its icon and the
 * font's download state as the download reports progress and finishes. On success it checks the
 * file at the expected path against the font's declared size. A match marks the font Complete,
 * hides the row's download controls and saves the font; a mismatch resets the row and deletes the
 * file. Cancel, error and stop return the state to Normal.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.BookFont;

import java.io.File;

import app.mark.sync.CacheDirs;
import app.epub.db.BookDataManager;
import app.common.util.CloudSyncChecker;
import app.common.util.DownloadListener;

public class FontDownloadCallback implements DownloadListener {
    public final TextView text;
    public final Context context;
    /**
     * Index into the adapter's font list, fixed when the listener is created; every state lookup
     * and update uses it.
     */
    public final int position;
    public final FontListAdapter adapter;
    public final ImageView icon;

    public FontDownloadCallback(FontListAdapter adapter, int position, TextView text, Context context, ImageView icon) {
        this.adapter = adapter;
        this.position = position;
        this.text = text;
        this.context = context;
        this.icon = icon;
    }

    @Override
    public void onProgress(int percent) {
        // Progress is shown only while the font is still marked DownLoading, so callbacks that
        // arrive after a reset leave the row alone.
        if (FontListAdapter.getFonts(adapter).get(position).getDownLoadState() == BookFont.State.DownLoading.ordinal()) {
            String string = context.getResources().getString(R.string.lib_reader_font_downloading);
            // The percent fills the format string and a percent sign is appended, so 42 yields the
            // formatted text followed by %.
            text.setText(String.format(string, percent) + "%");
        }
    }

    @Override
    public void onSuccess() {
        BookFont font = FontListAdapter.getFonts(adapter).get(position);
        File dfs = CacheDirs.getFontDir(context);
        // The downloader writes the font as dir/objectId.suffix.
        String fontPath = dfs + File.separator + font.getObjectId() + "." + font.getSuffix();
        font.setFontPath(fontPath);
        File fontFile = new File(fontPath);
        // If no file exists at the path, nothing else changes: the state stays as it was, and the
        // path remains set on the font.
        if (fontFile.exists()) {
            // a size mismatch means the download is incomplete
            if (fontFile.length() == font.getFileSize()) {
                text.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                FontListAdapter.dispatchCancel(adapter, position);
                FontListAdapter.getFonts(adapter).get(position).setDownLoadState(BookFont.State.Complete.ordinal());
                BookDataManager.getInstance(context).insertBookFont(font);
            } else {
                FontListAdapter.getFonts(adapter).get(position).setDownLoadState(BookFont.State.Normal.ordinal());
                text.setVisibility(View.VISIBLE);
                // Restores the size label and download icon, so the row looks as it did before the
                // download.
                text.setText(CloudSyncChecker.formatSize(font.getFileSize(), 2));
                icon.setVisibility(View.VISIBLE);
                fontFile.delete();
            }
        }
    }

    @Override
    public void onCancel() {
        FontListAdapter.dispatchCancel(adapter, position);
        FontListAdapter.getFonts(adapter).get(position).setDownLoadState(BookFont.State.Normal.ordinal());
    }

    @Override
    public void onError() {
        // Unlike cancel and stop, an error only resets the state and does not call dispatchCancel.
        FontListAdapter.getFonts(adapter).get(position).setDownLoadState(BookFont.State.Normal.ordinal());
    }

    @Override
    public void onStop() {
        FontListAdapter.getFonts(adapter).get(position).setDownLoadState(BookFont.State.Normal.ordinal());
        FontListAdapter.dispatchCancel(adapter, position);
    }
}
