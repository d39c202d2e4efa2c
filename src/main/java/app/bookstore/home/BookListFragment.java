/*
 * Shows a paged list of books from a search URL or a series, and lets the user open a book's
 * detail screen or download it to the shelf. onActivityCreated reads the arguments, builds the
 * adapter, starts the first load and binds the download service. onScroll then requests further
 * pages while page is below totalPages. A download runs in two stages: a RedirectResolveTask with
 * a DownloadTask callback resolves the path, then addToShelf starts the service download with a
 * DownloadListener. onDestroy cancels or releases what onActivityCreated and the downloads
 * started.
 */
package app.bookstore.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

import app.download.util.StringUtils;
import app.ui.CustomerDialog;
import app.bookimport.CoverCopier;
import app.db.BookDao;
import app.db.ShelfDao;
import app.download.UploadListener;
import app.download.exception.DownloadStorageException;
import download.manager.DownloadServiceConnection;
import app.document.parse.CoverFileUtils;
import app.document.parse.HashUtils;
import app.opds.task.BookListLoadTask;
import app.opds.task.RedirectResolveTask;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.util.NetworkUtils;

public class BookListFragment extends RoboFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, BookCateAdapter.OnBookClickListener {

	/**
	 * Request code passed to startActivityForResult when opening the detail screen.
	 */
	public final int requestCode = 0x40;

	public View rootView;
	public ListView listView;
	@Inject public BookDao bookDao;

	public View footerView;
	public RelativeLayout moreLayout;
	public boolean isSearch = false;
	public View  waitProgress;

	/**
	 * books backs the adapter and is the list onItemClick indexes. localBooks is only created here
	 * and exposed through getLocalBooks.
	 */
	public List<BookInfo> books;
	public List<BookInfo> localBooks;

	public BookCateAdapter adapter;
	public String searchUrl;
	public String keyWord;
	public int seriesId;
	@Inject
	public SharedPreferences preferences;

	public BookListLoadTask loader;
	public DownloadServiceConnection downloadManager;
	public ImageLoaderManager  imageLoader  = ImageLoaderManager.getInstance();
	public DownloadListener downloadListener;
	@Inject public ShelfDao shelfDao;
		

	/**
	 * page is 1-based and reset to 1 by every non-append load. totalPages stays 0 until set
	 * through setTotalPages, and while it is 0 onScroll never pages.
	 */
	public int page =1;
	public int totalPages = 0;
	/**
	 * Hash of the last added book's cover URL, set by DownloadTask and read by moveDownloadedFile
	 * to locate the temporary cover file.
	 */
	public int downloadTaskId;
	/**
	 * Resolve tasks still in flight, cancelled in onDestroy. DownloadTask removes its own entry
	 * when it finishes.
	 */
	public List<RedirectResolveTask> runningTasks;
	/**
	 * onScroll reads this to avoid starting a second page load. Within this class it changes only
	 * through setLoading.
	 */
	public boolean loading = false;

	public BroadcastReceiver downloadReceiver = new DownloadedReceiver(this);

	@SuppressLint("HandlerLeak") 
	public Handler handler = new SearchResultHandler(this);
	
	
	public static BookCateAdapter getAdapter(BookListFragment fragment) {
		return fragment.adapter;
	}

	public static RelativeLayout getMoreLayout(BookListFragment fragment) {
		return fragment.moreLayout;
	}

	public static List getBooks(BookListFragment fragment) {
		return fragment.books;
	}

	public static boolean isSearchMode(BookListFragment fragment) {
		return fragment.isSearch;
	}

	public static void openBookShelf(BookListFragment fragment) {
		fragment.startBookShelf();
	}

	public static View getWaitProgress(BookListFragment fragment) {
		return fragment.waitProgress;
	}

	public static ListView getListView(BookListFragment fragment) {
		return fragment.listView;
	}

	public static View getFooterView(BookListFragment fragment) {
		return fragment.footerView;
	}

	public static Handler getHandler(BookListFragment fragment) {
		return fragment.handler;
	}

	public static List getLocalBooks(BookListFragment fragment) {
		return fragment.localBooks;
	}

	public static void startCoverDownload(BookListFragment fragment, String url) {
		fragment.downloadFile(url);
	}

	public static void removeFinishedTask(BookListFragment fragment, String url) {
		fragment.removeTask(url);
	}

	public static void moveCoverFile(BookListFragment fragment, String url) {
		fragment.moveDownloadedFile(url);
	}

	public static int setPage(BookListFragment fragment, int page) {
		fragment.page = page;
		return page;
	}

	public static int setDownloadTaskId(BookListFragment fragment, int downloadTaskId) {
		fragment.downloadTaskId = downloadTaskId;
		return downloadTaskId;
	}

	public static void promptBookShelf(BookListFragment fragment, int message) {
		fragment.showErrorDialog(message);
	}

	public static int setTotalPages(BookListFragment fragment, int totalPages) {
		fragment.totalPages = totalPages;
		return totalPages;
	}

