/*
 * Shows one resource type at a time in a single list that swaps among three adapters: hot rows for
 * books, journals and newspapers, hot video rows, and keyword results. A tab choice or fling goes
 * through the static helpers (setSelectedType, updateSelection, loadChannel) to a LoadTask thread,
 * which parses the hot list and hands it back on the UI thread. A keyword search instead starts a
 * ResourceLoadTask with the keyword and channel, and searchResources, run on a search thread,
 * posts one page back. The loadTask reference and the searchSerial counter are shared by these
 * paths: each new load or search cancels the running task and bumps the counter, so only the
 * latest answer reaches the list. Covers are fetched after rows are added and filed under the key
 * each row type is looked up by.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.gartetor.document.OpenCourseRecommendInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.gartetor.scholarship.widget.SelectBar;
import com.gartetor.widget.GestureRelativeLayout;

import app.ApiUrls;
import app.animation.ScholarshipJsonParser;
import app.image.loader.ImageLoaderManager;
import app.scholarship.search.CoverLoadListener2;
import app.scholarship.search.EmailDialogClickListener;
import app.scholarship.search.ResourceListAdapter;
import app.scholarship.search.ResourceLoadTask;
import app.scholarship.search.SearchResultAdapter;
import app.scholarship.search.ScrollRunnable;
import app.scholarship.search.ScrollToTopRunnable;
import app.scholarship.search.SelectBarFlingListener;
import app.scholarship.search.SelectBarListener;
import app.scholarship.search.VerifyCodeHelper;
import app.scholarship.search.VideoSearchAdapter;
import app.session.UrlConfig;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.video.model.SeriesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Resource tabs (books, journals, newspapers, videos, chapters, theses): a tab, or a fling across
 * the list, switches the type, and the hot list of that type is loaded; a book, journal or paper
 * opens. The keyword searches the type here (its results go by e-mail through "delivery"), "more"
 * opens the book results, the journal names or the search screen of the type; on the book and
 * journal tabs "category" opens their categories.
 */
