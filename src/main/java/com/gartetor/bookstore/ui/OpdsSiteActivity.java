/*
 * Browses an OPDS library that is handed in as a Parcelable extra. Each catalogue opened is a
 * PageHolder whose inflated view is added to the frame and pushed on pageStack, so back pops the
 * top one and removes its view. All network reads go through one AuthenticatedOpdsLoader and at
 * most one running OpdsCatalogScanTask: a new feed load or a back cancels the running task, and
 * loadMore refuses to start while one is running. The loader reports failures to authHandler. A
 * login is saved per library under the half-MD5 of the library url, and the refused request is
 * repeated. Downloads go through the bound DownloadServiceConnection.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import app.base.BaseActivity;
import app.bookimport.CoverCopier;
import app.bookstore.home.BookListAdapter;
import app.bookstore.home.CoverLoadListener;
import app.bookstore.home.DownloadBookTask;
import app.bookstore.home.LoadMoreCancelListener;
import app.bookstore.home.LoadMoreTask;
import app.bookstore.home.LoadOpdsPathTask;
import app.bookstore.home.NoOpClickListener;
import app.bookstore.home.OpdsBookSelectListener;
import app.bookstore.home.OpdsFlingListener;
import app.bookstore.home.OpdsItemClickListener;
import app.bookstore.home.OpdsRetryClickListener;
import app.bookstore.home.RefreshDialogListener;
import app.bookstore.home.RemoveViewRunnable;
import app.bookstore.home.SearchDialogConfirmListener;
import app.bookstore.home.ShelfSyncCallback;
import app.bookstore.home.StateListener;
import app.cache.CachePaths;
import app.db.ShelfDao;
import app.db2.LibraryDao;
import app.db2.LoginDao;
import app.document.parse.CoverFileUtils;
import app.document.parse.HashUtils;
import app.image.loader.ImageLoaderManager;
import app.opds.AuthenticatedOpdsLoader;
import app.opds.OpdsEntry;
import app.opds.OpdsLink;
import app.opds.OpdsUtils;
import app.opds.task.OpdsCatalogScanTask;
import app.opds.task.RedirectResolveTask;
import app.ui.CustomerDialog;
import app.util.Md5Util;
import app.util.ToastUtils;
import download.manager.DownloadServiceConnection;

/**
 * Browses one OPDS library: each catalogue is a page stacked over its parent, paged with the
 * footer's "more", with a login asked on 401 and kept per library, and books downloaded to the
 * shelf.
 */
public class OpdsSiteActivity extends BaseActivity {

	public static final String TAG = OpdsSiteActivity.class.getSimpleName();
	/**
	 * The request code that onActivityResult matches to accept a search result.
	 */
	public static final int REQUEST_SEARCH = 0x41;

	/** One catalogue page and its paging state. */
	public static class PageHolder {
		public View view;
		public ListView listView;
		public BookListAdapter adapter;
		public View initLoadingView;
		public View moreLoadingView;
		/**
		 * The next-page link that loadMore last requested for this page. goBack restores it as the
		 * loader's feed.
		 */
		public OpdsLink nextPage;
		/** Locked until a load finds a next page. */
		public boolean loadingMore = true;
		/**
		 * Set by loadFeed. refresh reloads from it and goBack gives it back to the loader.
		 */
		public String url;
		/**
		 * Copied from the title bar when loadFeed runs, and put back by goBack.
		 */
		public String title;
	}

	public static class TitleHolder {
		public TextView titleView;
	}

	/**
	 * The adapter of the page that is loading or shown now. loadFeed and goBack switch it.
	 */
	public BookListAdapter listAdapter;
	public AuthenticatedOpdsLoader opdsLoader;
	public LoginDao loginDao;
	public OpdsLibraryInfo library;
	public boolean animating;
	/**
	 * goBack clears it after every pop.
	 */
	public boolean backRequested;

	@Inject
	public ShelfDao shelfDao;

	public LibraryDao libraryDao;
	public FrameLayout pageContainer;
	public View tab;
	public TitleHolder titleHolder = new TitleHolder();
	public Stack<PageHolder> pageStack = new Stack<PageHolder>();
	public StateListener stateListener;
	/**
	 * The single catalogue task. loadFeed and goBack cancel it while it runs, and loadMore will
	 * not start while it runs.
	 */
	public OpdsCatalogScanTask task;
	/**
	 * The page whose next page is loading, or null during a whole-feed load. A refused request
	 * while this is set retries into this page.
	 */
	public PageHolder morePage;
	/**
	 * Self-link URLs of books whose download was requested. finishDownload removes a URL so it can
	 * be requested again.
	 */
	public Set<String> downloading = new HashSet<String>();
	/**
	 * Set through cacheCover. addBook copies the cover cached under this id into the new book's
	 * cover file.
	 */
	public int coverId;
	public DownloadServiceConnection downloadManager;
	public GestureDetector gestureDetector;
	public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

