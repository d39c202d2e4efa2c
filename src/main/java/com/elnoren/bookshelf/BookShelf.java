/*
 * Runs the bookshelf screen: shelf rows are read from the shelf content provider into a cursor
 * that one BookAdapter feeds to both a grid and a list view, filtered by the current classify id
 * and ordered by orderBy and update time. Book views call back through the BookEventHandler
 * methods to read, select, cancel or resume books. Resuming a download either asks the path server
 * for a download URL through PathRequestCallback, which retries on code 300 and then hands the
 * book to the download service connection, or starts the download directly from the stored
 * protocol. Edit mode, the add-book popup, barcode scanning with its camera permission and login
 * round trip, and the recent-reading header are driven from the same activity. The selected
 * classify and the view style are saved to SharedPreferences when the screen pauses or stops.
 */
package com.elnoren.bookshelf;

import app.base.BaseApplication;
import com.app.base.util.AppStorage;
import app.base.util.Logger;
import app.download.util.StringUtils;
import app.ui.CustomerDialog;
import app.db.BookDao;
import app.db.BookListDao;
import app.db.ClassifyDao;
import app.db.ShelfDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.document.parse.CoverFileUtils;
import app.download.UploadListener;
import download.manager.DownloadServiceConnection;
import download.manager.TaskRegistry;
import download.index.ResumableTask;
import app.download.util.DownloadActions;
import app.http.async.HttpAsyncClientProvider;
import app.pathserver.BookPathRequestHelper;
import app.pathserver.PathBookInfo;
import app.book.shelf.BatchDeleteListener;
import app.book.shelf.BookServiceHolder;
import app.book.shelf.BookAdapter;
import app.book.shelf.DismissClickListener;
import app.book.shelf.DeleteBookClickListener;
import app.book.shelf.DismissLoadingRunnable;
import app.book.shelf.ProtocolCallback;
import app.book.shelf.PathExpiredCallback;
import app.book.shelf.GridItemListener;
import app.book.shelf.HideAnimationListener;
import app.book.shelf.RecentBooksAdapter;
import app.book.shelf.ScanConfirmListener;
import app.book.shelf.SearchBar;
import app.book.shelf.SetDeleteCountRunnable;
import app.book.shelf.SearchableShelfActivity;
import app.book.shelf.BookEventHandler;
import app.book.shelf.ShelfFlingListener;
import app.book.shelf.ShowAnimationListener;
import app.book.shelf.UpdateOrderThread;
import app.book.shelf.WindowListener;
import app.bookimport.AddBookMenu;
import app.book.provider.ContentBookStore;
import app.book.provider.ShelfProvider;
import app.scan.util.StorageUtils;
import app.util.AppLog;
import org.apache.commons.io.FileUtils;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;
import app.ui.widget.WaitDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.bookshelf.view.RecentViewGroup;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.document.Book;
import com.elnoren.document.Classify;
import com.elnoren.download.service.DownloadService;
import com.elnoren.torvatra.AcceptFileService;
import com.elnoren.pathserver.AsynPathRequest;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The activity is also its own BookEventHandler provider, since get returns this, so objects built
 * with it call back into this activity for shelf actions.
 */
