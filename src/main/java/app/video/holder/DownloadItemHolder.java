/*
 * Holds one download row's views and state, updating them from progress, completion and failure
 * callbacks. onProgress stores the byte counts, refreshView pushes them into the bar and the size
 * text, and then the empty hook methods run so subclasses can react. setProgress filters updates
 * by videoId, but the DownloadListener callbacks accept any id.
 */
package app.video.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.DownloadListener;

import java.util.Locale;

/**
 * The views of one episode's download row, told of the download by FileDownloadService (on the
 * main thread). State: 0 finished, 1 downloading, 2 paused, 3 waiting. The course list's rows
 * (seriesId, videoId) show a title and a state text; DownloadAdapter's rows (save folder, file id:
 * the episode's address) show a number and an arrow.
 */
public class DownloadItemHolder extends DownloadListener {
	public final String seriesId;
	public final String videoId;
	/**
	 * This constructor copies videoId into fileId, so both names refer to the same id.
	 */
	protected final String fileId;
	public TextView titleText;
	public TextView stateText;
	public TextView numberView;
	public ProgressBar progressBar;
	public ImageView stateIcon;
	public ImageView arrowView;
	public int state;
	/**
	 * progress and total are byte counts; refreshView uses them as the bar's progress and maximum.
	 */
	public int progress;
	protected int downloadedSize;
	public int total;
	public String sizeText;

	public DownloadItemHolder(String seriesId, String videoId) {
		this.seriesId = seriesId;
		this.videoId = videoId;
		this.fileId = videoId;
	}

	/** A size in bytes as megabytes, e.g. 1572864 gives "1.50M". */
	public static String formatSize(int size) {
		// Locale.US keeps the decimal point a dot, whatever the device language.
		return String.format(Locale.US, "%.2fM", size / 1048576f);
	}

	public String getVideoId() {
		return videoId;
	}

	public String getFileId() {
		return fileId;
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
		// Updates aimed at another video are ignored. A null id never matches, because equals is
		// called on this.videoId.
		if (this.videoId.equals(videoId)) {
			this.progress = progress;
			this.total = total;
			sizeText = formatSize(total);
			refreshView();
		}
	}

	/**
	 * Forwards a file id to setProgress, which compares it against videoId. That works here
	 * because the constructor makes the two ids equal.
	 */
	public void updateProgress(String fileId, int progress, int total) {
		setProgress(fileId, progress, total);
	}

	/** Shows the progress; a finished row shows no progress. */
	public void refreshView() {
		// progressBar must be bound before the first update arrives. stateText may stay null, and
		// a finished row (state 0) keeps its current text.
		progressBar.setMax(total);
		progressBar.setProgress(progress);
		if (state != 0 && stateText != null) {
			stateText.setText(formatSize(progress) + "/" + sizeText);
		}
	}

	/**
	 * The hooks below do nothing here. Subclasses override them, and the callbacks call them after
	 * the fields and the views are updated.
	 */
	public void onProgress() {
	}

	public void onProgressChanged() {
	}

	public void onCompleted() {
	}

	public void onDownloadFinished() {
	}

	public void onDownloadCanceled() {
	}

	public void onStopped() {
	}

	public void onFailed(String message) {
	}

	@Override
	public void onProgress(String id, long completedLength, long length, long speed) {
		// The id and the speed are not used. Lengths are cast from long to int, so values above
		// Integer.MAX_VALUE do not keep their value.
		progress = (int) completedLength;
		downloadedSize = progress;
		total = (int) length;
		sizeText = formatSize(total);
		refreshView();
		onProgress();
		onProgressChanged();
	}

	@Override
	public void onComplete(String id) {
		state = 0;
		// Filling the bar to total makes a finished row show as full even if the last progress
		// callback came in short.
		progress = total;
		refreshView();
		onCompleted();
		onDownloadFinished();
	}

	@Override
	public void onError(String id) {
		// An error runs only the onStopped hook. The state and progress values are left as they
		// were.
		onStopped();
	}

	@Override
	public void onFailure(String id, Throwable e) {
		// Passes null to onFailed when no throwable is given.
		onFailed(e == null ? null : e.getMessage());
	}
}
