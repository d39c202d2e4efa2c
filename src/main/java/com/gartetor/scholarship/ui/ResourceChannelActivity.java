package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.widget.SelectBar;
import com.gartetor.widget.GestureRelativeLayout;

import app.animation.ScholarshipJsonParser;
import app.image.loader.ImageLoaderManager;
import app.scholarship.search.CoverLoadListener2;
import app.scholarship.search.ResourceListAdapter;
import app.scholarship.search.ScrollRunnable;
import app.scholarship.search.ScrollToTopRunnable;
import app.scholarship.search.SelectBarFlingListener;
import app.scholarship.search.SelectBarListener;
import app.scholarship.search.VideoSearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Resource tabs (books, journals, newspapers, videos, chapters, theses): a tab, or a fling across
 * the list, switches the type, and the hot list of that type is loaded.
 */
public class ResourceChannelActivity extends Activity {
	/** Tab positions in the select bar. */
	public static final int TYPE_BOOK = 0;
	public static final int TYPE_JOURNAL = 1;
	public static final int TYPE_NEWSPAPER = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_CHAPTER = 4;
	public static final int TYPE_THESIS = 5;

	public String logTag = ResourceChannelActivity.class.getSimpleName();
	public int selectedType = TYPE_BOOK;
	public HorizontalScrollView tabScrollView;
	public SelectBar selectBar;
	public ListView listView;
	public View loadingView;
	public List<Map<String, Object>> resourceList = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
	public ResourceListAdapter resourceAdapter;
	public VideoSearchAdapter videoAdapter;
	public LoadTask loadTask;

	public static HorizontalScrollView getTabScrollView(ResourceChannelActivity activity) {
		return activity.tabScrollView;
	}

	public static String getLogTag(ResourceChannelActivity activity) {
		return activity.logTag;
	}

	public static int getNextTabIndex(ResourceChannelActivity activity) {
		return activity.selectedType + 1;
	}

	public static int getPreviousTabIndex(ResourceChannelActivity activity) {
		return activity.selectedType - 1;
	}

	/** A fling to the right on the first tab closes the screen: its load is dropped. */
	public static void handleFirstTabFling(ResourceChannelActivity activity) {
		if (activity.loadTask != null) {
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
		ViewGroup tabs = activity.selectBar;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == activity.selectedType);
		}
		activity.resourceAdapter.setSelectedType(activity.selectedType);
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
		if (activity.loadTask != null) {
			activity.loadTask.setCanceled(true);
		}
		activity.resourceList.clear();
		activity.videoList.clear();
		if (type == TYPE_VIDEO) {
			activity.listView.setAdapter(activity.videoAdapter);
		} else {
			activity.listView.setAdapter(activity.resourceAdapter);
		}
		activity.loadingView.setVisibility(View.VISIBLE);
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
		resourceAdapter = new ResourceListAdapter(this, resourceList);
		videoAdapter = new VideoSearchAdapter(this, videoList);
		listView.setAdapter(resourceAdapter);
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new SelectBarFlingListener(this, this)));
		selectBar.setSelectListener(new SelectBarListener(this));
		selectBar.getChildAt(TYPE_BOOK).performClick();
	}

	/**
	 * Fetches one hot list: books, journals (magazine guide) or newspapers, each in its own form.
	 */
	public class LoadTask extends Thread {
		public final int type;
		public final String url;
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
			List<Map<String, Object>> loaded = null;
			if (type == TYPE_BOOK) {
				loaded = ScholarshipJsonParser.parseHotBooks(url);
			} else if (type == TYPE_JOURNAL) {
				loaded = ScholarshipJsonParser.parseBooksWithImage(url);
			} else if (type == TYPE_NEWSPAPER) {
				loaded = ScholarshipJsonParser.parseEpubBooks(url);
			}
			final List<Map<String, Object>> result = loaded;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (canceled) {
						return;
					}
					loadingView.setVisibility(View.GONE);
					if (result != null) {
						resourceList.addAll(result);
						loadCovers(result, type);
					}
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
			BookInfo info = (BookInfo) item.get("hotBook");
			String key = type == TYPE_BOOK ? info.getCoverUrl() : type == TYPE_JOURNAL ? info.getMagid() : info.getNpid();
			if (!TextUtils.isEmpty(info.getCoverUrl())) {
				ImageLoaderManager.getInstance().loadImage(info.getCoverUrl(), new CoverLoadListener2(this, key, type));
			}
		}
	}
}
