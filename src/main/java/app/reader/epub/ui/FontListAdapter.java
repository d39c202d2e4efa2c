/*
 * Lists downloadable reading fonts, marks the selected one and runs a download per row. Binding
 * shows each font's preview image, picked by text scale, and checks the local font file against
 * the recorded size to decide whether the download icon is shown. The static helpers let outside
 * listeners reach the adapter's fields and its download methods: downloadFont starts a
 * FontDownloadTask and records it by position in downloadTasks, resetFont restores the row and
 * cancels that task, and cancelTask removes it. Row 0 is a special entry with no preview image,
 * size or download.
 */
package app.reader.epub.ui;

import app.common.util.CloudSyncChecker;
import app.mark.sync.CacheDirs;
import app.common.util.CollectionUtils;
import app.common.util.DownloadListener;
import app.common.util.FileDownloadTask;
import app.common.util.TextZoomConverter;
import app.epub.db.BookDataManager;
import app.image.loader.ImageLoaderManager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.BookFont;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体列表适配器
 * 负责字体列表的数据管理和界面渲染
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    /**
     * Replaced by the list passed to the constructor; selectedPosition and the keys in
     * downloadTasks index into it.
     */
    public List<BookFont> fonts = new ArrayList<>();
    /**
     * Adapter position of the highlighted font; it defaults to 0, the first entry.
     */
    public int selectedPosition;
    public FontSelectListener listener;
    /**
     * 当前正在执行的下载任务列表，每一项都是一个{position: DownLoadTask}映射
     */
    public List<Map<String, FontDownloadTask>> downloadTasks = new ArrayList<>();
    /**
     * Chooses the preview image: 2.0 or less loads the 2x image, anything larger the 3x image.
     */
    public float textScale;

    public FontListAdapter(List<BookFont> fonts, float textScale) {
        this.fonts = fonts;
        this.textScale = textScale;
    }

    // 供外部监听器调用的访问方法
    public static List<BookFont> getFonts(FontListAdapter adapter) {
        return adapter.fonts;
    }

    public static int getSelectedPosition(FontListAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static FontSelectListener getListener(FontListAdapter adapter) {
        return adapter.listener;
    }

    public static void dispatchDownload(FontListAdapter adapter, int position, ImageView icon, TextView textView,
                                     Context context) {
        adapter.downloadFont(position, icon, textView, context);
    }

    public static void dispatchReset(FontListAdapter adapter, int position, ImageView downloadIcon,
                                     TextView fontSizeText) {
        adapter.resetFont(position, downloadIcon, fontSizeText);
    }

    public static void dispatchCancel(FontListAdapter adapter, int position) {
        adapter.cancelTask(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lib_reader_item_font_download, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, final int position) {
        // An empty list binds nothing, so no click listeners are attached.
        if (CollectionUtils.isEmpty(fonts)) {
            return;
        }
        final BookFont font = fonts.get(position);

        holder.fontNameText.setText(font.getName());
        holder.fontSizeText.setText(CloudSyncChecker.formatSize(font.getFileSize(), 2));
        final ImageView downloadView = holder.downloadIcon;
        TextView fontSizeTextView = holder.fontSizeText;
        ImageView fontNameIconView = holder.fontNameIcon;
        TextView fontNameTextView = holder.fontNameText;
        // Row 0 shows its name as text; other rows show the name as a preview image.
        if (position == 0) {
            fontNameIconView.setVisibility(View.GONE);
            fontNameTextView.setVisibility(View.VISIBLE);
        } else {
            fontNameIconView.setVisibility(View.VISIBLE);
            fontNameTextView.setVisibility(View.GONE);
        }
        // The selected row is tinted with the primary color; image tinting needs API 21
        // (LOLLIPOP), so older devices keep the untinted preview.
        if (position == selectedPosition) {
            fontNameTextView.setTextColor(
                    holder.rootView.getContext().getResources().getColor(R.color.lib_reader_colorPrimary));
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.fontNameIcon.setImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(holder.rootView.getContext(),
                                R.color.lib_reader_colorPrimary)));
                holder.fontNameIcon.setImageTintMode(PorterDuff.Mode.SRC_IN);
            }
            fontSizeTextView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
        } else {
            // Unselected rows show size and download icon, except row 0, which never shows them.
            if (position != 0) {
                fontSizeTextView.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.VISIBLE);
            } else {
                fontSizeTextView.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            }
            holder.selectIcon.setVisibility(View.GONE);
            fontNameTextView.setTextColor(
                    holder.rootView.getContext().getResources().getColor(R.color.lib_reader_color_333333));
        }
        // This block runs after the selection branch, so for rows past 0 the download state alone
        // decides whether size and icon are shown, the selected row included.
        if (position > 0) {
            //根据缩放比例加载字体预览图
            ImageLoaderManager.getInstance().displayImage(CloudSyncChecker.toFullUrl(textScale <= 2.0f ? font.getImage2x() : font.getImage3x()), fontNameIconView);
            //更新本地下载状态
            downloadView.setTag(position);
            // A font counts as downloaded only when it has a database record and its file, named
            // objectId plus a dot plus suffix, exists with at least the recorded size; e.g. a
            // 1024-byte file for a 2048-byte font still shows the download icon.
            BookFont downFont = BookDataManager.getInstance(holder.itemView.getContext()).queryBookFont(font.getObjectId());
            boolean isFileDownloaded = false;
            if (downFont != null) {
                isFileDownloaded = false;
                File file = TextZoomConverter.getFontFile(holder.itemView.getContext(), downFont.getObjectId() + "." + downFont.getSuffix());
                if (file != null && file.exists()) {
                    if (file.length() >= downFont.getFileSize()) {
                        isFileDownloaded = true;
                    }
                }
            }
            if (isFileDownloaded) {
                downloadView.setVisibility(View.GONE);
                fontSizeTextView.setVisibility(View.GONE);
            } else {
                downloadView.setVisibility(View.VISIBLE);
                fontSizeTextView.setVisibility(View.VISIBLE);
            }
        }
        // New listeners are made on every bind so each captures the current holder and position.
        downloadView.setOnClickListener(new FontItemClickListener(this, holder, position));
        holder.rootView.setOnClickListener(new FontSelectClickListener(this, position, holder));
    }

    /**
     * 开始下载字体
     */
    public final void downloadFont(int position, ImageView icon, TextView textView, Context context) {
        //仅在正常状态下开始下载
        if (fonts.get(position).getDownLoadState() == BookFont.State.Normal.ordinal()) {
            //更新字体下载状态为正在下载中
            fonts.get(position).setDownLoadState(BookFont.State.DownLoading.ordinal());
            // The icon switches to pause and the text to 0 percent before the task starts; mkdirs
            // runs on each start and does nothing when the font directory already exists.
            icon.setImageResource(R.mipmap.lib_reader_font_pause);
            textView.setText(String.format(context.getResources().getString(R.string.lib_reader_font_downloading), 0) + "%");
            CacheDirs.getFontDir(context).mkdirs();
            // The task receives three string parameters in order, download link, object id and
            // suffix, and runs on the shared thread pool so several fonts can download at once.
            FontDownloadTask downloadTask =
                    new FontDownloadTask(context, new FontDownloadCallback(this, position, textView, context, icon));
            //开始下载任务
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    fonts.get(position).getDownloadLink(),
                    fonts.get(position).getObjectId(),
                    fonts.get(position).getSuffix());

            // Each start adds a new single-entry map keyed by the position as a string. resetFont
            // and cancelTask look through every map for the position.
            Map<String, FontDownloadTask> map = new HashMap<>();
            //将下载任务和列表中的位置关联，方便后面任务取消时找到对应的item
            map.put(String.valueOf(position), downloadTask);
            // Because downloads start only from the Normal state, repeated clicks during a
            // download add no extra entry.
            downloadTasks.add(map);
        }
    }

    /**
     * 重置字体显示状态
     */
    public final void resetFont(int position, ImageView downloadIcon, TextView fontSizeText) {
        // Restores the row to its not-downloaded look and the Normal state before touching the
        // task list, so the row is reset even when no task is found.
        downloadIcon.setImageResource(R.mipmap.lib_reader_font_download);
        fontSizeText.setVisibility(View.VISIBLE);
        //设置显示的字体大小
        fontSizeText.setText(CloudSyncChecker.formatSize(fonts.get(position).getFileSize(), 2));
        //设置字体下载状态为正常状态
        fonts.get(position).setDownLoadState(BookFont.State.Normal.ordinal());
        //如果没有下载任务就直接返回
        if (CollectionUtils.isEmpty(downloadTasks)) {
            return;
        }
        if (downloadTasks.size() > 0) {
            //取出该下载任务
            FontDownloadTask task = null;
            // Takes the first map holding this position's key; e.g. with entries for positions 1
            // and 3, position 3 stops at the second map.
            for (Map<String, FontDownloadTask> map : downloadTasks) {
                task = map.get(String.valueOf(position));
                if (task != null) {
                    break;
                }
            }
            // cancelDownload(true) is called on the task first, then cancelTask also cancels it
            // and removes its entry.
            if (task != null) {
                //取消下载
                task.cancelDownload(true);
                //取消任务
                cancelTask(position);
            }
        }
    }

    /**
     * 取消下载任务
     */
    public final void cancelTask(int position) {
        // Returns early on an empty list, leaving nothing to look up or remove.
        if (CollectionUtils.isEmpty(downloadTasks)) {
            return;
        }
        if (downloadTasks.size() > 0) {
            // Only the first matching entry is removed; returning right after remove(i) keeps the
            // loop from reading shifted indices.
            for (int i = 0; i < downloadTasks.size(); i++) {
                //取出下载任务
                FontDownloadTask task = downloadTasks.get(i).get(String.valueOf(position));
                if (task != null) {
                    task.cancel(true);
                    //取消任务
                    downloadTasks.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * 字体项ViewHolder
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView fontNameText;
        public TextView fontSizeText;
        public ImageView downloadIcon;
        public ImageView selectIcon;
        public View rootView;
        public ImageView fontNameIcon;

        public FontViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            fontSizeText = itemView.findViewById(R.id.fontSizeTv);
            fontNameText = itemView.findViewById(R.id.fontNameTv);
            downloadIcon = itemView.findViewById(R.id.downloadIv);
            selectIcon = itemView.findViewById(R.id.selectIv);
            fontNameIcon = itemView.findViewById(R.id.fontNameIv);
        }
    }

    /**
     * 字体选择监听器接口
     */
    public interface FontSelectListener {
        /**
         * Receives the adapter position of the chosen row.
         */
        void onFontSelected(int position);
    }

    /**
     * 设置字体选择监听器
     */
    public void setOnFontSelectListener(FontSelectListener listener) {
        // Read back through the static getListener helper.
        this.listener = listener;
    }

    /**
     * Adds no behavior to FileDownloadTask; it only fixes the element type stored in
     * downloadTasks.
     */
    private class FontDownloadTask extends FileDownloadTask {
        public FontDownloadTask(Context context, DownloadListener listener) {
            super(context, listener);
        }
    }
}
