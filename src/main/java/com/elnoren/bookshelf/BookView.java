/*
 * A shelf cell that binds a Book's title and cover, shows download progress and status, and marks
 * selection in edit mode. Download callbacks from UploadListener only record progress and post
 * numeric message codes to downloadHandler, a BookViewHandler that updates the widgets. A tap
 * chooses one of these actions in order: add a book for the placeholder, toggle selection in edit
 * mode, read a completed book, or hand pause and resume to the BookEventHandler. Covers are
 * wrapped in a CoverDrawable whose grey filter reflects the paused and loading flags.
 */
package com.elnoren.bookshelf;

import app.book.shelf.BookEventHandler;
import app.book.shelf.BookViewHandler;
import app.bookshelf.BookCoverCache;
import app.db.BookDao;
import app.document.parse.CoverFileUtils;
import app.download.UploadListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.document.Book;

import java.io.File;

/**
 * One book cell of the shelf: cover, title, download progress and the selection mark of edit mode.
 * A tap adds a book (the placeholder), selects it (edit mode), reads it, or pauses/resumes its
 * download; download events arrive as {@link UploadListener} calls and are shown by
 * {@link BookViewHandler}.
 */
public class BookView extends FrameLayout implements UploadListener, View.OnClickListener {

	public View downloadStatusView;
	public ImageView coverView;
	public TextView titleView;
	public View progressLayout;
	public ProgressBar progressBar;
	public TextView progressText;
	public ImageView statusIcon;
	public ImageView selectedView;

