package app.media.video.download;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.DownloadListener;

import java.util.Locale;

/**
 * The views of one episode's download row, told of the download by FileDownloadService (on the
 * main thread). State: 0 finished, 1 downloading, 2 paused, 3 waiting.
 */
public class DownloadViewHolder extends DownloadListener {
	public final String seriesId;
	public final String videoId;
	public TextView titleText;
	public TextView stateText;
	public ProgressBar progressBar;
	public ImageView stateIcon;
	public int state;
	public int progress;
	public int total;
	public String sizeText;

	public DownloadViewHolder(String seriesId, String videoId) {
		this.seriesId = seriesId;
		this.videoId = videoId;
	}

	/** A size in bytes as megabytes, e.g. 1572864 gives "1.50M". */
	public static String formatSize(int size) {
		return String.format(Locale.US, "%.2fM", size / 1048576f);
	}

	public String getVideoId() {
		return videoId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setProgress(String videoId, int progress, int total) {
		if (this.videoId.equals(videoId)) {
			this.progress = progress;
			this.total = total;
			sizeText = formatSize(total);
			refreshView();
		}
	}

	/** Shows the progress; a finished row shows no progress. */
	public void refreshView() {
		progressBar.setMax(total);
		progressBar.setProgress(progress);
		if (state != 0) {
			stateText.setText(formatSize(progress) + "/" + sizeText);
		}
	}

	public void onProgress() {
	}

	public void onCompleted() {
	}

	public void onStopped() {
	}

	public void onFailed(String message) {
	}

	@Override
	public void onProgress(String id, long completedLength, long length, long speed) {
		progress = (int) completedLength;
		total = (int) length;
		sizeText = formatSize(total);
		refreshView();
		onProgress();
	}

	@Override
	public void onComplete(String id) {
		state = 0;
		progress = total;
		refreshView();
		onCompleted();
	}

	@Override
	public void onError(String id) {
		onStopped();
	}

	@Override
	public void onFailure(String id, Throwable e) {
		onFailed(e == null ? null : e.getMessage());
	}
}