	public static boolean addBookToShelf(BookListFragment fragment, Book book, String pdzUrl) {
		return fragment.addToShelf(book, pdzUrl);
	}

	public static boolean setLoading(BookListFragment fragment, boolean loading) {
		fragment.loading = loading;
		return loading;
	}

	/** 图书下载监听器 */
	class DownloadListener implements UploadListener {
		public Book book;

		public DownloadListener(Book book) {
			this.book = book;
		}

		@Override
		public void onStart(String url) {
		}

		@Override
		public void onProgress(String url, long current, long total, long speed) {
		}

		@Override
		public void onCompleted(String url) {
			// Sets the flag on the in-memory book as well as in the shelf table.
			book.completed = 1;
			shelfDao.updateCompletedFlag(book.ssid);
			getHandler(BookListFragment.this).obtainMessage(1).sendToTarget(); 
			
			Intent intent = new Intent();
			// The extra named ssid carries the download URL. This fragment's own downloadReceiver
			// is registered for this action.
			intent.setAction("com.belvoro.DaYiLib.opds.downloaded");
			intent.putExtra("ssid", url);
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
			onFinish(url);
		}

		public void onFinish(String url) {
			moveDownloadedFile(url);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCancel(String url) {
			onFinish(url);
		}
		
		@Override
		public void onError(String url, Throwable t) {
			// Only a storage exception is treated as completion. Other errors leave the book, the
			// cover and the list unchanged.
			if (t instanceof DownloadStorageException) {
				onCompleted(url);
			}
		}
	}
	
	
	/**********生命周期函数*************/
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_book_list, null);
		listView = (ListView) rootView.findViewById(R.id.contentLv);
		
		waitProgress =rootView.findViewById(R.id.waitPressBar);
		
		footerView = inflater.inflate(R.layout.listview_footer_more, null);
		moreLayout = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		moreLayout.setVisibility(View.GONE);
		// The footer adds one to the item count that onScroll sees, and onItemClick ignores its
		// position.
		listView.addFooterView(footerView);
		waitProgress.setVisibility(View.VISIBLE);
		
