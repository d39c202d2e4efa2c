/*
 * Shows one store book passed in the intent as a serialized BookInfo, with its title, author,
 * summary and cover, and lets the user download it to the shelf, open the shelf or share it.
 * DetailPage owns the page's views, a bound DownloadServiceConnection, a registered broadcast
 * receiver and the current BookListener, while DownloadHelper owns the status row that those
 * listeners update. Adding runs RedirectResolveTask, then AddToShelfCallback, then addToShelf,
 * which starts the download with a fresh BookListener. The page binds the service and registers
 * the receiver in its constructor, and release, called from onDestroy, undoes both.
 */
package com.gartetor.bookstore.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.google.inject.Inject;

import java.io.File;

import app.asynctask.BackgroundJobTask;
import app.base.BaseFragmentActivity;
import app.bookstore.home.BookCheckCallback;
import app.bookstore.home.DelayedTask;
import app.bookstore.home.AddToShelfCallback;
import app.bookstore.home.DetailShareBeanProvider;
import app.bookstore.home.DismissDialogRunnable;
import app.bookstore.home.DownloadDoneUpdater;
import app.bookstore.home.DownloadingUpdater;
import app.bookstore.home.OpdsCoverListener;
import app.bookstore.home.OpdsDetailGestureListener;
import app.bookstore.home.SsidMatchReceiver;
import app.cache.CachePaths;
import app.db.ShelfDao;
import app.document.parse.HashUtils;
import app.download.BookUtils;
import app.download.UploadListener;
import app.download.util.StringUtils;
import app.image.loader.ImageLoaderManager;
import app.opds.task.RedirectResolveTask;
import app.util.NetworkUtils;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;
import app.ui.CustomerDialog;
import download.manager.DownloadServiceConnection;

/**
 * 图书详情: a book of the store ("bookInfo") with its cover; "add" downloads it onto the shelf,
 * after which "open" shows the shelf; "share" opens the share sheet.
 */