public class ResourceChannelActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** Tab positions in the select bar. */
	public static final int TYPE_BOOK = 0;
	public static final int TYPE_JOURNAL = 1;
	public static final int TYPE_NEWSPAPER = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_CHAPTER = 4;
	public static final int TYPE_THESIS = 5;
	/** Per tab: the portal's search channel (videos have their own screen) and the search screens' type. */
	public static final String[] SEARCH_CHANNELS = {"search", "searchJour", "searchNP", null, "goqw.jsp", "searchThesis"};
	/**
	 * Indexed by tab like SEARCH_CHANNELS; for example the chapter tab (4) searches channel
	 * "goqw.jsp" with result type 0, and the video tab (3) maps to type 4.
	 */
	public static final int[] SEARCH_TYPES = {1, 2, 3, 4, 0, 5};

	public String logTag = ResourceChannelActivity.class.getSimpleName();
	/**
	 * One of the TYPE_ constants; it indexes SEARCH_CHANNELS, SEARCH_TYPES and the select bar's
	 * children, so it has to stay within 0 to 5.
	 */
	public int selectedType = TYPE_BOOK;
	public HorizontalScrollView tabScrollView;
	public SelectBar selectBar;
	public ListView listView;
	public View loadingView;
	/**
	 * Hot rows for books, journals and newspapers, wrapped by resourceAdapter; LoadTask appends to
	 * it only on the UI thread.
	 */
	public List<Map<String, Object>> resourceList = new ArrayList<Map<String, Object>>();
	/**
	 * Hot video rows, wrapped by videoAdapter and filled the same way.
	 */
	public List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
	public ResourceListAdapter resourceAdapter;
	public VideoSearchAdapter videoAdapter;
	/**
	 * The running hot-list load, kept so that a later load, an in-place search or a first-tab
	 * fling can cancel it.
	 */
	public LoadTask loadTask;
	public EditText keywordInput;
	public View transferButton;
	/**
	 * The keyword and channel of the last in-place search; submitEmailRequest sends these, not
	 * whatever is typed now.
	 */
	public String keyword;
	public String searchChannel;
	/**
	 * Reset to 1 by every in-place search.
	 */
	public int pageIndex = 1;
	/**
	 * Rows of the in-place search, shown through searchAdapter once a search attaches it.
	 */
	public ArrayList<Map<String, Object>> searchList = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter searchAdapter;
	/**
	 * One captcha helper shared by the delivery dialog and the EmailDelivery request.
	 */
	public final VerifyCodeHelper captchaView = new VerifyCodeHelper();
	/** Changes with each search or hot-list load, so a result that comes back later is dropped. */
	private volatile int searchSerial;

	public static int getPageIndex(ResourceChannelActivity activity) {
		return activity.pageIndex;
	}

	/** The portal's search: keyword, channel, page. */
	public static String getSearchUrl(ResourceChannelActivity activity) {
		// The placeholders are filled in order by searchResources: the encoded keyword (%s), the
		// channel (%s) and the page (%d). The activity argument is not read.
		return "http://" + UrlConfig.bookDomain + "/jsonsearch.jsp?json=mjson&sw=%s&channel=%s&Pages=%d";
	}

	public static VerifyCodeHelper getCaptchaView(ResourceChannelActivity activity) {
		return activity.captchaView;
	}

	/** Sends the results of the last search to email (captcha typed). */
	public static void submitEmailRequest(ResourceChannelActivity activity, String email, String captcha) {
		// Only searchResources makes the transfer button visible, and loadChannel hides it again,
		// so this runs with the keyword and channel of a search that has returned results.
		new EmailDelivery(activity, email, "channel=" + activity.searchChannel + "&sw=" + NetworkUtils.encodeParam(activity.keyword),
				activity.captchaView, captcha).start();
	}

	public static HorizontalScrollView getTabScrollView(ResourceChannelActivity activity) {
		return activity.tabScrollView;
	}

	public static String getLogTag(ResourceChannelActivity activity) {
		return activity.logTag;
	}

	public static int getNextTabIndex(ResourceChannelActivity activity) {
		// Can be one past the last tab; no range check is made here.
		return activity.selectedType + 1;
	}

	public static int getPreviousTabIndex(ResourceChannelActivity activity) {
		// Can be -1 on the first tab; no range check is made here.
		return activity.selectedType - 1;
	}

	/** A fling to the right on the first tab closes the screen: its load is dropped. */
	public static void handleFirstTabFling(ResourceChannelActivity activity) {
		if (activity.loadTask != null) {
			// Only the flag is set; the thread still finishes, and its posted runnable then drops
			// the result.
			activity.loadTask.setCanceled(true);
		}
	}

	/** A fling to the left on the last tab keeps the strip at its end. */
	public static void handleLastTabFling(ResourceChannelActivity activity) {
		activity.tabScrollView.post(new ScrollRunnable(activity, View.FOCUS_RIGHT));
	}

	public static int getSelectedType(ResourceChannelActivity activity) {
		return activity.selectedType;
	}

	public static void setSelectedType(ResourceChannelActivity activity, int type) {
		activity.selectedType = type;
	}

	public static void setSelectedIndex(ResourceChannelActivity activity, int index) {
		activity.selectedType = index;
	}

	public static ResourceListAdapter getChannelAdapter(ResourceChannelActivity activity) {
		return activity.resourceAdapter;
	}

	public static List<Map<String, Object>> getChannelList(ResourceChannelActivity activity) {
		return activity.resourceList;
	}

	public static void updateViews(ResourceChannelActivity activity) {
		updateSelection(activity);
	}

	public static View getLoadingView(ResourceChannelActivity activity) {
		return activity.loadingView;
	}

	public static ListView getListView(ResourceChannelActivity activity) {
		return activity.listView;
	}

	public static List<Map<String, Object>> getVideoList(ResourceChannelActivity activity) {
		return activity.videoList;
	}

	public static VideoSearchAdapter getVideoAdapter(ResourceChannelActivity activity) {
		return activity.videoAdapter;
	}

	/**
	 * Marks the selected tab, keeps it in sight and sets the list's row type.
	 */
	public static void updateSelection(ResourceChannelActivity activity) {
		// The select bar is walked as a ViewGroup whose child i is tab i, so exactly the tab at
		// selectedType ends up selected.
		ViewGroup tabs = activity.selectBar;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == activity.selectedType);
		}
		// The resource adapter learns the type so that its rows are drawn for this tab.
		activity.resourceAdapter.setSelectedType(activity.selectedType);
		// Category is shown only for books (0) and journals (1).
		activity.findViewById(R.id.btnCategory).setVisibility(activity.selectedType <= TYPE_JOURNAL ? View.VISIBLE : View.GONE);
		// The first tab scrolls the strip back to its start and the last one (child count minus
		// one, the thesis tab with six tabs) to its right end. Middle tabs leave the strip where
		// it is. Both scrolls are posted, so they run after the current UI work.
		if (activity.selectedType == TYPE_BOOK) {
			activity.tabScrollView.post(new ScrollToTopRunnable(activity));
		} else if (activity.selectedType == tabs.getChildCount() - 1) {
			activity.tabScrollView.post(new ScrollRunnable(activity, View.FOCUS_RIGHT));
		}
	}

	/**
	 * Loads the hot list of type from url into the list, dropping a load still running.
	 */
	public static void loadChannel(ResourceChannelActivity activity, int type, String url) {
		// Cancels the previous load so that its rows cannot land after this list is cleared.
		if (activity.loadTask != null) {
			activity.loadTask.setCanceled(true);
		}
		// Bumping the serial also drops a search page still on its way, because searchResources
		// compares it before showing anything.
		activity.searchSerial++;
		// Both lists are emptied and the delivery button is hidden, since the list now shows a hot
		// list rather than search results.
		activity.resourceList.clear();
		activity.videoList.clear();
		activity.transferButton.setVisibility(View.GONE);
		// Only videos use the video adapter; every other type, chapter and thesis included, goes
		// through the resource adapter.
		if (type == TYPE_VIDEO) {
			activity.listView.setAdapter(activity.videoAdapter);
		} else {
			activity.listView.setAdapter(activity.resourceAdapter);
		}
		activity.loadingView.setVisibility(View.VISIBLE);
		// A new task for each load; as an inner class it reads the activity's lists and adapters
		// directly.
		activity.loadTask = activity.new LoadTask(type, url);
		activity.loadTask.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_channel);
		tabScrollView = (HorizontalScrollView) findViewById(R.id.hsvTabs);
		selectBar = (SelectBar) findViewById(R.id.sbTabs);
		listView = (ListView) findViewById(R.id.lvResources);
		loadingView = findViewById(R.id.pbLoading);
		// The adapters wrap the lists themselves, so rows appear through addAll followed by
		// notifyDataSetChanged.
		resourceAdapter = new ResourceListAdapter(this, resourceList);
		videoAdapter = new VideoSearchAdapter(this, videoList);
		listView.setAdapter(resourceAdapter);
		listView.setOnItemClickListener(this);
		// The search adapter is built here but attached only when an in-place search runs.
		searchAdapter = new SearchResultAdapter(this, searchList);
		keywordInput = (EditText) findViewById(R.id.etKeyword);
		transferButton = findViewById(R.id.btnTransfer);
		transferButton.setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		findViewById(R.id.btnMore).setOnClickListener(this);
		findViewById(R.id.btnCategory).setOnClickListener(this);
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new SelectBarFlingListener(this, this)));
		selectBar.setSelectListener(new SelectBarListener(this));
		// Clicking the first tab after every view and listener is in place lets the select bar's
		// listener handle the opening load just as it handles a tap.
		selectBar.getChildAt(TYPE_BOOK).performClick();
	}

	/**
	 * Fetches one hot list: books, journals (magazine guide) or newspapers, each in its own form.
	 */
	public class LoadTask extends Thread {
		public final int type;
		public final String url;
		/**
		 * Set from the UI thread and checked inside the posted runnable, so a cancel made before
		 * that runnable runs discards the result.
		 */
		public volatile boolean canceled;

		public LoadTask(int type, String url) {
			this.type = type;
			this.url = url;
		}

		public void setCanceled(boolean canceled) {
			this.canceled = canceled;
		}

		@Override
		public void run() {
			// Stays null for chapter and thesis, which have no hot list here; those tabs show an
			// empty list once loading ends.
			List<Map<String, Object>> loaded = null;
			if (type == TYPE_BOOK) {
				loaded = ScholarshipJsonParser.parseHotBooks(url);
			} else if (type == TYPE_JOURNAL) {
				loaded = ScholarshipJsonParser.parseBooksWithImage(url);
			} else if (type == TYPE_NEWSPAPER) {
				loaded = ScholarshipJsonParser.parseEpubBooks(url);
			} else if (type == TYPE_VIDEO) {
				List<OpenCourseRecommendInfo> found = new ArrayList<OpenCourseRecommendInfo>();
				// Videos ignore url. The first page of course recommendations, PAGE_SIZE items, is
				// fetched and each item is turned into a row by SearchVideoActivity.videoRow.
				ApiResponseParser.parseCourseRecommend(String.format(ApiUrls.videoRecomsUrl, 1, SearchVideoActivity.PAGE_SIZE), found);
				loaded = new ArrayList<Map<String, Object>>();
				for (OpenCourseRecommendInfo info : found) {
					loaded.add(SearchVideoActivity.videoRow(info));
				}
			}
			final List<Map<String, Object>> result = loaded;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked on the UI thread, so it sees any cancel made by a later load or
					// search.
					if (canceled) {
						return;
					}
					loadingView.setVisibility(View.GONE);
					// A null result leaves the lists empty, but the spinner is still hidden.
					if (result != null) {
						(type == TYPE_VIDEO ? videoList : resourceList).addAll(result);
						loadCovers(result, type);
					}
					// Both adapters are notified because the type decides which list grew.
					resourceAdapter.notifyDataSetChanged();
					videoAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Downloads the covers; each is kept under the key the list looks it up by.
	 */
	public void loadCovers(List<Map<String, Object>> items, int type) {
		for (Map<String, Object> item : items) {
			if (type == TYPE_VIDEO) {
				// Video covers are keyed by their own URL.
				String cover = ((SeriesInfo) item.get("videoInfo")).getCoverUrl();
				if (!TextUtils.isEmpty(cover)) {
					ImageLoaderManager.getInstance().loadImage(cover, new CoverLoadListener2(this, cover, type));
				}
				continue;
			}
			BookInfo info = (BookInfo) item.get("hotBook");
			// Books are keyed by cover URL, journals by magid and newspapers by npid. For example,
			// a journal row downloads getCoverUrl() while the listener files the image under
			// getMagid().
			String key = type == TYPE_BOOK ? info.getCoverUrl() : type == TYPE_JOURNAL ? info.getMagid() : info.getNpid();
			// Rows without a cover URL get no download.
			if (!TextUtils.isEmpty(info.getCoverUrl())) {
				ImageLoaderManager.getInstance().loadImage(info.getCoverUrl(), new CoverLoadListener2(this, key, type));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Read before the branches, but only the search and "more" paths use it.
		String typed = keywordInput.getText().toString();
		if (v.getId() == R.id.btnTransfer) {
			// The dialog is built around the shared captcha, and its listener gets the dialog's
			// e-mail field.
			View dialog = EmailDelivery.dialogView(this, captchaView);
			EmailDelivery.show(this, dialog, new EmailDialogClickListener(this, (EditText) dialog.findViewById(R.id.etEmail)));
			return;
		}
		if (v.getId() == R.id.btnCategory) {
			// The "journal" extra is true only on the journal tab; category is visible only on the
			// book and journal tabs, so false means books.
			startActivity(new Intent(this, CategoryActivity.class).putExtra("journal", selectedType == TYPE_JOURNAL));
			return;
		}
		// "More" leads to a results screen only on the book and journal tabs; on the other tabs it
		// opens the type's search screen without needing a keyword.
		boolean toResults = v.getId() == R.id.btnMore && (selectedType == TYPE_BOOK || selectedType == TYPE_JOURNAL);
		if (v.getId() == R.id.btnMore && !toResults) {
			// For example, the newspaper tab (2) passes searchType 3.
			startActivity(new Intent(this, SearchResourceActivity.class).putExtra("searchType", SEARCH_TYPES[selectedType]));
			return;
		}
		// An empty keyword stops both the search and book/journal "more" with a toast; only the
		// empty string is caught here.
		if (typed.equals("")) {
			ToastUtils.showMessage(this, "请输入搜索内容");
			return;
		}
		// A video search and book/journal "more" leave this screen: books go to
		// SearchResultsActivity, journals to SearchJouNameActivity, videos to SearchVideoActivity,
		// each with the keyword.
		if (toResults || selectedType == TYPE_VIDEO) {
			Class<?> screen = selectedType == TYPE_BOOK ? SearchResultsActivity.class
					: selectedType == TYPE_JOURNAL ? SearchJouNameActivity.class : SearchVideoActivity.class;
			startActivity(new Intent(this, screen).putExtra("searchKeyWord", typed));
			return;
		}
		// From here the search runs in place, and the hot load is cancelled so its late rows are
		// not added.
		if (loadTask != null) {
			loadTask.setCanceled(true);
		}
		// Kept for e-mail delivery and for opening a thesis result.
		keyword = typed;
		searchChannel = SEARCH_CHANNELS[selectedType];
		pageIndex = 1;
		searchList.clear();
		// For example, the thesis tab searches channel searchThesis and draws result type 5.
		searchAdapter.setType(SEARCH_TYPES[selectedType]);
		listView.setAdapter(searchAdapter);
		loadingView.setVisibility(View.VISIBLE);
		// Bumped after the list is cleared, so any page of an earlier search that is already
		// posted is dropped.
		searchSerial++;
		new ResourceLoadTask(this, keyword, searchChannel).start();
	}

	/**
	 * Runs on the search thread: one page of the type's results for keyword.
	 */
	public void searchResources(String url, String keyword, int page, String type) {
		// Captured on the search thread at the start of the call; if a search or hot load starts
		// in the meantime, searchSerial moves on and this page is thrown away.
		final int serial = searchSerial;
		final List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		// Filled in getSearchUrl's order: the encoded keyword, type as the channel, then page.
		ScholarshipJsonParser.parseSearchResults(String.format(url, NetworkUtils.encodeParam(keyword), type, page), found);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (serial != searchSerial) {
					return;
				}
				loadingView.setVisibility(View.GONE);
				// Rows are appended; onClick has already cleared the list for a new search.
				searchList.addAll(found);
				searchAdapter.notifyDataSetChanged();
				// Delivery becomes available only once results have arrived.
				transferButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * A book (hot or found) opens its detail, a journal its issues, a paper its issues; a found article or issue its
	 * detail, a found thesis its e-mail request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// The attached adapter tells search rows from hot rows; video rows match neither, so
		// tapping them opens nothing here.
		if (listView.getAdapter() == searchAdapter) {
			SearchResultInfo found = (SearchResultInfo) searchList.get(position).get("resultInfo");
			// Only book, journal, newspaper and thesis results have a target, and the thesis one
			// also takes the saved keyword.
			if (selectedType == TYPE_BOOK) {
				BookDetailActivity.open(this, found);
			} else if (selectedType == TYPE_JOURNAL) {
				SearchJournalActivity.open(this, found);
			} else if (selectedType == TYPE_NEWSPAPER) {
				SearchNewspaperActivity.open(this, found);
			} else if (selectedType == TYPE_THESIS) {
				SearchThesisActivity.open(this, keyword, found);
			}
		} else if (listView.getAdapter() == resourceAdapter) {
			BookInfo info = (BookInfo) resourceList.get(position).get("hotBook");
			if (selectedType == TYPE_BOOK) {
				// The book's dxid is formatted into the detail URL.
				intent = new Intent(this, BookDetailActivity.class).putExtra("detailUrl", String.format(UrlConfig.bookDetailUrl, info.dxid, ""));
			} else if (selectedType == TYPE_JOURNAL) {
				// Journal and newspaper rows are copied field by field into the category info
				// objects that their issue screens take.
				JourCategoryInfo journal = new JourCategoryInfo();
				journal.magid = info.magid;
				journal.name = info.bookName;
				journal.issn = info.issn;
				journal.period = info.period;
				intent = new Intent(this, JourOneCategoryInfoActivity.class).putExtra("jourCateInfo", journal)
						.putExtra("language_chinese", true);
			} else if (selectedType == TYPE_NEWSPAPER) {
				NPCategoryInfo paper = new NPCategoryInfo();
				paper.id = info.npid;
				paper.name = info.bookName;
				paper.period = info.period;
				paper.issn = info.issn;
				intent = new Intent(this, NewspaperOneCategoryInfoActivity.class).putExtra("npCateInfo", paper);
			}
		}
		// intent stays null for search results, which start their own screens, and for types with
		// no branch.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