	/** Message 1 asks for a login (401/403), message 2 tells of a failed request. */
	public Handler authHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A refusal during a more-load, while morePage is still locked, is retried into
				// that page. Any other refusal reloads the refused path into the current page.
				PageHolder item = (morePage != null && morePage.loadingMore) ? morePage : null;
				@SuppressWarnings("unchecked")
				String path = ((Map<String, String>) msg.obj).get("path");
				showLoginDialog(getString(R.string.opds_login_title), path, item);
			} else if (msg.what == 2) {
				CustomerDialog dialog = new CustomerDialog(OpdsSiteActivity.this);
				dialog.setMessage(R.string.opds_load_failed);
				// Yes reloads through RefreshDialogListener. No has no listener and only closes
				// the dialog.
				dialog.setOkButton(R.string.yes, new RefreshDialogListener(OpdsSiteActivity.this));
				dialog.setCancelButton(R.string.no, null);
				dialog.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opds_site);
		// The extra must be present, because its title, url and search url are read with no null
		// check.
		library = getIntent().getParcelableExtra("library");
		pageContainer = (FrameLayout) findViewById(R.id.opdsPageContainer);
		tab = findViewById(R.id.opdsTab);
		titleHolder.titleView = (TextView) findViewById(R.id.tvTitle);
		titleHolder.titleView.setText(library.getTitle());
		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		gestureDetector = new GestureDetector(this, new OpdsFlingListener(this, this));

		libraryDao = new LibraryDao(this);
		loginDao = new LoginDao(this);
		opdsLoader = new AuthenticatedOpdsLoader();
		opdsLoader.setHandler(authHandler);
		downloadManager = new DownloadServiceConnection();
		// Bound here and unbound in onDestroy.
		downloadManager.bind(this);

		// The first page goes onto the empty stack, so the tab stays shown. createPage hides the
		// tab only when a page already exists.
		loadFeed(pageContainer, library.getUrl(), true, null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// With more than one page, back pops a page instead of leaving the activity.
		if (pageStack.size() > 1) {
			goBack(this, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels a running load so that its callback does not touch views that are being
		// destroyed.
		if (task != null && !task.isFinished()) {
			task.cancel(true);
		}
		downloadManager.unbind();
		libraryDao.close();
		loginDao.close();
		super.onDestroy();
	}

	public boolean isBusy() {
		return task != null && !task.isFinished();
	}

	/**
	 * Loads url into a new page stacked on the container (newPage) or into the current page; name
	 * null starts the page from an empty list.
	 */
	public void loadFeed(ViewGroup container, String url, boolean newPage, String name) {
		// A new page is made when one is asked for or when none exists yet. Otherwise the top page
		// is reloaded in place and keeps its view and adapter.
		PageHolder holder = newPage || pageStack.isEmpty() ? createPage(container) : pageStack.peek();
		holder.url = url;
		// This saves the bar's text as it is now. submitLogin sets the entry's title only after
		// this call, so a page opened from an entry saves the title of the page below.
		holder.title = titleHolder.titleView.getText().toString();
		// Locks loadMore until the load finds a next page.
		holder.loadingMore = true;
		holder.initLoadingView.setVisibility(View.VISIBLE);
		listAdapter = holder.adapter;
		// Clearing this makes a refusal during this load retry through loadFeed rather than
		// loadMore.
		morePage = null;
		// The saved login goes onto the loader before the task reads through it.
		applyLogin();
		if (task != null && !task.isFinished()) {
			task.cancel(true);
		}
		task = new OpdsCatalogScanTask(this);
		task.setReader(opdsLoader);
		task.setCallback(new LoadOpdsPathTask(this, name, holder, library));
		// The new task and url go to ShelfSyncCallback, which is kept so that getStateListener can
		// return it.
		stateListener = new ShelfSyncCallback(this, task, url);
		stateListener.onStop();
	}

	public final PageHolder createPage(ViewGroup container) {
		PageHolder holder = new PageHolder();
		// Inflated against the container so it gets the container's layout params, but attached
		// later by addView.
		holder.view = getLayoutInflater().inflate(R.layout.opds_site_page, container, false);
		// A view with a click listener takes the touches itself, so taps on empty areas do not
		// reach the page under it in the frame.
		holder.view.setOnClickListener(new NoOpClickListener(this));
		holder.listView = (ListView) holder.view.findViewById(R.id.opdsList);
		holder.initLoadingView = holder.view.findViewById(R.id.opdsLoading);
		holder.view.findViewById(R.id.btnRetry).setOnClickListener(new OpdsRetryClickListener(this));
		// The footer is inflated with no parent, and its "more" spinner stays hidden until
		// loadMore shows it.
		View footer = getLayoutInflater().inflate(R.layout.listview_footer_more, null);
		holder.moreLoadingView = footer.findViewById(R.id.rlWaitMore);
		holder.moreLoadingView.setVisibility(View.GONE);
		final PageHolder page = holder;
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore(page);
			}
		});
		// The footer is added before setAdapter, which older Android versions require for header
		// and footer views.
		holder.listView.addFooterView(footer);
		// Every page starts with its own empty list, so the pages below keep their rows.
		holder.adapter = new BookListAdapter(this, new ArrayList<Map<String, OpdsEntry>>(), shelfDao,
				R.layout.opds_site_list_item, 60, 80);
		holder.adapter.setSelectedListener(new OpdsBookSelectListener(this));
		holder.listView.setAdapter(holder.adapter);
		holder.listView.setOnItemClickListener(new OpdsItemClickListener(this));
		container.addView(holder.view);
		// The tab is hidden when a second page is pushed. goBack shows it again when one page
		// remains.
		if (!pageStack.isEmpty() && tab != null) {
			tab.setVisibility(View.GONE);
		}
		pageStack.push(holder);
		return holder;
	}

	/** Loads the loader's next page into holder, once at a time. */
	public void loadMore(PageHolder holder) {
		// The link comes from the loader, not from the page, so it is whatever feed the loader
		// holds now.
		OpdsLink next = opdsLoader.getFeed();
		// The footer can be clicked again and again without starting duplicates: a locked page, no
		// next link or any running task returns at once.
		if (holder.loadingMore || next == null || isBusy()) {
			return;
		}
		holder.loadingMore = true;
		holder.nextPage = next;
		holder.moreLoadingView.setVisibility(View.VISIBLE);
		// Marks this page so that a refused request is retried into it.
		morePage = holder;
		applyLogin();
		task = new OpdsCatalogScanTask(this);
		task.setReader(opdsLoader);
		task.setCallback(new LoadMoreTask(this, holder));
		task.execute(next.getLinkhref());
	}

	/** Sends the login kept for this library, if any. */
	public final void applyLogin() {
		// Logins are keyed by the half-MD5 of the library url, the same key that submitLogin saves
		// under.
		OpdsLoginInfo login = loginDao.getLogin(Md5Util.md5Half(library.getUrl()));
		// Without a saved login the loader keeps whatever username and password it already had.
		if (login != null) {
			opdsLoader.setUsername(login.getUsername());
			opdsLoader.setPassword(login.getPassword());
		}
	}

	/** data is the entry to open, or the url that was refused; item is the page loading more. */
	public void showLoginDialog(String title, Object data, PageHolder item) {
		View view = getLayoutInflater().inflate(R.layout.dialog_default_alert, null);
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		EditText nameEdit = (EditText) view.findViewById(R.id.myedit1);
		EditText passwordEdit = (EditText) view.findViewById(R.id.myedit2);
		nameEdit.setHint(R.string.opds_input_username);
		passwordEdit.setHint(R.string.opds_input_password);
		CustomerDialog dialog = new CustomerDialog(this);
		// The confirm listener gets both fields and the same data and page. The cancel listener
		// gets the data and the page.
		dialog.setOkButton(R.string.yes, new SearchDialogConfirmListener(this, data, item, nameEdit, passwordEdit, dialog));
		dialog.setCancelButton(R.string.no, new LoadMoreCancelListener(this, data, item, dialog));
		dialog.addToContent(view);
		dialog.show();
	}

	/** Keeps the login for this library and repeats the refused request with it. */
	public final void submitLogin(Object data, PageHolder item, String username, String password) {
		OpdsLoginInfo login = new OpdsLoginInfo();
		login.setUuid(Md5Util.md5Half(library.getUrl()));
		login.setUsername(username);
		login.setPassword(password);
		login.setMainUrl(library.getUrl());
		loginDao.saveLogin(login);
		// An entry opens as a new page. A refused url with a page being extended reloads that
		// page's next link. A plain refused url reloads the current page in place.
		if (data instanceof OpdsEntry) {
			OpdsEntry entry = (OpdsEntry) data;
			loadFeed(pageContainer, entry.getSelfLink().getLinkhref(), true, null);
			// Set after loadFeed, so the new page saves the previous bar text as its title.
			titleHolder.titleView.setText(entry.getAuthor());
		} else if (data instanceof String && item != null) {
			// Unlocks the page so that loadMore's guard lets it through, then puts the refused url
			// back as the loader's next link.
			item.loadingMore = false;
			opdsLoader.setFeed(new OpdsLink((String) data, "application/atom+xml", "next"));
			loadMore(item);
		} else if (data instanceof String) {
			loadFeed(pageContainer, (String) data, false, null);
		}
	}

	/** Starts the download of a data entry's book; the same book is not queued twice. */
	public final void downloadEntry(OpdsEntry entry) {
		// The self link is both the duplicate key and the address that is resolved.
		String bookUrl = entry.getSelfLink().getLinkhref();
		// Set.add returns false for a URL already present. For example, a second tap on the same
		// book before finishDownload returns here.
		if (!downloading.add(bookUrl)) {
			return;
		}
		new RedirectResolveTask(bookUrl, new DownloadBookTask(this, entry, bookUrl)).execute(bookUrl);
	}

	/** The search screen formats the library's search url with the keyword and hands it back. */
	public final void openSearch() {
		// A library without a search url gets a toast instead of the search screen.
		if (library.getSearchUrl() == null) {
			ToastUtils.showResource(this, R.string.opds_no_search);
			return;
		}
		// By name: ContentSearchActivity (channel 8, CHANNEL_NBOOK) is not in the build yet.
		Intent intent = new Intent();
		intent.setClassName(this, "com.gartetor.ui.ContentSearchActivity");
		intent.putExtra("lib", library);
		intent.putExtra("channel", 8);
		startActivityForResult(intent, REQUEST_SEARCH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search or a missing intent leaves the stack unchanged. A result opens
		// searchPath as a new page.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
			loadFeed(pageContainer, data.getStringExtra("searchPath"), true, null);
		}
	}

	/** Puts the book on the shelf and downloads it; false when it has no id. */
	public final boolean addBook(Book book, String url) {
		if (book.ssid == null || book.ssid.trim().length() == 0) {
			// A missing or blank ssid is made from the url's half-MD5, so the same url always gets
			// the same id.
			book.ssid = Md5Util.md5Half(url);
		}
		book.pdzUrl = url;
		// No listener is passed, so this screen does not follow the download's progress.
		downloadManager.startDownloadDefault(book, shelfDao, null);
		// The source is the cover cached under the last id that was given to cacheCover.
		File src = new File(CachePaths.getOpdsCoverPath(String.valueOf(coverId)));
		File dest = CoverFileUtils.getCoverFile(book.ssid);
		// An existing cover file is never overwritten, and mkdirs creates its folder before the
		// copy.
		if (src.exists() && !dest.exists()) {
			dest.getParentFile().mkdirs();
			new CoverCopier().copy(src, dest.getParentFile(), dest.getName());
		}
		return true;
	}

	public static String getLogTag(OpdsSiteActivity activity) {
		return TAG;
	}

	public static Context getActivityContext(OpdsSiteActivity activity) {
		return activity;
	}

	public static PageHolder getCurrentPage(OpdsSiteActivity activity) {
		return activity.pageStack.peek();
	}

	public static Stack<PageHolder> getPageStack(OpdsSiteActivity activity) {
		return activity.pageStack;
	}

	public static FrameLayout getPageContainer(OpdsSiteActivity activity) {
		return activity.pageContainer;
	}

	/**
	 * The same container that getPageContainer returns.
	 */
	public static ViewGroup getFeedContainer(OpdsSiteActivity activity) {
		return activity.pageContainer;
	}

	public static TitleHolder getTitleHolder(OpdsSiteActivity activity) {
		return activity.titleHolder;
	}

	public static View getTab(OpdsSiteActivity activity) {
		return activity.tab;
	}

	public static StateListener getStateListener(OpdsSiteActivity activity) {
		return activity.stateListener;
	}

	public static LibraryDao getLibraryDao(OpdsSiteActivity activity) {
		return activity.libraryDao;
	}

	/** Leaves the current page for the one below it, whose title and next page come back. */
	public static void goBack(OpdsSiteActivity activity, boolean animate) {
		// With one page or none, back leaves the activity.
		if (activity.pageStack.size() <= 1) {
			activity.finish();
			return;
		}
		if (activity.task != null && !activity.task.isFinished()) {
			activity.task.cancel(true);
		}
		PageHolder page = activity.pageStack.pop();
		// The view is removed in a later post on the container, not during this call.
		activity.pageContainer.post(new RemoveViewRunnable(activity, page.view));
		PageHolder current = activity.pageStack.peek();
		activity.listAdapter = current.adapter;
		// The loader is pointed back at the lower page's url and its last next link, so more-loads
		// go on with that page.
		activity.opdsLoader.setFeed(current.nextPage);
		activity.opdsLoader.setUrl(current.url);
		activity.titleHolder.titleView.setText(current.title);
		if (activity.pageStack.size() == 1 && activity.tab != null) {
			activity.tab.setVisibility(View.VISIBLE);
		}
		activity.backRequested = false;
	}

	public static void removePageView(OpdsSiteActivity activity, View view) {
		activity.pageContainer.removeView(view);
	}

	/**
	 * Reloads the top page in place from its saved url. The stack must not be empty.
	 */
	public static void refresh(OpdsSiteActivity activity) {
		PageHolder page = activity.pageStack.peek();
		activity.loadFeed(activity.pageContainer, page.url, false, null);
	}

	/** Adds one published row (a map of kind to entry) to the page and fetches its cover. */
	@SuppressWarnings("unchecked")
	public static void appendEntry(OpdsSiteActivity activity, PageHolder holder, Object progress) {
		// progress must be a map from kind to entry, and one row may hold several entries.
		Map<String, OpdsEntry> item = (Map<String, OpdsEntry>) progress;
		holder.adapter.addItem(item);
		holder.adapter.notifyDataSetChanged();
		for (OpdsEntry entry : item.values()) {
			// The next link serves as the cover url (see getCoverUrl). A cover is fetched only
			// when no file is cached yet under the hash of that url.
			if (entry.getNextLink() != null) {
				String href = entry.getNextLink().getLinkhref();
				String path = CachePaths.getOpdsCoverPath(String.valueOf(HashUtils.hashToInt(href)));
				if (path != null && !new File(path).exists()) {
					activity.imageLoader.loadImage(href, new CoverLoadListener(activity, path, holder));
				}
			}
		}
	}

	public static void openEntry(OpdsSiteActivity activity, OpdsEntry entry) {
		activity.downloadEntry(entry);
	}

	public static void handleBookSelected(OpdsSiteActivity activity, OpdsEntry entry) {
		activity.downloadEntry(entry);
	}

	public static void finishDownload(OpdsSiteActivity activity, String bookUrl) {
		activity.downloading.remove(bookUrl);
	}

	/** The book type told by the acquisition link's type, -1 when it is none of epub, pdf, txt. */
	public static int getBookType(OpdsSiteActivity activity, OpdsLink link) {
		// With no link the type is -1, the same as for an unknown format.
		if (link == null) {
			return -1;
		}
		if (OpdsUtils.isEpubLink(link)) {
			return Book.getBookType(".epub");
		} else if (OpdsUtils.isPdfLink(link)) {
			return Book.getBookType(".pdf");
		} else if (OpdsUtils.isTxtLink(link)) {
			return Book.getBookType(".txt");
		}
		return -1;
	}

	public static String getCoverUrl(OpdsSiteActivity activity, OpdsEntry entry) {
		// Returns an empty string when the entry has no next link.
		return entry.getNextLink() != null ? entry.getNextLink().getLinkhref() : "";
	}

	public static void cacheCover(OpdsSiteActivity activity, int coverId) {
		activity.coverId = coverId;
	}

	public static boolean addToShelf(OpdsSiteActivity activity, Book book, String url) {
		return activity.addBook(book, url);
	}

	public static void showToast(OpdsSiteActivity activity, int resId) {
		ToastUtils.showResource(activity, resId);
	}

	public static void submitDialog(OpdsSiteActivity activity, Object data, PageHolder item,
			EditText titleEdit, EditText urlEdit) {
		activity.submitLogin(data, item, titleEdit.getText().toString(), urlEdit.getText().toString());
	}
}