public class OpdsBookDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * DetailPage's constructor reads this DAO, so it must already be injected when onCreate builds
	 * the page.
	 */
	@Inject
	public ShelfDao shelfDao;
	public DetailPage page;
	public DownloadHelper downloadHelper;
	public GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opds_book_detail);
		// The extra must be present and must be a BookInfo, because the page reads its title,
		// author and summary at once.
		page = new DetailPage(this, (BookInfo) getIntent().getSerializableExtra("bookInfo"));
		// Built after the page. BookListener takes this helper as its enclosing instance, so
		// listeners can only be created once this field is set.
		downloadHelper = new DownloadHelper(this);
		// Every touch reaches this detector first through dispatchTouchEvent, and the listener is
		// given the page.
		gestureDetector = new GestureDetector(this, new OpdsDetailGestureListener(page, this));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		page.addButton.setOnClickListener(this);
		page.openButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// btnAdd starts the resolve-and-download chain, btnOpen brings the shelf forward and
		// btnShare opens the share sheet. Any other registered view, which here is only btnBack,
		// ends the activity.
		if (id == R.id.btnAdd) {
			DetailPage.onDialogConfirmed(page);
		} else if (id == R.id.btnOpen) {
			Intent intent = new Intent(this, BookShelf.class);
			// If a BookShelf is already in the task, the activities above it, this one included,
			// are closed instead of a second shelf being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id == R.id.btnShare) {
			new SharePopupWindow(this, new DetailShareBeanProvider(page)).show();
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, even one a child consumes. Its result is ignored, so
		// normal dispatch always goes on.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		page.release();
		super.onDestroy();
	}

	/** The book shown, its buttons and the download that adds it to the shelf. */
	public static class DetailPage {
		public final OpdsBookDetailActivity activity;
		public final BookInfo info;
		public final View addButton;
		public final View openButton;
		public final View progressView;
		public final ImageView coverView;
		/**
		 * Bound in the constructor and unbound in release. release removes the listener only while
		 * the connection is live.
		 */
		public final DownloadServiceConnection service = new DownloadServiceConnection();
		/**
		 * Registered in the constructor for the downloaded broadcast, and given this page.
		 */
		public final BroadcastReceiver receiver = new SsidMatchReceiver(this);
		/**
		 * Created while onCreate builds the page, so it posts to the main thread, where
		 * showMessage's dismiss runs later.
		 */
		public final Handler handler = new Handler();
		/**
		 * The last dialog that showMessage opened. Each call replaces it.
		 */
		public Dialog dialog;
		/**
		 * The listener of the download that addToShelf started. release removes it from the
		 * service under this book's ssid.
		 */
		public BookListener listener;
		/**
		 * Stays -1 until setBookType stores a type.
		 */
		public int bookType = -1;
		public boolean update;

		public DetailPage(OpdsBookDetailActivity activity, BookInfo info) {
			this.activity = activity;
			this.info = info;
			addButton = activity.findViewById(R.id.btnAdd);
			openButton = activity.findViewById(R.id.btnOpen);
			progressView = activity.findViewById(R.id.pbAdd);
			coverView = (ImageView) activity.findViewById(R.id.ivCover);
			((TextView) activity.findViewById(R.id.tvTitle)).setText(info.getTitle());
			((TextView) activity.findViewById(R.id.tvAuthor)).setText(info.getAuthor());
			((TextView) activity.findViewById(R.id.tvSummary)).setText(info.summary);
			// Must come after coverView is found above, because loadCover writes into it.
			loadCover();
			// Paired with unregisterReceiver in release. Without that call the registration would
			// outlive the activity.
			activity.registerReceiver(receiver, new IntentFilter("com.belvoro.DaYiLib.opds.downloaded"));
			service.bind(activity);
			// A book already on the shelf may still be downloading: once the service is bound, its
			// download is followed on this page.
			String ssid = getSsid(this);
			// Only a valid ssid that already exists in the shelf DAO starts the check. Any other
			// book leaves the buttons as the layout sets them.
			if (BookUtils.isValidSsid(ssid) && activity.shelfDao.isExist(ssid)) {
				BackgroundJobTask check = new BackgroundJobTask();
				check.setJob(new DelayedTask(this));
				// The shelf record is read here, on the calling thread, and handed to the
				// callback. The background job is DelayedTask.
				check.setCallback(new BookCheckCallback(this, activity.shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER)));
				check.execute();
			}
		}

		/** The cached cover under the hash of its URL, else the cover loaded and then cached. */
		public final void loadCover() {
			// The cache file is named by the decimal string of the cover URL's int hash, so one
			// URL always maps to one file. For example, a hash of -42 gives the name "-42".
			String coverPath = CachePaths.getOpdsCoverPath(String.valueOf(HashUtils.hashToInt(info.getBookCover())));
			// With no cache path the method returns without even a network load.
			if (StringUtils.isEmpty(coverPath)) {
				return;
			}
			// A file that exists but fails to decode falls through to the network load below, so
			// the cover is not left blank.
			if (new File(coverPath).exists()) {
				Bitmap bitmap = ImageLoaderManager.getInstance().loadLocalBitmap(coverPath);
				if (bitmap != null) {
					coverView.setImageBitmap(bitmap);
					return;
				}
			}
			// OpdsCoverListener gets the page and the cache path that the image is meant for.
			ImageLoaderManager.getInstance().loadImage(info.getBookCover(), new OpdsCoverListener(this, coverPath));
		}

		public final void release() {
			activity.unregisterReceiver(receiver);
			// With no listener or no connection there is nothing to remove. This also covers a
			// page where no download was ever started.
			if (listener != null && service.isConnected()) {
				service.removeListener(getSsid(this), listener);
			}
			service.unbind();
		}

		public static BookInfo getInfo(DetailPage page) {
			return page.info;
		}

		public static String getSsid(DetailPage page) {
			return page.info.getSsid();
		}

		public static DownloadServiceConnection getService(DetailPage page) {
			return page.service;
		}

		public static BookListener getListener(DetailPage page) {
			return page.listener;
		}

		public static void setListener(DetailPage page, BookListener listener) {
			page.listener = listener;
		}

		/**
		 * The share subject read here is the book's category, while buildShareBean uses the title.
		 */
		public static String getSubject(DetailPage page) {
			return page.info.category;
		}

		public static Context getContext(DetailPage page) {
			return page.activity;
		}

		public static View getAddButton(DetailPage page) {
			return page.addButton;
		}

		public static View getOpenButton(DetailPage page) {
			return page.openButton;
		}

		public static View getProgressView(DetailPage page) {
			return page.progressView;
		}

		public static ImageView getCoverView(DetailPage page) {
			return page.coverView;
		}

		public static Dialog getDialog(DetailPage page) {
			return page.dialog;
		}

		public static boolean isUpdate(DetailPage page) {
			return page.update;
		}

		public static int getBookType(DetailPage page) {
			return page.bookType;
		}

		public static void setBookType(DetailPage page, int bookType) {
			page.bookType = bookType;
		}

		/** Resolves the book's download address, then AddToShelfCallback puts it on the shelf. */
		public static void onDialogConfirmed(DetailPage page) {
			// The ssid goes to the task's constructor and the book path to execute.
			// AddToShelfCallback holds the page to carry on from there.
			new RedirectResolveTask(getSsid(page), new AddToShelfCallback(page)).execute(page.info.getBookPath());
		}

		/** Starts the shelf download of the book from pdzUrl; false when the book has no ssid. */
		public static boolean addToShelf(DetailPage page, Book book, String pdzUrl) {
			// Blank covers null, empty or whitespace. In that case no download starts and the
			// current listener is kept.
			if (StringUtils.isBlank(book.ssid)) {
				return false;
			}
			book.pdzUrl = pdzUrl;
			// A new listener replaces any earlier one, so release only ever removes the latest.
			page.listener = page.new BookListener(book);
			page.service.startDownloadDefault(book, page.activity.shelfDao, page.listener);
			return true;
		}

		/** Shows the message for a second. */
		public static void showMessage(DetailPage page, int message) {
			// Each call opens a new dialog and overwrites the field, and each call posts its own
			// dismiss.
			page.dialog = new CustomerDialog(page.activity).setMessage(message);
			page.dialog.show();
			page.handler.postDelayed(new DismissDialogRunnable(page), 1000);
		}

		/** A book (type 0), linked by the query that opens it again: shareMediaType 3 with its JSON. */
		public static ShareBean buildShareBean(DetailPage page, boolean withImage) {
			ShareBean bean = new ShareBean();
			bean.setType(0);
			bean.setSubject(page.info.getTitle());
			bean.setContent(page.info.summary);
			// The book's JSON goes through encodeParam before it is appended, which makes it the
			// value of the json parameter.
			bean.setUrl("shareMediaType=3&json=" + NetworkUtils.encodeParam(page.info.toJson()));
			// With an image the bean carries the cover's URL, not a local file. Without one it
			// carries no image path.
			if (withImage) {
				bean.setImgPath(page.info.getBookCover());
			}
			return bean;
		}

		/** Follows the shelf download of the book on the page's download row. */
		public class BookListener extends DownloadHelper.DownloadCallback {
			public final Book book;

			public BookListener(Book book) {
				// A qualified superclass constructor call: the activity's downloadHelper becomes
				// the DownloadCallback's enclosing instance, so it must not be null when a
				// listener is built.
				activity.downloadHelper.super();
				this.book = book;
			}

			@Override
			public void onCompleted(String id) {
				// The shared row update runs first. Then the add button is hidden with INVISIBLE,
				// so it still keeps its space in the layout.
				super.onCompleted(id);
				addButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** The download row: status text, progress bar and the open button. */
	public static class DownloadHelper {
		public final TextView statusView;
		public final ProgressBar progressBar;
		public final View openButton;

		/**
		 * Looks up the same btnOpen view as DetailPage, so both classes hold one view.
		 */
		public DownloadHelper(OpdsBookDetailActivity activity) {
			statusView = (TextView) activity.findViewById(R.id.tvStatus);
			progressBar = (ProgressBar) activity.findViewById(R.id.pbDownload);
			openButton = activity.findViewById(R.id.btnOpen);
		}

		public static TextView getStatusView(DownloadHelper helper) {
			return helper.statusView;
		}

		public static ProgressBar getProgressBar(DownloadHelper helper) {
			return helper.progressBar;
		}

		public static View getOpenButton(DownloadHelper helper) {
			return helper.openButton;
		}

		/** Heard on the main thread: shows "downloading", then the open button. */
		public class DownloadCallback implements UploadListener {
			/**
			 * Exposes the enclosing DownloadHelper to the updaters that are constructed with this
			 * callback.
			 */
			public final DownloadHelper outer = DownloadHelper.this;

			@Override
			public void onStart(String id) {
				// The updater runs at once on the calling thread. It is not posted.
				new DownloadingUpdater(this).run();
			}

			@Override
			public void onProgress(String id, long completedLength, long length, long speed) {
			}

			@Override
			public void onCompleted(String id) {
				new DownloadDoneUpdater(this).run();
			}

			@Override
			public void onError(String id, Throwable e) {
				// The bar is hidden, but the status text stays visible to show the error string.
				progressBar.setVisibility(View.INVISIBLE);
				statusView.setText(R.string.downloading_error);
			}

			@Override
			public void onCancel(String id) {
				// Only the status text is hidden. The progress bar keeps whatever visibility it
				// had last.
				statusView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