	public Book book;
	public BookDao bookDao;
	public BookEventHandler eventAdapter;
	public BookCoverCache coverCache;
	public Handler downloadHandler;
	public CoverDrawable coverDrawable;
	public int progress;
	public int position;
	public boolean editMode;
	public boolean adjustBookCover;

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handler is created in the constructor, on the thread that builds the view. The
		// message codes sent below are interpreted by BookViewHandler.
		downloadHandler = new BookViewHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The widget fields stay null until inflation finishes, so the setters that touch them
		// must run after this.
		coverView = (ImageView) findViewById(R.id.ivCover);
		titleView = (TextView) findViewById(R.id.tvBookTitle);
		progressLayout = findViewById(R.id.progressLayout);
		progressBar = (ProgressBar) findViewById(R.id.pbDownload);
		progressText = (TextView) findViewById(R.id.tvProgress);
		statusIcon = (ImageView) findViewById(R.id.ivStatus);
		downloadStatusView = findViewById(R.id.downloadStatus);
		selectedView = (ImageView) findViewById(R.id.ivSelected);
	}

	/**
	 * These static getters hand the view's inner widgets and state to code outside the class that
	 * holds only a BookView.
	 */
	public static View getProgressLayout(BookView v) {
		return v.progressLayout;
	}

	public static ProgressBar getProgressBar(BookView v) {
		return v.progressBar;
	}

	public static TextView getProgressText(BookView v) {
		return v.progressText;
	}

	public static ImageView getStatusIcon(BookView v) {
		return v.statusIcon;
	}

	public static Handler getDownloadHandler(BookView v) {
		return v.downloadHandler;
	}

	public static Book getBook(BookView v) {
		return v.book;
	}

	public static Context getViewContext(BookView v) {
		return v.getContext();
	}

	public static int getProgress(BookView v) {
		return v.progress;
	}

	public static int getDefaultStatusVisibility(BookView v) {
		// Always GONE, whatever view is passed in.
		return View.GONE;
	}

	public static BookCoverCache getCoverCache(BookView v) {
		return v.coverCache;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public void setBookDao(BookDao bookDao) {
		this.bookDao = bookDao;
	}

	public void setEventAdapter(BookEventHandler eventAdapter) {
		this.eventAdapter = eventAdapter;
	}

	public void setCoverCacheContainer(BookCoverCache coverCache) {
		this.coverCache = coverCache;
	}

	public void setAdjustBookCover(boolean adjust) {
		this.adjustBookCover = adjust;
		// FIT_XY stretches the cover to fill the frame, while FIT_CENTER keeps its aspect ratio.
		coverView.setScaleType(adjust ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
	}

	public void setCoverBackground(int resId) {
		coverView.setBackgroundResource(resId);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public CoverDrawable getCoverDrawable() {
		return coverDrawable;
	}

	/** Shows the book's title; the cover is set by bindCover. */
	public void bindBook(Book book) {
		titleView.setText(book.title);
	}

	/** Shows the cover, or the default cover while the book has none (and asks for it). */
	public void bindCover(Book book, Bitmap cover, Bitmap defaultCover) {
		setBookCover(book, cover, defaultCover);
		// The placeholder cell never asks for a cover. A real book with no cover shows the default
		// cover and asks the adapter for one.
		if (cover == null && eventAdapter != null && !BookShelf.SSId.equals(book.ssid)) {
			eventAdapter.onNoCover(book);
		}
	}

	public void setBookCover(Book book, Bitmap cover, Bitmap defaultCover) {
		Bitmap bitmap = cover != null ? cover : defaultCover;
		// If both bitmaps are null, the current drawable is left unchanged.
		if (bitmap == null) {
			return;
		}
		// The old drawable's paused and loading flags carry over, so the dimming survives a cover
		// swap.
		boolean paused = coverDrawable != null && coverDrawable.paused;
		boolean loading = coverDrawable != null && coverDrawable.loading;
		coverDrawable = new CoverDrawable(this, bitmap);
		coverDrawable.setPausedState(paused);
		coverDrawable.setLoadingState(loading);
		coverView.setImageDrawable(coverDrawable);
	}

	/** Reloads the cover from the cache or the cover file, after a cover download. */
	public void refresh() {
		if (book == null) {
			return;
		}
		// The cache is keyed by ssid. On a miss, an existing cover file is passed to the handler
		// as message 5; otherwise nothing changes.
		Bitmap cover = coverCache != null ? coverCache.get(book.ssid) : null;
		if (cover == null) {
			File file = CoverFileUtils.getCoverFile(book);
			if (file.exists()) {
				downloadHandler.obtainMessage(5, file).sendToTarget();
			}
			return;
		}
		setBookCover(book, cover, null);
	}

	public void clearState() {
		// Dropping queued messages stops stale download updates from repainting a cell that now
		// shows another book.
		downloadHandler.removeCallbacksAndMessages(null);
		progress = 0;
		progressLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		downloadStatusView.setVisibility(View.GONE);
		setBookSelected(false);
		if (coverDrawable != null) {
			coverDrawable.setPausedState(false);
			coverDrawable.setLoadingState(false);
		}
	}

	public void updateView() {
		if (book != null) {
			bindBook(book);
		}
		// The mark is shown only when the view is both in edit mode and selected.
		selectedView.setVisibility(editMode && isSelected() ? View.VISIBLE : View.GONE);
	}

	public void setInEditMode(boolean editMode) {
		this.editMode = editMode;
		updateView();
	}

	public void setBookSelected(boolean selected) {
		// The View's own selected state is the selection flag that onClick toggles.
		setSelected(selected);
		selectedView.setVisibility(editMode && selected ? View.VISIBLE : View.GONE);
	}

	/** Grey progress for a paused or failed download, the normal colour while it runs. */
	public void setProgressColor(boolean paused) {
		if (paused) {
			progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		} else {
			progressBar.getProgressDrawable().clearColorFilter();
		}
	}

	public void showProgress(String ssid, Context context, long existLen, long totalLen) {
		// Multiplies before dividing, in long arithmetic: 512 of 2048 gives 25. A total of 0 gives
		// 0.
		progress = totalLen > 0 ? (int) (existLen * 100 / totalLen) : 0;
		downloadHandler.sendEmptyMessage(0);
		// Queues message 0 and then 3 or 4, chosen by book.completed; the handler runs them in
		// that order.
		downloadHandler.sendEmptyMessage(book.completed == 0 ? 3 : 4);
	}

	public void showDownloaded(String ssid) {
		downloadHandler.sendEmptyMessage(2);
	}

	public void showCompleted() {
		progressLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// Since the default status visibility is GONE, the status view is hidden.
		downloadStatusView.setVisibility(getDefaultStatusVisibility(this));
	}

	@Override
	public void onStart(String id) {
		downloadHandler.sendEmptyMessage(3);
	}

	@Override
	public void onProgress(String id, long completedLength, long length, long speed) {
		// The same percentage formula as showProgress. Widgets are not touched here; message 8
		// lets the handler update them on its own thread.
		progress = length > 0 ? (int) (completedLength * 100 / length) : 0;
		downloadHandler.sendEmptyMessage(8);
	}

	@Override
	public void onCompleted(String id) {
		downloadHandler.sendEmptyMessage(2);
	}

	@Override
	public void onError(String id, Throwable e) {
		downloadHandler.obtainMessage(7, e).sendToTarget();
	}

	@Override
	public void onCancel(String id) {
		downloadHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until both the book and the adapter are set.
		if (book == null || eventAdapter == null) {
			return;
		}
		if (BookShelf.SSId.equals(book.ssid)) {
			// In edit mode, a tap on the placeholder is ignored.
			if (!editMode) {
				eventAdapter.onAddBook();
			}
		} else if (editMode) {
			// Toggles first, then reports the new state.
			setBookSelected(!isSelected());
			eventAdapter.onSelectBook(book, isSelected());
		} else if (book.completed == 1) {
			eventAdapter.onReadBook(book.ssid, this);
		} else if (book.completed == 0) {
			eventAdapter.onCancelDL(book.ssid, this);
		} else {
			// Any completed value other than 0 or 1 resumes the download.
			eventAdapter.onReusmeDL(book.ssid, this);
		}
	}

	/** The cover, dimmed while the download is paused or running. */
	public static class CoverDrawable extends BitmapDrawable {
		/**
		 * Either flag on its own is enough to dim the cover.
		 */
		public boolean paused;
		public boolean loading;

		public CoverDrawable(View view, Bitmap bitmap) {
			super(view.getResources(), bitmap);
		}

		public void setPausedState(boolean paused) {
			this.paused = paused;
			updateFilter();
		}

		public void setLoadingState(boolean loading) {
			this.loading = loading;
			updateFilter();
		}

		private void updateFilter() {
			if (paused || loading) {
				// Multiplying by grey 128 scales each channel to about half: 200 becomes 100.
				setColorFilter(Color.argb(255, 128, 128, 128), PorterDuff.Mode.MULTIPLY);
			} else {
				clearColorFilter();
			}
		}
	}
}
