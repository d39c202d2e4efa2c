/*
 * The activity only hosts a DetailFragment built from its intent extras. The fragment creates a
 * DetailPage, which holds the views, a shelf-download receiver and a download service binding, and
 * then a DetailController over that page. The controller takes the detail links from the extras,
 * or has DetailUrlLoader fetch them and post them back as messages. It keeps them in urlInfo,
 * which the button clicks read. The page's receiver and binding live from the fragment's
 * onCreateView to its onDestroyView.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import java.util.List;

import app.base.BaseFragmentActivity;
import app.cache.CachePaths;
import app.db.ShelfDao;
import app.download.UploadListener;
import app.download.util.StringUtils;
import app.image.loader.ImageLoaderManager;
import app.scholarship.search.BookCoverImageListener;
import app.scholarship.search.BookDetailFlingListener;
import app.scholarship.search.DetailDialogClickListener;
import app.scholarship.search.DetailShareBeanProvider;
import app.scholarship.search.DetailUrlLoader;
import app.scholarship.search.DownloadStatusReceiver;
import app.scholarship.search.PurchaseTask;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;
import app.util.ToastUtils;
import download.manager.DownloadServiceConnection;
import roboguice.RoboGuice;

/**
 * A scholarly book: its cover, data and digest, and the links its detail answer gives (read online,
 * download to the shelf, reviews, libraries holding it, recommend purchase, document delivery).
 */
public class BookDetailActivity extends BaseFragmentActivity {
	/** 1 ISBN lookup, 2 search result, 3 article pager, 5 WeChat link. */
	public static final String KEY_SOURCE_TYPE = "type";
	/**
	 * A Parcelable SearchResultInfo; when it is absent, an empty one is used and the data views
	 * show nothing from it.
	 */
	public static final String KEY_SEARCH_RESULT_INFO = "searchResultInfo";
	/**
	 * Shown as the year only when the book has no year of its own.
	 */
	public static final String KEY_PUB_DATE = "pubDate";
	/**
	 * When empty, the book's introduction is shown instead.
	 */
	public static final String KEY_DIGEST = "digest";
	public static final String KEY_DXID = "dxid";
	public static final String KEY_D = "d";
	public static final String KEY_DX_NUMBER = "dxNumber";
	public static final String KEY_LANGUAGE_CHINESE = "languageChinese";
	public static final String KEY_NEED_CONVERT = "needConvert";
	/** The broadcast of a book that reached the shelf, with its "ssid". */
	public static final String ACTION_DOWNLOADED = "com.belvoro.DaYiLib.opds.downloaded";