@Singleton
public class BookShelf extends SearchableShelfActivity implements BookEventHandler,
		Provider<BookEventHandler>, SearchBar.SearchListener, View.OnClickListener {
	public static final String TAG = BookShelf.class.getSimpleName();

	/**
	 * startISBNLoading looks for this marker and for GEDE anywhere in scanned text, and sends any
	 * match straight to showTip without the feature check.
	 */
	public static final String touchMachine = "BORROWMACHINE:";

	public static final String GEDE = "GEDE:";

	/**
	 * The ssid under which initAddBtn stores the placeholder add-book entry in both the book table
	 * and the shelf table.
	 */
	public static String SSId = "1111";

	/**
	 * getActiveListView uses the list view only when bookStyle is STYLE_LIST and the grid for any
	 * other value.
	 */
	public static final int STYLE_SHELF = 0;

	public static final int STYLE_LIST = 1;

	/**
	 * onActivityResult treats this code as the reader returning and records the reading position
	 * from its result.
	 */
	public static final int BOOK_OPEN_REQUEST_CODE = 0;

	/**
	 * 0x3df is 991, so LOGIN_REQUEST_CODE is 992 and CAPTURE_LOADING_CODE (0x3e1) is 993, and the
	 * three request codes stay distinct in onActivityResult.
	 */
	public static final int CAPTURE_REQUEST_CODE = 0x3df;

	public static final int LOGIN_REQUEST_CODE = CAPTURE_REQUEST_CODE + 1;

	public static final int CAPTURE_LOADING_CODE = 0x3e1;
	  public static final int LOADING_BORROWING_INFORMATION = 500;
	public static final int LOADING_FROM_WEIXIN = 1001;
	/**
	 * Passed to requestPermissions in scan and matched again in onRequestPermissionsResult.
	 */
	public int REQUEST_CODE_PERMISSION = 1;	
	/**
	 * Shown when a book is opened, with a DismissLoadingRunnable posted 1000 ms later, and
	 * dismissed again in onStop.
	 */
	public WaitDialog loadingDialog;

	/**
	 * Written to preferences under "bookStyle" in onStop.
	 */
	public int bookStyle = STYLE_SHELF;

	public GridView booksGridView;

	public ListView booksListView;

	public View booksGridContainer;

	public View booksListContainer;

	/**
	 * Created in initBookShelf, so onResume, onNewIntent and both receivers depend on onCreate
	 * having run first.
	 */
	public BooksViewWrapper booksViewWrapper;

	/**
	 * Tells registered window listeners when the screen is shown (onResume) or hidden (onPause).
	 */
	public WindowEventDispatcher windowEventMgr = new WindowEventDispatcher();

	/**
	 * Holds a classify uuid, or null for unclassified books. The start value "unknown" is not
	 * null, so the first switchClassify(null) does not return early and still runs the "classify
	 * is null" query.
	 */
	public String classifyId = "unknown";

	public TextView tvTitle;

	public Button btnCance;

	public Button btnDel;

	public ImageView btnAdd;

	public ImageView btnDone;

	public ImageView btnScan;

	public Button btnBack;

	/**
	 * Owned by this activity: updateBooksCursor and onDestroy close it before it is dropped.
	 */
	public Cursor booksCursor;

	@Inject
	public HttpAsyncClientProvider httpClientProvider;
	@Inject
	public AsynPathRequest pathClient;

	// 是否在编辑状态
	public boolean startClassifyWithEdit = false;

	/**
	 * Checked once in onCreate to decide whether the placeholder add-book entry is created.
	 */
	public boolean isInitAddBtn = true;

	@Inject
	public BookDao bookDao;

	@Inject
	public ShelfDao shelfDao;
	@Inject
	public BookListDao recentDao;

	@Inject
	public SharedPreferences preferences;

	/**
	 * Filled and emptied by onSelectBook in edit mode and cleared by setInEditState. onClickDelete
	 * works on a copy of it.
	 */
	public Set<Book> seletedBooks;

	public PathExpiredHandler pathExpiredHandler;

	/**
	 * Bound in onCreate and released in onDestroy. Starts book downloads and the separate cover
	 * downloads.
	 */
	public DownloadServiceConnection bookDownloadprovider;

	/**
	 * Registered in initBookShelf and unregistered in onDestroy, as is coverReceiver.
	 */
	public ResumeDownloadBroadcastReceiver RDReceiver = null;

	public CoverBroadcastReceiver coverReceiver = null;

	public IntentFilter dlFilter, coverFilter;

	@Inject
	public RecentBooksAdapter recentAdapter;

	public RecentViewGroup recentContainer;

	public TextView tvNoRecentBook;

	/**
	 * Every touch passes through it first in dispatchTouchEvent.
	 */
	public GestureDetector gestureDetector;

	public MenuDismissListener menuPopupDismissListener;

	/**
	 * onAddBook shows this popup when it is not showing and dismisses it when it is.
	 */
	public AddBookMenu menuPopup;

	/**
	 * Faded in when the add-book menu opens and faded out by MenuDismissListener when it closes.
	 */
	public View shelf_root;

	/**
	 * Bound in onCreate, then unbound and set to null in onDestroy, so a second unbind is skipped.
	 */
	public LoginServiceConnection loginServiceConnection;

	/**
	 * Scanned code kept across the login round trip: startISBNLoading sets it, and the
	 * LOGIN_REQUEST_CODE result shows it and clears it.
	 */
	public String isbn;

	/**
	 * While this is null, isLocalLibraryBook returns false for every path, so deleteLocalBook
	 * never skips a file as a library file.
	 */
	public String extHomeFolderPath;

	/**
	 * onReadBook does nothing while this is false.
	 */
	public boolean canOpenBook = true;

	@Inject
	public ClassifyDao classifyDao;

	@Inject
	public BookAdapter booksAdapter;

	/**
	 * The grid and its container come from the content view, while the list container is created
	 * from its own layout and the list view is looked up inside it. This must run after
	 * setContentView, and the init methods called afterwards use every field set here.
	 */
	@Override
	@SuppressLint("NewApi")
	public void injectViews() {
		super.injectViews();
		booksGridContainer = view(R.layout.bookshelf_grid);
		booksGridView = (GridView) view(R.id.bookshelf);

		booksListContainer = create(R.layout.bookshelf_list);
		booksListView = (ListView) view(booksListContainer, R.id.booklist);
		btnAdd = (ImageView) view(R.id.ivAddBook);
		btnAdd.setImageResource(R.drawable.add_book_icon);
		btnScan = (ImageView) view(R.id.ivScan);
		btnScan.setImageResource(R.drawable.iv_scanner_press);
		btnDel = (Button) view(R.id.btnRight2);
		btnBack = (Button) view(R.id.btnBack);
		btnCance = (Button) view(R.id.btnLeft);
		btnDone = (ImageView) view(R.id.btnDone);
		tvTitle = (TextView) view(R.id.tvTitle);
		shelf_root = view(R.id.shelf_root);
		btnBack.setText(R.string.book_shelf_back_text);

	}

	/**
	 * The order matters: views are injected before the placeholder entry, the recent header and
	 * the shelf are set up, and the recent header is added to the grid before initBookShelf sets
	 * the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookshelf);
		injectViews();
		loadingDialog = new WaitDialog(this, R.style.customer_dialog);
		loadingDialog.setMessage(R.string.opening_book_please_wait);

		if (isInitAddBtn) {
			initAddBtn();
		}
		initRecentShelf();
		initBookShelf();
		gestureDetector = new GestureDetector(this, new ShelfFlingListener(
				this, this));

		// Both services are started as well as bound, so they keep running on their own and not
		// only while this activity is connected.
		startService(new Intent(this, DownloadService.class));
		startService(new Intent(this, AcceptFileService.class));

		loginServiceConnection = new LoginServiceConnection();
		BookServiceHolder.getInstance().bindService(this, loginServiceConnection);
		
		((BaseApplication) getApplication()).registerService(DownloadService.class
				.getName());
		// The download connection has to be bound before the cover and book download calls made
		// from callbacks can reach the service.
		bookDownloadprovider = new DownloadServiceConnection();
		bookDownloadprovider.bind(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (booksCursor != null && !booksCursor.isClosed()) {
			booksCursor.close();
		}
		httpClientProvider.stop();
		bookDownloadprovider.release();
		unregisterReceiver(RDReceiver);
		unregisterReceiver(coverReceiver);
		if(loginServiceConnection!=null){
			BookServiceHolder.getInstance().unbindService(this, loginServiceConnection);
			loginServiceConnection = null;
		}
	}

	// Makes sure the placeholder "add book" entry exists in the book table and on the shelf
	private void initAddBtn() {
		// The entry is repaired when either row is missing. insertIfNotExist keeps the book row
		// from being duplicated, and the shelf row is added only when absent.
		if (!bookDao.exist(SSId) || !shelfDao.isExist(SSId)) {
			Book book = new Book();
			book.ssid = SSId;
			// bookType and orderBy of -1 set this entry apart from real books. With the "orderBy
			// desc" sort it is meant to come last, which is the position updateBooksCursor makes
			// undraggable.
			book.bookType = -1;
			book.pageNum = 0;
			book.startPage = 0;
			book.setCompleted(1);
			book.orderBy = -1;
			bookDao.insertIfNotExist(book);
			if (!shelfDao.isExist(SSId)) {
				shelfDao.insertShelfAddBook(book);
			}
		}
	}

	private void initBookShelf() {
		// The caller may pass a "title" extra. Without one the default bookshelf title is used.
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = getString(R.string.my_bookshelf);
		}

		tvTitle.setText(title);

		booksViewWrapper = new BooksViewWrapper();

		menuPopupDismissListener = new MenuDismissListener();

		// Both views share one adapter, so switching style needs no requery. The tags carry the
		// item layout each view uses.
		booksGridView.setAdapter(booksAdapter);
		booksGridView.setTag(R.layout.book);
		booksGridView.setOnDragListener(new GridItemListener(this));
		booksListView.setAdapter(booksAdapter);
		booksListView.setTag(R.layout.book1);

		btnDone.setVisibility(View.GONE);
		
		btnScan.setVisibility(View.VISIBLE);

		btnAdd.setVisibility(View.VISIBLE);

		btnBack.setVisibility(View.VISIBLE);

		btnAdd.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnCance.setOnClickListener(this);

		// The set must exist before switchClassify runs and before any selection callback arrives.
		seletedBooks = new HashSet<Book>();
		// An explicit "classify" extra wins. Otherwise the value onPause saved is used, and null
		// selects the unclassified books.
		String startClassifyName = getIntent().getStringExtra("classify");
		if (startClassifyName == null) {
			startClassifyName = preferences.getString("classify", null);
		}

		switchClassify(startClassifyName);

		// Only the last adapter position cannot be dragged. With 5 items that is position 4.
		// updateBooksCursor recomputes it after every requery.
		booksGridView.setUndragablePositions(new int[] { booksAdapter
				.getCount() - 1 });

		setExtHomeFolderFile();
		httpClientProvider.attach(BookShelf.this);

		// The resume receiver listens for one fixed action string that must match the check in
		// ResumeDownloadBroadcastReceiver.
		RDReceiver = new ResumeDownloadBroadcastReceiver();
		dlFilter = new IntentFilter();
		dlFilter.addAction("com.gartetor.bookshelf.BookShelf.ResumeDownloadBroadcastReceiver");

		registerReceiver(RDReceiver, dlFilter);

		coverReceiver = new CoverBroadcastReceiver();
		coverFilter = new IntentFilter(DownloadActions.ACTION_COVER_FINISHED);
		registerReceiver(coverReceiver, coverFilter);
	}
	
	public boolean isBookShelfHasBook() {
		// True as soon as the shelf table returns at least one row.
		return shelfDao.getAllshelfbooks().size()>0?true:false;
		
	}
	private void setExtHomeFolderFile() {

	}

	/**
	 * Plain prefix test: with home "/sdcard/lib", "/sdcard/lib/a.pdf" is local and
	 * "/sdcard/other/a.pdf" is not. A null home makes every path non-local.
	 */
	private boolean isLocalLibraryBook(String path) {
		String homePath = this.extHomeFolderPath;
		return homePath != null && path.startsWith(homePath);
	}

	/**
	 * Book files under the home folder are never removed. When bookPath is empty the whole parent
	 * folder of the default file is deleted, otherwise only the file itself. Download leftovers
	 * are removed in every case.
	 */
	public final void deleteLocalBook(Book book) {
		File bookFile = BookFileUtils.getDefaultBookFile(book);
		if (!isLocalLibraryBook(bookFile.getAbsolutePath()) && bookFile.exists()) {
			if (StringUtils.isEmpty(book.bookPath)) {
				FileUtils.deleteQuietly(bookFile.getParentFile());
			} else {
				FileUtils.deleteQuietly(bookFile);
			}
		}
		deleteTempFile(book);
	}

	public final void updateOrder() {
		// Each call starts a new thread.
		new UpdateOrderThread(this).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		windowEventMgr.notifyWindowResumed();
		// The shelf is requeried on every resume, which also replaces any search result left by
		// doAction.
		updateBooksCursor(classifyId);
		booksViewWrapper.runLayoutAnimation();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 近期阅读
		updateRecentBooks();
		AppLog.infoDefault("bookshelf onStart...");
	}

	@Override
	public void onStop() {
		// The dialog is dismissed here so it does not stay up over a stopped activity, for example
		// when the reader opened.
		loadingDialog.dismiss();
		// commit writes synchronously, so the style is saved before the activity stops.
		preferences.edit().putInt("bookStyle", bookStyle)
				.commit();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The first back press only leaves edit mode. The activity closes only when it was not in
		// edit mode.
		if (!cancelEditState()) {
			super.onBackPressed();
		}
	}

	private void initRecentShelf() {
		// The recent-reading row is a grid header, so it scrolls with the shelf.
		View bookShelfRecent = create(R.layout.bookshelf_recent);
		booksGridView.addHeaderView(bookShelfRecent);

		recentContainer = (RecentViewGroup) view(bookShelfRecent, R.id.recentContainer);

		tvNoRecentBook = (TextView) view(bookShelfRecent, R.id.tvNoRecentBook);

		recentContainer.setAdapter(recentAdapter);
	}

	public void updateRecentBooks() {
		// 最近阅读
		List<Book> list = recentDao.listTop(4, ContentBookStore.BOOK_MAPPER);
		recentAdapter.setBooks(list);
		if (list.size() == 0) {
			tvNoRecentBook.setVisibility(View.VISIBLE);
		} else {
			tvNoRecentBook.setVisibility(View.GONE);
		}
	}

	/**
	 * Callers pass classifyId, a classify uuid or null. The old cursor is closed before being
	 * replaced. A null value selects rows whose classify column is null. Both branches sort by
	 * orderBy, then by update time, newest first.
	 */
	public final void updateBooksCursor(String classifyName) {

		if (booksCursor != null && !booksCursor.isClosed()) {
			booksCursor.close();
		}
		booksCursor = null;
		if (classifyName != null) {
			booksCursor = this.getContentResolver().query(
					ShelfProvider.booksUri, null, "classify=?",
					new String[] { classifyName },
					"t_shelf.orderBy desc,t_shelf.updateTime desc");
		} else {
			booksCursor = this.getContentResolver().query(
					ShelfProvider.booksUri, null, "classify is null", null,
					"t_shelf.orderBy desc,t_shelf.updateTime desc");
		}
		// swapCursor leaves closing the previous cursor to the close above. The undraggable
		// position is then reset because the count may have changed.
		booksAdapter.swapCursor(booksCursor);
		booksGridView.setUndragablePositions(new int[] { booksAdapter
				.getCount() - 1 });
	}

	@Override
	public void onSelectBook(Book book, boolean selected) {
		if (seletedBooks != null) {
			if (selected) {
				seletedBooks.add(book);
			} else {
				seletedBooks.remove(book);
			}
			countSelectedNum(seletedBooks.size());
		}
	}

	public void switchClassify(String name) {
		switchClassify(name, null);
	}

	/**
	 * Traces: with classifyId null and name null nothing happens. With classifyId "unknown" and
	 * name null, classify stays null, so classifyId becomes null and the unclassified books load.
	 * A name not found by classifyDao also leads to null. A non-null name equal to the current
	 * classifyId returns early.
	 */
	public void switchClassify(String name, Set<Book> selected) {
		Classify classify = null;
		String newClassId = null;
		if (name != null) {
			classify = classifyDao.get(name);
		}
		if (classifyId == null && name == null) {
			return;
		} else {
			if (classifyId != null && classifyId.equals(name)) {
				return;
			}
			classifyId = (classify == null ? newClassId : classify.uuid);
			updateBooksCursor(classifyId);
			booksAdapter.setSelectedBooks(selected);
			booksViewWrapper.runLayoutAnimation();
		}
	}

	@Override
	public BookEventHandler get() {
		return this;
	}

	@Override
	public void onAddBook() {
		// Pressing the add button while the menu is open closes it. The dismiss listener then
		// fades shelf_root out.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			menuPopup = new AddBookMenu(this);
			menuPopup.setOnDismissListener(menuPopupDismissListener);
			menuPopup.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			shelf_root.setVisibility(View.VISIBLE);
			viewAlphaIn(shelf_root, 0);
		}
	}

	@Override
	public void onEditBook() {
		setInEditState();
	}

	@Override
	public void onNoCover(Book book) {
		File coverFile = CoverFileUtils.getCoverFile(book);
		if (!coverFile.exists() && !TextUtils.isEmpty(book.cover)) {
			bookDownloadprovider.startTask(this, book.ssid, book.cover,
					coverFile.getAbsolutePath());
		}
	}

	/**
	 * A duration of 0 or less keeps the duration defined in the animation resource. The listener
	 * receives the view to show.
	 */
	private void viewAlphaIn(View view, int duration) {
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.alpha_fade_in);
		animation.setAnimationListener(new ShowAnimationListener(this, view));
		if (duration > 0) {
			animation.setDuration(duration);
		}
		view.startAnimation(animation);
	}

	private void viewAlphaOut(View view, int duration) {
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.alpha_fade_out);
		animation.setAnimationListener(new HideAnimationListener(this, view));
		if (duration > 0) {
			animation.setDuration(duration);
		}
		view.startAnimation(animation);
	}

	/**
	 * Returns true only when edit mode was on, which is what onBackPressed uses to decide whether
	 * to close. The selection set is left as is until setInEditState clears it.
	 */
	public boolean cancelEditState() {
		if (booksAdapter.isEditMode()) {
			booksAdapter.setEditMode(false);
			booksAdapter.notifyDataSetChanged();
			btnAdd.setVisibility(View.VISIBLE);
			btnScan.setVisibility(View.VISIBLE);
			btnCance.setVisibility(View.GONE);
			btnDel.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public void onReusmeDL(String bookId, BookView target) {
		Logger.debug(TAG, "onReusmeDL bookid:" + bookId);
		Book book = target.getBook();
		// A missing protocol is recovered from the resumable task index under rootDir. When it is
		// saved, the partial files are deleted so the download starts fresh with the recovered
		// URL. Without an index the protocol stays null and the path branch reports an error.
		if (book.bookProtocol == null) {
			ResumableTask task = ResumableTask.open(AppConfig.rootDir,
					book.ssid, true);
			if (task != null) {
				book.bookProtocol = task.getUrl();
				String url = book.bookProtocol;
				if (url == null) {
					return;
				}
				if (shelfDao.updateBookProtocol(bookId, url)) {
					deleteTempFile(book);
				}
			}
		}
		if (book.getBookProtocol() == null
				|| book.getBookProtocol().startsWith("book://")) {
			 String  userName = BookServiceHolder.getInstance()
			 .getVersionName(BookShelf.this);

	     // Empty and "guest" names become "unRegister". Other names are prefixed with the version
	     // code and "_", as in getUsername, but without URL encoding.
	     if (StringUtils.isEmpty(userName) || userName.equals("guest")) {
		   userName = "unRegister";
	   } else {
			userName = BookServiceHolder.getInstance()
					.getVersionCode(BookShelf.this)
					+ "_" + userName;
		}
	String uniqueId = AppStorage.getUniqueId(this);
	
			pathClient.setUserName(userName);
			pathClient.setUniqueId(uniqueId);
			pathClient.setClient(httpClientProvider);

			PathRequestCallback pathRequest = new PathRequestCallback();
			pathRequest.setContext(this);
			pathRequest.setPathClient(pathClient);
			pathRequest.setAlert(false);
			pathRequest.setTarget(target);

			// A new expired handler is created on every resume, while the path request gets its
			// own PathExpiredCallback for this book.
			pathExpiredHandler = new PathExpiredHandler();
			pathRequest.setExpiredListener(new PathExpiredCallback(this,
					pathRequest, book));

			target.setProgressColor(false);
			// Completed value 2 marks a cancelled or failed book. It is reset to 0 in the database
			// and in memory, otherwise PathRequestCallback would ignore the responses.
			if (target.getBook().completed == 2) {
				shelfDao.updateCompletedFlag(bookId, 0);
				target.getBook().completed = 0;
			}

			// The callback is registered under the ssid so it can be found while the request runs.
			// proccesPathResponse unregisters it. A null protocol goes straight to onException
			// with code 0, which reports "errorCode=0" on the view.
			if (book.getBookProtocol() != null) {
				executePathRequest(pathRequest, book.getBookProtocol());
				TaskRegistry.register(String.valueOf(book.ssid), pathRequest);
			} else {
				pathRequest.onException(0, null, null);
			}
		} else {
			onReusmeDLOPDS(book, target);
		}
	}

	/**
	 * This removes the resumable index files from rootDir/ssid and the ".temp" partial file
	 * beside the book. A missing file is simply ignored.
	 */
	private void deleteTempFile(Book book) {
		File bookFolder = new File(AppConfig.rootDir,
				String.valueOf(book.ssid));
		File indexF = new File(bookFolder, "dl.temp");
		File logF = new File(bookFolder, "dl.index");
		File tempF = new File(BookFileUtils.getDefaultBookFile(book)
				.getAbsolutePath() + ".temp");
		indexF.delete();
		logF.delete();
		tempF.delete();
	}

	/**
	 * Used for direct protocols: the HTTP client is started on demand, the protocol itself becomes
	 * pdzUrl, and the cover is fetched if missing. Any failure is only printed, and the progress
	 * colour and completed flag are still reset afterwards.
	 */
	private void onReusmeDLOPDS(Book book, BookView target) {
		Logger.debug("bookview", "onReusmeDLOPDS");
		if (httpClientProvider.isReady() == false) {
			httpClientProvider.attach(BookShelf.this);
			httpClientProvider.start();
		}
		try {
			BookServiceHolder.getInstance().showToast(this, book.bookProtocol);
			book.pdzUrl = book.bookProtocol;
			bookDownloadprovider.startDownload(book, shelfDao, target,
					AppConfig.tempSuffix, AppConfig.indexSuffix,
					AppConfig.downloadSuffix);

			File coverFile = CoverFileUtils.getCoverFile(book);
			if (!coverFile.exists() && !TextUtils.isEmpty(book.cover)) {
				bookDownloadprovider.startTask(this, book.ssid, book.cover,
						coverFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		target.setProgressColor(false);
		if (target.getBook().completed == 2) {
			shelfDao.updateCompletedFlag(book.getSsid(), 0);
			target.getBook().completed = 0;
		}
	}

	/**
	 * The shared HTTP client is attached and started on first use, so the path request never runs
	 * on a client that is not ready.
	 */
	public final void executePathRequest(PathRequestCallback pathRequest, String url) {
		if (this.httpClientProvider.isReady() == false) {
			this.httpClientProvider.attach(BookShelf.this);
			this.httpClientProvider.start();
		}
		pathRequest.execute(url);
	}

	/**
	 * Asks the book service to fetch the book again, with a ProtocolCallback bound to the same
	 * path request.
	 */
	private void executePathExpired(PathRequestCallback pathRequest, Book book) {
		BookServiceHolder.getInstance().downloadBook(this, book,
				new ProtocolCallback(this, book, pathRequest));
	}

	@Override
	public void onCancelDL(String bookId, BookView target) {
		Logger.debug("bookview", "onCancelDL");
		Book book = target.getBook();
		bookDownloadprovider.cancel(String.valueOf(bookId));
		shelfDao.updateCompletedFlag(bookId, 2);
		book.completed = 2;
		target.setProgressColor(true);
	}

	@Override
	public void onReadBook(String bookId, BookView target) {
		if (!canOpenBook) {
			return;
		}
		Book book = target.getBook();
		// A null intent means no book file was found in any candidate folder, so the user is
		// offered deleting the entry instead.
		Intent intent = getOpenIntent(book);
		if (intent != null) {

			loadingDialog.show();
			getWindow().getDecorView().postDelayed(
					new DismissLoadingRunnable(this), 1000L);
			// User extras are added only for signed-in users. getUsername returns null for guests.
			String un = getUsername();
			if (un != null) {
				intent.putExtra("extra_user_name", un);
				intent.putExtra("extra_cloud_svr",
						"http://cloud.example/cloud");
			}
			// The result comes back as BOOK_OPEN_REQUEST_CODE and updates the reading record.
			startActivityForResult(intent, BOOK_OPEN_REQUEST_CODE);
			StatisticsLogger.logBsReadBook(this,
					NetworkUtils.toQueryString(book.toNameValuePairs()));
		} else {
			showBookFileNotExistDlg(book);
		}

	}

	/**
	 * If the default location has no book file, the primary external and then the secondary
	 * storage home folders are tried. A folder equal to rootDir is skipped because the first
	 * call already covered it.
	 */
	private Intent getOpenIntent(final Book book) {
		Intent intent = BookFileUtils.getOpenIntent(true, this, book);
		if (intent == null) {
			File file = null;
			File secondaryStorage = StorageUtils.getExternalStorage();
			file = new File(secondaryStorage, AppConfig.appDirName);
			if (!file.equals(AppConfig.rootDir)) {
				intent = BookFileUtils.getOpenIntent(file, true, this, book);
			}
			if (intent == null) {
				secondaryStorage = StorageUtils.getSecondaryStorage();
				file = new File(secondaryStorage, AppConfig.appDirName);
				if (!file.equals(AppConfig.rootDir)) {
					intent = BookFileUtils.getOpenIntent(file, true, this, book);
				}
			}
			// homeFolder names the folder that was last tried. When the secondary storage is
			// tried, that is the folder the intent came from.
			if (intent != null) {
				intent.putExtra("homeFolder", file.getPath());
			}
		}
		return intent;
	}

	/**
	 * Confirming deletes the entry through DeleteBookClickListener. Cancelling just closes the
	 * dialog.
	 */
	private void showBookFileNotExistDlg(final Book book) {
		CustomerDialog dialog = new CustomerDialog(this);
		dialog.setMessage(R.string.book_not_exist_sure_to_delte);
		dialog.setCancelButton(R.string.cancel, null);
		dialog.setOkButton(R.string.delete,
				new DeleteBookClickListener(this, book));
		dialog.show();

	}

	/**
	 * Shown after a successful capture loading result. The cancel button only closes it, and the
	 * ok button hands over to ScanConfirmListener.
	 */
	private void showDialog() {
		CustomerDialog dialog = new CustomerDialog(this);
		dialog.setMessage(R.string.already_add_to_bookshelf);
		dialog.setCancelButton(R.string.goto_bookshelf, null);
		dialog.setOkButton(R.string.continue_to_scan,
				new ScanConfirmListener(this));
		dialog.show();
	}

	@Override
	public void finish() {
		// The transition is overridden right after finish so the exit uses the slide animation.
		super.finish();
		finishWithAnim();
	}

	public void finishWithAnim() {
		this.overridePendingTransition(R.anim.scale_in_left,
				R.anim.slide_out_right);
	}

	/**
	 * 传给阅读器的用户名，游客返回 null
	 * 
	 * @return 账号前缀加 URL 编码后的用户名
	 */
	private String getUsername() {
		String bookServicePkg = BookServiceHolder.getInstance()
				.getVersionName(this);
		if (StringUtils.isEmpty(bookServicePkg)
				|| bookServicePkg.equals("guest")) {
			return null;
		}
		try {
			// URLEncoder turns spaces into "+", which is then replaced with "%20", so "a b"
			// becomes "a%20b". If encoding fails, the raw name is used.
			bookServicePkg = URLEncoder.encode(bookServicePkg, "utf-8");
			bookServicePkg = bookServicePkg.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result has the form versionCode + "_" + encoded name.
		return BookServiceHolder.getInstance().getVersionCode(this) + "_"
				+ bookServicePkg;
	
	}

	private Set<Book> getSelectedBooks() {
			return seletedBooks;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivAddBook:
			onAddBook();
			break;
		case R.id.btnRight2:
			onClickDelete();
			break;
		case R.id.btnLeft:
			cancelEditState();
			break;
		case R.id.ivScan:
			scan();
			break;
		
		}

	}
	public final void scan() {
		// Android6.0权限适配
		// 检查当前应用是否已经获取了CAMERA权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			// 已授予
			if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
				BookServiceHolder.getInstance().prepare(BookShelf.this);
			} else {
				//会弹出列表让用户选择是否同意或者拒绝该权限，同意后权限动态添加完成。
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
			}
		} else {
			BookServiceHolder.getInstance().prepare(BookShelf.this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// An empty result array means the request was interrupted and is treated as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				BookServiceHolder.getInstance().prepare(BookShelf.this);
			} else {
				Toast.makeText(this, "\u6743\u9650\u83b7\u53d6\u5931\u8d25\uff01",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onClickDelete() {
		// The selection is copied so that later taps do not change the batch already handed to the
		// delete dialog.
		final Set<Book> selectedBooks = new HashSet<Book>(getSelectedBooks());

		if (selectedBooks != null && !selectedBooks.isEmpty()) {

			View content = LayoutInflater.from(BookShelf.this).inflate(
					R.layout.book_delete_alert, null);
			final Dialog dialog = new Dialog(BookShelf.this);
			dialog.setContentView(content);
			dialog.setCancelable(true);

			final CheckBox cbDeleteLocal = (CheckBox) content
					.findViewById(R.id.cbWithDeleteLocalBook);
			content.findViewById(R.id.btnCancel).setOnClickListener(
					new DismissClickListener(this, dialog));
			// BatchDeleteListener receives the checkbox, so whether local files are deleted too is
			// read when OK is pressed.
			content.findViewById(R.id.btnOk).setOnClickListener(
					new BatchDeleteListener(this, selectedBooks, cbDeleteLocal,
							dialog));

			dialog.show();

		}

	}

	public void setInEditState() {
		// Each entry into edit mode starts with an empty selection shared with the adapter. The
		// add and scan buttons are swapped for delete and cancel.
		seletedBooks.clear();
		booksAdapter.setSelectedBooks(seletedBooks);
		booksAdapter.setEditMode(true);
		booksAdapter.notifyDataSetChanged();
		btnAdd.setVisibility(View.GONE);
		btnScan.setVisibility(View.GONE);
		btnDel.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.GONE);
		btnCance.setVisibility(View.VISIBLE);
	}

	public void countSelectedNum(int count) {
		// Posting to the button runs the label update on the UI thread, after any pending work
		// there.
		btnDel.post(new SetDeleteCountRunnable(this, count));
	}

	public void AllBooksDelete() {
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to the running activity requeries the current classify and lays the views
		// out again.
		updateBooksCursor(classifyId);
		booksViewWrapper.relayoutBooks();
	}

	/**
	 * Only views on screen are checked. The first BookView whose ssid matches the "id" extra is
	 * refreshed. Books off screen pick up the cover when they are bound again.
	 */
	private class CoverBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadActions.ACTION_COVER_FINISHED)) {
				String bookId = intent.getStringExtra("id");
				int childCount = booksViewWrapper.getChildCount2();
				for (int i = 0; i < childCount; i++) {
					View child = booksViewWrapper.getViewAt(i);
					if (child instanceof BookView) {
						BookView item = (BookView) child;
						if (item.getBook().getSsid().equals(bookId)) {
							item.refresh();
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Resumes the download of the visible book whose ssid matches "bookId", but only when it is in
	 * state 0. Cancelled or finished books are left alone.
	 */
	public class ResumeDownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.gartetor.bookshelf.BookShelf.ResumeDownloadBroadcastReceiver")) {
				String bookId = intent.getStringExtra("bookId");
				if (TextUtils.isEmpty(bookId)) {
					return;
				}
				int childCount = booksViewWrapper.getChildCount2();
				for (int i = 0; i < childCount; i++) {
					View child = booksViewWrapper.getViewAt(i);
					if (child instanceof BookView) {
						BookView item = (BookView) child;
						Book book = item.getBook();
						if (book.getSsid().equals(bookId)
								&& book.completed == 0) {
							onReusmeDL(book.getSsid(), item);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Called by PathRequestCallback when the path server reports code 300 and retries remain.
	 */
	public interface PathExpiredListener {
		public void onPathExpired();
	}

	/**
	 * Fades the dim background out whenever the add-book popup closes.
	 */
	class MenuDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			viewAlphaOut(shelf_root, 0);
		}

	}

	/**
	 * Only the window listener methods do anything. Every other handler call throws
	 * UnsupportedOperationException.
	 */
	class WindowEventDispatcher implements BookEventHandler {

		public List<WindowListener> listeners;

		public WindowEventDispatcher() {
			this.listeners = Collections
					.synchronizedList(new LinkedList<WindowListener>());
		}

		public void notifyWindowPaused() {
			// A listener that throws is logged and skipped, so the others are still notified.
			for (WindowListener window : listeners) {
				try {
					window.onHidden();
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage(), e);
				}
			}
		}

		public void notifyWindowResumed() {
			for (WindowListener window : listeners) {
				try {
					window.onShown();
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage(), e);
				}
			}
		}

		@Override
		public void onAddBook() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void addWindowListener(WindowListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeWindowListener(WindowListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void onEditBook() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void onNoCover(Book book) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void onCancelDL(String bookId, BookView target) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void onReadBook(String bookId, BookView target) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void onReusmeDL(String bookId, BookView target) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void onSelectBook(Book book, boolean select) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Hands the bound service's binder to BookServiceHolder. A disconnect leaves the last binder
	 * in place.
	 */
	class LoginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BookServiceHolder.getInstance().setBinder(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The reader result is handled first. updateReadRecord ignores null data and results not
		// tagged "FromEpub".
		case BOOK_OPEN_REQUEST_CODE:
			updateReadRecord(data);
			booksAdapter.notifyDataSetChanged();
			break;
		}
		// A capture result counts only when it carries data. A capture loading result counts only
		// when resultCode is 1, and a login result only when it is RESULT_OK.
		if (requestCode == CAPTURE_REQUEST_CODE && data != null) {
			startISBNLoading(data);
		} else if (requestCode == CAPTURE_LOADING_CODE && resultCode == 1) {
			updateBooksCursor(classifyId);
			booksViewWrapper.relayoutBooks();
			showDialog();
		} else if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			if (isbn != null) {
				BookServiceHolder.getInstance().showTip(this, isbn);
				isbn = null;
			}
		}
	}

	/**
	 * Trace: a code containing either marker is shown and cleared right away. Otherwise it is
	 * shown and cleared when the feature check fails. When the check passes it stays in isbn until
	 * the login result shows it.
	 */
	public void startISBNLoading(Intent data) {
		this.isbn = data.getStringExtra("CaptureIsbn");
		if (isbn != null) {
			StatisticsLogger.logScanBarcode(this);
			
			if (isbn.contains(touchMachine) || isbn.contains(GEDE)) {
				BookServiceHolder.getInstance().showTip(this, isbn);
				isbn = null;
			} else {
				boolean isLogShop = BookServiceHolder.getInstance().isFeatureEnabled(this, LOGIN_REQUEST_CODE);
				if (!isLogShop) {
					BookServiceHolder.getInstance().showTip(this, isbn);
					isbn = null;
				}
			
			}
		}
	}

	/**
	 * Only EPUB reader results update the record. An unknown ssid stops after the lookup. Missing
	 * page extras default to 0.
	 */
	private void updateReadRecord(Intent data) {
		if (data == null) {
			return;
		}
		String from = data.getStringExtra("from");
		if (!"FromEpub".equals(from)) {
			return;
		}
		String bookSsid = data.getStringExtra("bookSsid");
		int pageNumber = data.getIntExtra("pageNumber", 0);
		int pageCount = data.getIntExtra("pageCount", 0);
		Book mBook = bookDao.get(bookSsid, SqliteBookDao.BOOK_INFO_MAPPER);
		if (mBook == null) {
			return;
		}
		mBook.startPage = pageNumber;
		mBook.pageNum = pageCount;
		bookDao.update(mBook);

		// The same object is reused, so the recent entry carries the page values just saved to the
		// book table.
		Book book = mBook;
		book.ssid = bookSsid;
		book.pageType = 6;
		book.pageNo = pageCount;
		book.startPage = pageNumber;
		book.fromType = 0;
		book.extInfo = "";
		recentDao.insertOrUpdate(book);
		recentDao.checkBookState(bookSsid, pageCount);

	}

	@Override
	public void addWindowListener(WindowListener listener) {
		windowEventMgr.addWindowListener(listener);
	}

	@Override
	public void removeWindowListener(WindowListener listener) {
		windowEventMgr.removeWindowListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A gesture the detector consumes is not passed on to child views.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPause() {
		super.onPause();
		windowEventMgr.notifyWindowPaused();

		SharedPreferences.Editor editor = preferences.edit();
		// The key is removed when classifyId is null, so the next start without a "classify" extra
		// passes null to switchClassify and loads the unclassified shelf.
		if (classifyId != null) {
			editor.putString("classify", classifyId);
		} else {
			editor.remove("classify");
		}

		editor.commit();

	}

	@Override
	public void doAction(SearchBar titleBar, String text) {
		// Search replaces the shelf cursor without closing the old one. classifyId stays, so
		// onResume and a later start show the current shelf again.
		booksCursor = getLikeBooksCursor(text);
		// An empty keyword yields a null cursor, and then the current list stays as it is.
		if (booksCursor != null) {
			booksAdapter.swapCursor(booksCursor);
			booksViewWrapper.relayoutBooks();
		}
		titleBar.setSearching(false);
	}

	/**
	 * The keyword goes in as a selection argument wrapped in "%" for a substring match on the
	 * title. Results are sorted by update time only, ignoring the shelf order.
	 */
	private Cursor getLikeBooksCursor(String searchText) {
		searchText = app.scan.util.BookFileUtils.buildSearchKeyword(searchText);
		if (StringUtils.isEmpty(searchText)) {
			return null;
		}
		return getContentResolver().query(ShelfProvider.booksUri, null,
				"title like ?", new String[] { "%" + searchText + "%" },
				"t_shelf.updateTime desc");
	

	}

	/*---------------------actually book view ops--------------------------*/

	public class BooksViewWrapper {

		public void setViews(View[] views) {

		}

		/**
		 * getChildAt and getChildCount only cover rows currently on screen in the active view.
		 */
		public View getViewAt(int index) {
			return getActiveListView().getChildAt(index);
		}

		public int getChildCount2() {
			return getActiveListView().getChildCount();
		}

		public void relayoutBooks() {
			// Both views are laid out again, since they share the adapter and either may be
			// active.
			booksListView.requestLayout();
			booksGridView.requestLayout();
		}

		public void runLayoutAnimation() {
			getActiveListView().scheduleLayoutAnimation();
		}

		public final AbsListView getActiveListView() {
			return bookStyle == STYLE_LIST ? booksListView
					: booksGridView;
		}
	}

	/**
	 * execute sends the protocol URL to the path server. A successful reply goes to
	 * proccesPathResponse, which posts message 1 so handleMessage starts the book and cover
	 * downloads. Failures go to onException, which retries on code 300.
	 */
	public class PathRequestCallback extends BookPathRequestHelper {

		public PathExpiredListener expiredListener;

		public UploadListener bookTarget;

		/**
		 * Number of code-300 retries used so far. onException resets it when it reports an error.
		 */
		public int retryCount = 0;

		public void setTarget(UploadListener target) {
			this.bookTarget = target;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries the Book built in proccesPathResponse, with pdzUrl already
			// encoded.
			if (msg.what == 1) {

				Book targetBook = (Book) msg.obj;
				bookDownloadprovider.startDownloadDefault(targetBook, shelfDao,
						bookTarget);

				File coverFile = CoverFileUtils.getCoverFile(targetBook);
				if (!coverFile.exists()
						&& !TextUtils.isEmpty(targetBook.cover)) {
					bookDownloadprovider.startTask(BookShelf.this,
							targetBook.ssid, targetBook.cover,
							coverFile.getAbsolutePath());
				}
			}
		}

		@Override
		public void onException(int responseCode, Exception e,
				PathBookInfo errorObj) {
			// 300 means the path expired: retry up to three times before reporting the error
			if (responseCode == 300
					|| (errorObj != null && errorObj.getErrorCode() == 300)) {
				// Trace: the first three expired results see 0, 1 and 2 and trigger the listener.
				// The fourth sees 3 and falls through to report the error. Without a listener a
				// retry just returns.
				if (retryCount++ < 3) {
					if (expiredListener != null) {
						expiredListener.onPathExpired();
					}
					return;
				}
			}
			retryCount = 0;
			BookView bookview = (BookView) bookTarget;
			// Books already in state 2 are not reported again. The database flag is set to 2
			// before the view receives an IOException with the collected message.
			if (bookview.getBook().completed == 2) {
				return;
			}
			shelfDao.updateCompletedFlag(bookview.getBook().ssid, 2);
			String errorMsg = "can't reach path server exception. ";
			if (errorObj != null && errorObj.getErrorMsg() != null) {
				errorMsg += errorObj.getErrorMsg();
			}
			if (e != null) {
				errorMsg += e.getClass().getName();
			}

			if (errorObj != null)
				errorMsg += " errorCode=" + errorObj.getErrorCode();
			else
				errorMsg += " errorCode=" + responseCode;

			IOException ex2 = new IOException(errorMsg);
			bookview.onError(String.valueOf(bookview.getBook().ssid), ex2);
		}

		@Override
		public void proccesPathResponse(String uri, PathBookInfo pathBookInfo) {
			// A reply for a book that was cancelled in the meantime is dropped.
			if (bookTarget != null) {
				if (bookTarget instanceof BookView
						&& ((BookView) bookTarget).getBook().completed == 2) {
					return;
				}
			}
			Book book = new Book();
			book.ssid = pathBookInfo.getSsId();
			book.bookProtocol = uri;
			book.title = pathBookInfo.getBookName();
			// The "book/epubpdg" media type maps to bookType 5 and any other value to 0.
			if (pathBookInfo.getMediaType() != null
					&& pathBookInfo.getMediaType().equals("book/epubpdg")) {
				book.bookType = 5;
			} else {
				book.bookType = 0;
			}

			try {
				String encodeUrl = pathBookInfo.getPdzUrl();

				// Only the last path segment is URL-encoded, so "/dir/a b.pdz" becomes
				// "/dir/a+b.pdz". A null pdz URL throws inside the try and is only printed, and no
				// download message is sent.
				int idx = encodeUrl.lastIndexOf('/');
				if (idx > -1) {
					encodeUrl = encodeUrl.substring(0, idx + 1)
							+ URLEncoder.encode(encodeUrl.substring(idx + 1),
									"utf-8");
				}
				book.pdzUrl = encodeUrl;
				obtainMessage(1, book).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the message was sent, so the task registry never keeps a
			// finished request.
			TaskRegistry.unregister(String.valueOf(book.ssid));
		}

		public void setExpiredListener(PathExpiredListener expiredListener) {
			this.expiredListener = expiredListener;
		}

	}

	/**
	 * Every message it receives re-requests the stored book, so setExpiredArguments must be called
	 * before any message arrives.
	 */
	public class PathExpiredHandler extends Handler {

		public PathRequestCallback pathRequest;

		public Book expiredBook;

		public void setExpiredArguments(PathRequestCallback pathRequest,
				Book book) {
			this.pathRequest = pathRequest;
			this.expiredBook = book;
		}

		@Override
		public void handleMessage(Message msg) {
			executePathExpired(pathRequest, expiredBook);
		}
	}

}
