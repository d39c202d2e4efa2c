/*
 * Backs a list of downloadable episodes, drawing each row from its AudioItem, the VideoInfo that
 * VideoDao stores for the item's address, and the progress DownloadDao reports. Each row carries a
 * DownloadItemHolder bound to one file address. The download binder pushes progress into bound
 * holders, so getView unbinds a holder before its row is reused for another file. Positions with
 * no record can be checked for download, tracked in checkedItems and checkedCount. taskManager and
 * callback must be set before rows are drawn, because getView and bindView call them with no null
 * check.
 */
package a.c.l.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.video.db.AudioItem;
import app.video.db.DownloadDao;
import app.video.db.VideoDao;
import app.video.db.VideoInfo;
import app.video.holder.DownloadItemHolder;

import com.elnoren.video.R;
import com.elnoren.video.download.FileDownloadService;

import java.util.HashMap;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    public List<AudioItem> items;
    public LayoutInflater inflater;
    public FileDownloadService.DownloadBinder downloadBinder;
    public String savePath;
    public int displayMode = 1;
    public int itemLayout;
    /**
     * Keyed by list position, not by address, so checks stay with positions if the items change.
     */
    public HashMap<Integer, Boolean> checkedItems = new HashMap<>();
    public DownloadDao callback;
    public VideoDao taskManager;
    /**
     * Changes by one on each setChecked call and is reset by clearChecked.
     */
    public int checkedCount = 0;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        final AudioItem audioItem = items.get(position);
        // Looked up by the item's address; null means the file has no download record.
        VideoInfo videoInfo = taskManager.findByVideoId(audioItem.getAddress());

        DownloadItemHolder viewHolder;
        View convertView;
        if (recycledView == null) {
            // A new holder is tied to this item's address; a recycled row gets a new holder when
            // its item changes.
            viewHolder = new DownloadViewHolder(savePath, audioItem.getAddress());
            convertView = inflater.inflate(itemLayout, null);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.tvNum);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbDownloadSize);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.ivDownloadArrow);
            convertView.setTag(viewHolder);
        } else {
            convertView = recycledView;
            viewHolder = (DownloadItemHolder) convertView.getTag();
            // the recycled row showed another file: detach the holder from it
            if (!viewHolder.getFileId().equals(audioItem.getAddress())) {
                // Unbinding first stops the binder from pushing the old file's progress into this
                // reused row.
                downloadBinder.unbindHolder(viewHolder.getFileId(), viewHolder);
                DownloadItemHolder oldHolder = viewHolder;
                viewHolder = new DownloadViewHolder(savePath, audioItem.getAddress());
                // The new holder takes over the views already found, so findViewById is not
                // repeated.
                viewHolder.numberView = oldHolder.numberView;
                viewHolder.progressBar = oldHolder.progressBar;
                viewHolder.arrowView = oldHolder.arrowView;
                convertView.setTag(viewHolder);
            }
        }

        // bindView runs for new and recycled rows alike, so state left from a previous item is
        // overwritten.
        bindView(audioItem, videoInfo, viewHolder, position);
        viewHolder.numberView.setText(audioItem.getItemNumber());
        return convertView;
    }

    public void bindView(AudioItem audioItem, VideoInfo videoInfo, DownloadItemHolder viewHolder, int position) {
        // A status of -1 is treated like a missing record: the row shows only its checked state.
        if (videoInfo != null && videoInfo.getStatus().intValue() != -1) {
            viewHolder.setState(videoInfo.getStatus().intValue());
            // status 0: download finished
            if (videoInfo.getStatus().intValue() == 0) {
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax());
            } else {
                if (videoInfo.getStatus().intValue() == 1) {
                    // A record with status 1 whose task is not running in the binder restarts the
                    // download with this holder, bringing the service in line with the database.
                    if (downloadBinder != null && !downloadBinder.isDownloading(videoInfo.getTaskId())) {
                        downloadBinder.startDownload(videoInfo, viewHolder);
                    }
                }

                // Progress is drawn only when both the stored position and the total length are
                // known (above -1); otherwise the bar keeps its current value.
                int progress = callback.getTotalPos(audioItem.getAddress());
                int maxProgress = videoInfo.getTotalLength();
                if (progress > -1 && maxProgress > -1) {
                    if (downloadBinder != null) {
                        downloadBinder.bindHolder(audioItem.getAddress(), viewHolder);
                    }
                    viewHolder.updateProgress(audioItem.getAddress(), progress, maxProgress);
                }
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                // 1: downloading, 2: paused, 3: waiting
                if (viewHolder.getState() == 1) {
                    viewHolder.arrowView.setImageResource(R.drawable.video_downloading);
                } else if (viewHolder.getState() == 2) {
                    viewHolder.arrowView.setImageResource(R.drawable.video_download_pause);
                } else if (viewHolder.getState() == 3) {
                    viewHolder.arrowView.setImageResource(R.drawable.video_download_wait);
                }
            }
        } else {
            // A row with no record shows the download arrow only when checked, and its progress
            // and state are reset so a recycled row shows nothing of its last file.
            if (isChecked(position)) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.arrowView.setImageResource(R.drawable.video_download_arrow);
            } else {
                viewHolder.arrowView.setVisibility(View.GONE);
            }

            viewHolder.progressBar.setProgress(0);
            viewHolder.setState(-1);
        }
    }

    public int getCheckedCount() {
        return this.checkedCount;
    }

    public void setDownloadListener(FileDownloadService.DownloadBinder binder) {
        this.downloadBinder = binder;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isChecked(int position) {
        Boolean result = checkedItems.get(position);
        // A position that was never set counts as unchecked.
        return result != null && result;
    }

    public void setChecked(int position, boolean checked) {
        if (checked) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        checkedItems.put(position, checked);
        // notifyDataSetChanged redraws the rows so the arrows follow the new checked state.
        notifyDataSetChanged();
    }

    public void clearChecked() {
        checkedItems.clear();
        checkedCount = 0;
        notifyDataSetChanged();
    }

    public void setCallback(DownloadDao callback) {
        this.callback = callback;
    }

    public void setTaskManager(VideoDao taskManager) {
        this.taskManager = taskManager;
    }

    public DownloadAdapter(Context context, List<AudioItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = R.layout.video_download_list_item;
    }


    /**
     * Writes holder callbacks back to the database and the list; fileId is the item address the
     * holder was made for.
     */
    class DownloadViewHolder extends DownloadItemHolder {
        public DownloadViewHolder(String savePath, String fileId) {
            super(savePath, fileId);
        }

        @Override
        public void onDownloadFinished() {
            super.onDownloadFinished();
            // Status 0 marks the file finished, which bindView draws as a full bar with no arrow.
            taskManager.updateStatus(fileId, 0);
        }

        @Override
        public void onProgressChanged() {
            super.onProgressChanged();
            // Stores the downloaded size so a later redraw can show the progress again.
            taskManager.updateCount(fileId, downloadedSize);
        }

        @Override
        public void onDownloadCanceled() {
            super.onDownloadCanceled();
            // The record is read before it is deleted because removeDownload needs it; the holder
            // is then set to -1, the record deleted, and the list redraws the row as not queued.
            VideoInfo videoInfo = taskManager.findByVideoId(fileId);
            downloadBinder.removeDownload(videoInfo);
            videoInfo.setStatus(-1);
            setState(-1);

            taskManager.deleteVideo(fileId);
            notifyDataSetChanged();
        }
    }
}