	/** Opens the detail of a book that a search or a category found (source type 2). */
	public static void open(Activity activity, SearchResultInfo info) {
		activity.startActivity(new Intent(activity, BookDetailActivity.class).putExtra(KEY_SOURCE_TYPE, 2)
				.putExtra(KEY_SEARCH_RESULT_INFO, info));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_activity);
		// Only on a fresh start: after a restore the fragment manager re-creates the fragment
		// itself, and adding it again would stack a second detail.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.flDetail, DetailFragment.newInstance(getIntent().getExtras())).commit();
		}
	}

	/** A screen hosting the detail hands it the results of the screens it starts. */
	public interface ActivityResultHandler {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Builds the page and the controller from its arguments and routes each button to its screen
	 * or task using the links in controller.urlInfo.
	 */
	public static class DetailFragment extends Fragment implements ActivityResultHandler, View.OnClickListener {
		public DetailPage page;
		public DetailController controller;

		public static DetailFragment newInstance(Bundle args) {
			DetailFragment fragment = new DetailFragment();
			// Null extras become an empty Bundle, so onCreateView and load read arguments without
			// null checks; a missing key then reads as null.
			fragment.setArguments(args == null ? new Bundle() : args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.book_detail, container, false);
			Bundle args = getArguments();
			SearchResultInfo info = args.getParcelable(KEY_SEARCH_RESULT_INFO);
			// The page must exist before the controller, which keeps it for showing data and for
			// downloading.
			page = new DetailPage(this, view, info == null ? new SearchResultInfo() : info);
			controller = new DetailController(this, page);
			// Share is not among the buttons showLinks shows or hides, so it keeps its layout
			// visibility; the other six follow their links.
			for (int id : new int[] { R.id.btnRead, R.id.btnDownload, R.id.btnPurchase, R.id.btnReview, R.id.btnCollected,
					R.id.btnTransfer, R.id.btnShare }) {
				view.findViewById(id).setOnClickListener(this);
			}
			// Runs after the listeners are set and may start a background load whose answer comes
			// back to the controller's handler.
			controller.load(args);
			return view;
		}

		@Override
		public void onDestroyView() {
			// Pairs with the DetailPage constructor, which registered the receiver and bound the
			// service; each created view is released once here.
			page.release();
			super.onDestroyView();
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			BookDetailUrlInfo urls = controller.urlInfo;
			if (id == R.id.btnDownload) {
				// A download asks for confirmation first; cancel closes the dialog and nothing
				// else happens.
				new AlertDialog.Builder(getActivity()).setMessage(R.string.sure_to_download_book)
						.setPositiveButton(android.R.string.ok, new DetailDialogClickListener(controller))
						.setNegativeButton(android.R.string.cancel, null).show();
			} else if (id == R.id.btnPurchase) {
				new PurchaseTask(controller, urls.recommendBuy).start();
			} else if (id == R.id.btnReview) {
				startActivity(new Intent(getActivity(), BookReviewActivity.class).putExtra("commentUrl", urls.commentUrl)
						.putExtra("dxid", page.info.getDxid()).putExtra("title", page.info.getTitle()));
			} else if (id == R.id.btnCollected) {
				startActivity(new Intent(getActivity(), BookNationwideCollected.class).putExtra("url", urls.otherGcUrl));
			} else if (id == R.id.btnRead) {
				startActivity(new Intent(getActivity(), ReadOnlinePdf.class).putExtra("url", urls.getReadUrl()));
			} else if (id == R.id.btnTransfer) {
				// The transfer screen gets the detail address, although its button is shown only
				// when the answer has a firstUrl.
				startActivity(new Intent(getActivity(), BookDocumentTransfer.class).putExtra("detailUrl", controller.detailUrl));
			} else if (id == R.id.btnShare) {
				new SharePopupWindow(getActivity(), new DetailShareBeanProvider(controller)).show();
			}
		}
	}

	/** The views of the detail and the shelf download they follow. */
	public static class DetailPage {
		public final DetailFragment fragment;
		public final Context context;
		public final View view;
		public final SearchResultInfo info;
		public final ImageView coverView;
		public final TextView downloadLabel;
		public final View downloadButton;
		/**
		 * One connection per page, bound in the constructor and unbound in release; download
		 * starts through it.
		 */
		public final DownloadServiceConnection service = new DownloadServiceConnection();
		public final BroadcastReceiver receiver;
		public final GestureDetector gestureDetector;
		/**
		 * Set through setCoverBitmap; null until a cover has loaded.
		 */
		public Bitmap coverBitmap;

		public DetailPage(DetailFragment fragment, View view, SearchResultInfo info) {
			this.fragment = fragment;
			// The fragment's activity at creation: the receiver is registered and unregistered on
			// this same context.
			this.context = fragment.getActivity();
			this.view = view;
			this.info = info;
			coverView = (ImageView) view.findViewById(R.id.ivCover);
			downloadLabel = (TextView) view.findViewById(R.id.tvDownload);
			downloadButton = view.findViewById(R.id.btnDownload);
			receiver = new DownloadStatusReceiver(this);
			// The filter matches the action only, so a completed shelf download of any book
			// reaches the DownloadStatusReceiver built for this page.
			context.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOADED));
			service.bind(context);
			gestureDetector = new GestureDetector(context, new BookDetailFlingListener(this, context));
			// Touches on the detail go to the gesture detector, and its answer decides whether the
			// event is consumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
		}

		/** Shows the book's data, digest and cover; the date it came with stands in for a missing year. */
		public void show(String digest, String pubDate) {
			((TextView) view.findViewById(R.id.tvTitle)).setText(info.getTitle());
			((TextView) view.findViewById(R.id.tvAuthor)).setText(info.getAuthor());
			((TextView) view.findViewById(R.id.tvPublisher)).setText(info.getPublisher());
			((TextView) view.findViewById(R.id.tvYear)).setText(StringUtils.isEmpty(info.getYear()) ? pubDate : info.getYear());
			((TextView) view.findViewById(R.id.tvIsbn)).setText(info.getIsbn());
			((TextView) view.findViewById(R.id.tvDigest)).setText(StringUtils.isEmpty(digest) ? info.getIntroduce() : digest);
			// The cover is fetched only when there is an address, and the listener is given the
			// hashed cache path for that address.
			if (!StringUtils.isEmpty(info.getCoverUrl())) {
				ImageLoaderManager.getInstance().loadImage(info.getCoverUrl(),
						new BookCoverImageListener(this, CachePaths.getHashedImagePath(info.getCoverUrl())));
			}
		}

		public final void release() {
			context.unregisterReceiver(receiver);
			service.unbind();
		}

		public static ImageView getCoverView(DetailPage page) {
			return page.coverView;
		}

		public static void setCoverBitmap(DetailPage page, Bitmap bitmap) {
			page.coverBitmap = bitmap;
		}

		public static Context getHostContext(DetailPage page) {
			return page.context;
		}

		/** The shelf id of the book: its ss number, else its dxid. */
		public static String getSsid(DetailPage page) {
			// For example, an ssnum that is null or empty gives the dxid. download stores the
			// result as the Book's ssid, and the completion broadcast carries it.
			return StringUtils.isEmpty(page.info.getSsnum()) ? page.info.getDxid() : page.info.getSsnum();
		}

		public static TextView getDownloadLabel(DetailPage page) {
			return page.downloadLabel;
		}

		public static View getDownloadButton(DetailPage page) {
			return page.downloadButton;
		}
	}

	/** Loads the detail's links, and runs what its buttons ask for. */
	public static class DetailController extends Handler {
		/**
		 * Also the Handler that the detail loader posts to, so fetched links are shown by
		 * handleMessage.
		 */
		public final DetailFragment fragment;
		public final DetailPage page;
		public String detailUrl;
		/**
		 * Never null: it starts empty and showLinks replaces it, so a click before any answer
		 * reads empty links.
		 */
		public BookDetailUrlInfo urlInfo = new BookDetailUrlInfo();

		/**
		 * A Handler built without a looper binds to the current thread's looper; it is created in
		 * onCreateView, so messages run on the UI thread.
		 */
		public DetailController(DetailFragment fragment, DetailPage page) {
			this.fragment = fragment;
			this.page = page;
		}

		/** The links that came with the intent are shown at once; else they are loaded from detailUrl. */
		public void load(Bundle args) {
			// An explicit "detailUrl" extra wins; otherwise the search result's url is used, and
			// when both are empty no request is made.
			detailUrl = args.getString("detailUrl");
			if (StringUtils.isEmpty(detailUrl)) {
				detailUrl = page.info.getUrl();
			}
			// The known data is shown at once, before any links arrive.
			page.show(args.getString(KEY_DIGEST), args.getString(KEY_PUB_DATE));
			BookDetailUrlInfo given = args.getParcelable("bookDetailUrlInfo");
			// Links passed with the intent skip the request; with neither links nor an address,
			// the buttons keep their layout visibility.
			if (given != null) {
				showLinks(given);
			} else if (!StringUtils.isEmpty(detailUrl)) {
				new DetailUrlLoader(this).start();
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Answers can arrive after the fragment has left its activity, and they are dropped
			// then.
			if (fragment.getActivity() == null) {
				return;
			}
			// The page is shown again because the answer fills page.info, which getParseOption
			// hands over, so updated title, cover and digest appear. Only the first entry's links
			// are used, and an empty list leaves the buttons as they were.
			if (msg.what == 0) {
				List<BookDetailUrlInfo> list = (List<BookDetailUrlInfo>) msg.obj;
				page.show(fragment.getArguments().getString(KEY_DIGEST), fragment.getArguments().getString(KEY_PUB_DATE));
				if (!list.isEmpty()) {
					showLinks(list.get(0));
				}
			} else if (msg.what == 3) {
				ToastUtils.showMessage(fragment.getActivity(), (String) msg.obj);
			}
		}

		/** Each link the answer gives shows its button. */
		public void showLinks(BookDetailUrlInfo info) {
			// Kept for the click handlers; each button below appears only when its link is
			// non-empty.
			urlInfo = info;
			showIf(page.view, R.id.btnRead, info.getReadUrl());
			showIf(page.view, R.id.btnDownload, info.getDownUrl());
			showIf(page.view, R.id.btnPurchase, info.recommendBuy);
			showIf(page.view, R.id.btnReview, info.commentUrl);
			showIf(page.view, R.id.btnCollected, info.otherGcUrl);
			showIf(page.view, R.id.btnTransfer, info.firstUrl);
		}

		public static void showIf(View view, int id, String url) {
			view.findViewById(id).setVisibility(StringUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		}

		/** Puts the book on the shelf: the download service fetches it from the download link. */
		public final void download() {
			// Builds the shelf entry from the search result and the download link, then queues it
			// with the download service.
			final Book book = new Book();
			book.book_source = 3;
			book.setSsid(DetailPage.getSsid(page));
			book.title = page.info.getTitle();
			book.cover = page.info.getCoverUrl();
			book.bookProtocol = urlInfo.getDownUrl();
			String path = urlInfo.getDownUrl().split("\\?")[0];
			book.bookType = Book.getBookType(path.contains(".") ? path.substring(path.lastIndexOf('.')) : "");
			book.pdzUrl = urlInfo.getDownUrl();
			ShelfDao shelfDao = RoboGuice.getInjector(page.context).getInstance(ShelfDao.class);
			// The button stays disabled while the download runs and after it completes; only an
			// error or a cancel enables it again.
			page.downloadButton.setEnabled(false);
			page.service.startDownloadDefault(book, shelfDao, new UploadListener() {
				@Override
				public void onStart(String id) {
				}

				@Override
				public void onProgress(String id, long completedLength, long length, long speed) {
				}

				@Override
				public void onCompleted(String id) {
					// Tells every registered detail page, this one included, that the book reached
					// the shelf.
					page.context.sendBroadcast(new Intent(ACTION_DOWNLOADED).putExtra("ssid", book.ssid));
				}

				@Override
				public void onError(String id, Throwable e) {
					page.downloadButton.setEnabled(true);
				}

				@Override
				public void onCancel(String id) {
					page.downloadButton.setEnabled(true);
				}
			});
			// Shown as soon as the download is queued, not when it completes.
			ToastUtils.showResource(page.context, R.string.already_add_to_bookshelf);
		}

		public static Handler getHandler(DetailController controller) {
			// The controller itself is the handler the loader posts its answers to.
			return controller;
		}

		public static String getDetailUrl(DetailController controller) {
			return controller.detailUrl;
		}

		/** The book the detail answer fills in. */
		public static SearchResultInfo getParseOption(DetailController controller) {
			return controller.page.info;
		}

		/**
		 * Shares the title as the subject, the introduction as the text, the detail address as the
		 * link and the cover address as the image.
		 */
		public static ShareBean getShareBean(DetailController controller) {
			ShareBean bean = new ShareBean();
			bean.setSubject(controller.page.info.getTitle());
			bean.setContent(controller.page.info.getIntroduce());
			bean.setUrl(controller.detailUrl);
			bean.setImgPath(controller.page.info.getCoverUrl());
			return bean;
		}

		public static void confirmDialog(DetailController controller) {
			// Runs the shelf download that the confirmation dialog's OK asks for.
			controller.download();
		}
	}
}