		listView.setFooterDividersEnabled(false);
		return rootView;
	}
	
	
	public final void loadNextPage(){
		// page is advanced before loading so that the URL builders format the next page number.
		page +=1;
		footerView.setVisibility(View.VISIBLE);
		loadBooks(true);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			searchUrl = getArguments().getString("searchUrl");
			isSearch = getArguments().getBoolean("isSearch", false);
			keyWord = getArguments().getString("keyWord");
			seriesId = getArguments().getInt("seriesId", -1);
		}
		
		runningTasks = new ArrayList<RedirectResolveTask>();
		books = new ArrayList<BookInfo>();
		localBooks = new ArrayList<BookInfo>();
		adapter = new BookCateAdapter(getActivity(), books, shelfDao);
		adapter.setClickListener(this);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// If both conditions hold, the second call cancels the first loader if it is still running
		// and starts again from page 1.
		if (searchUrl != null && keyWord != null) {
			loadBooks(false);
		}
		if (seriesId > -1 ) {
			loadBooks(false);
		}
	
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belvoro.DaYiLib.opds.downloaded");
		getActivity().registerReceiver(downloadReceiver, filter); //下载返回广播
		
		
		downloadManager = new DownloadServiceConnection();
		downloadManager.bind(getActivity());
	}
	
	
	@Override
	public void onBookClick(BookInfo book) {
		downloadBook(book);
	}

	
	/** 下载封面图到临时目录 */
	public final void downloadFile(final String url) {
		// Same hashed cache path that BookItemCallback reads covers from. An existing file skips
		// the load.
		final String file = CachePaths.getOpdsCoverPath(String.valueOf(HashUtils.hashToInt(url)));
		if (StringUtils.isEmpty(file)) {
			return;
		}
		File dest = new File(file);
		//判断缓存文件是否存在，如果存在，则使用缓存文件，即：不加载；
		if (!dest.exists()) {
			imageLoader.loadImage(url, new ListCoverLoadListener(this, file));
		}
	}
	
	public final String buildPageUrl(final String arg) {
		// searchUrl must be a format pattern whose first placeholder accepts arg and whose second
		// accepts the int page.
		return String.format(searchUrl, arg, page);
	}
	
	public final String buildSeriesUrl(final int arg) {
		return String.format(searchUrl, arg, page);
	}
	
	public final void showErrorDialog(final int message) {
		CustomerDialog dialog = new CustomerDialog(getActivity());
		dialog.setMessage(message);
		dialog.setOkButton(R.string.i_know, null);
		// The cancel-side button leads to the shelf, while OK only closes the dialog.
		dialog.setCancelButton(R.string.goto_bookshelf, new GoToShelfListener(this));
		dialog.show();
	}
	
	/**
	 * 打开书架
	 */
	public final void startBookShelf() {
		Intent mIntent = new Intent(getActivity(), BookShelf.class);
		// CLEAR_TOP removes any activities above an existing shelf activity in the task instead of
		// stacking another one on top.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		getActivity().overridePendingTransition(
				R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Release order follows setup: the receiver, the last download listener, the service
		// binding, then any unfinished load and resolve tasks.
		getActivity().unregisterReceiver(downloadReceiver);
		
		if (downloadListener != null) {
			// Only the listener from the most recent addToShelf is tracked, and it is keyed by its
			// book's ssid.
			String ssid = String.valueOf(downloadListener.book.ssid);
			downloadManager.removeListener(ssid, downloadListener);
		}
		downloadManager.unbind();
		
		if (null != loader && !loader.isFinished()) {
			loader.cancel(true);
		}
		if (null != runningTasks && 0 < runningTasks.size()) {
			for (RedirectResolveTask task : runningTasks) {
				if (task != null && !task.isFinished()) {
					task.cancel(true);
				}
			}
		}

		super.onDestroy();
	}

	/***** 事件处理 *********/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footer clicks pass a position equal to books.size() and are ignored.
		if (position >= books.size()) {
			return;
		}
		BookInfo bookInfo = books.get(position);
		openBookDetail(bookInfo);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Skips an empty list, a list holding only the footer, and the very top of the list.
		if (totalItemCount <= 1 || firstVisibleItem <=0 ) {
			return;
		}
		
		// Example: 21 items (20 books plus the footer) with first visible 12 and 9 visible gives
		// 21 - 12 - 9 = 0, so paging continues. A first visible of 5 gives 7, so it returns.
		if (Math.abs(totalItemCount - firstVisibleItem - visibleItemCount) > 1) { // 只追踪最后可见的item
			return;
		}
		
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			return;
		}
		
		if (loading) {
			return;
		}
		
		// With page 1 and totalPages 3 this loads page 2. Once page reaches 3, no further request
		// is made.
		if (page < totalPages) {
			loadNextPage();
		}
	}
	
	public void loadBooks(boolean append) {
		if (!append) {
			page = 1;
			// A fresh load replaces the previous one, so an unfinished loader is cancelled first.
			if (loader != null && !loader.isFinished()) {
				loader.cancel(true);
			}
		}
		
		loader = new BookListLoadTask(new SearchTask(this, append));
		if(seriesId > -1) {
			// seriesId is -1 unless it is given in the arguments, so a series id selects the
			// series URL over the keyword one.
			loader.execute(buildSeriesUrl(seriesId)); 
		} else {
			loader.execute(buildPageUrl(keyWord)); 
		}
	}

	
	/**
	 *  下载加入书架
	 */
	public final boolean addToShelf(Book book, String pdzUrl) {
		// A blank ssid starts no download and returns false, so DownloadTask shows no shelf
		// dialog.
		if (!StringUtils.isBlank(book.ssid)) {
			book.classify = preferences.getString("classify", null);
			book.pdzUrl = pdzUrl;
			
			// Replaces any earlier listener reference, so onDestroy can detach only the newest
			// one.
			downloadListener = new DownloadListener(book);
			downloadManager.startDownloadDefault(book, shelfDao, downloadListener);
			return true;
		}
		return false;
	}
	
	
	public final void downloadBook(final BookInfo bookInfo) {
		String filePath;
		// The task key falls back to the book id when ssid is blank. DownloadTask removes the task
		// by this same key.
		if (StringUtils.isBlank(bookInfo.getSsid())) {
			filePath = bookInfo.getId();
		} else {
			filePath = bookInfo.getSsid();
		}
		
		RedirectResolveTask loader = new RedirectResolveTask(filePath, new DownloadTask(this, bookInfo, filePath));
		runningTasks.add(loader);
		loader.execute(bookInfo.getBookPath());
	}
	
	
 	public final void openBookDetail(final BookInfo bookInfo) {
		Intent intent = new Intent(getActivity(), OpdsBookDetailActivity.class);
		intent.putExtra("bookInfo", bookInfo);
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	
	/** 移动图片到真实的路径 **/
	public final void moveDownloadedFile(String url) {
		// The source is the temp cover cached under downloadTaskId, the hash DownloadTask set from
		// the cover URL. If that file does not exist, nothing is copied.
		String tempFile = CachePaths.getOpdsCoverPath(String.valueOf(downloadTaskId));
		File dest = CoverFileUtils.getCoverFile(url);
		File src = new File(tempFile);
		// mkdir creates only the last directory level, so this depends on the level above it
		// already existing.
		if (!dest.getParentFile().exists()) {
			dest.getParentFile().mkdir();
		}
		if (!dest.exists() && src.exists()) {
			new CoverCopier().copy(src, dest.getParentFile(), dest.getName());
		}
	}
	
	public final void removeTask(String url) {
		RedirectResolveTask removed = null;
		for (RedirectResolveTask task : runningTasks) {
			// There is no break, so if several tasks share the URL the last match is removed. With
			// no match, remove(null) leaves a list without null entries unchanged.
			if (task.getUrl().equals(url)) {
				removed = task;
			}
		}
		runningTasks.remove(removed);
	}
}
