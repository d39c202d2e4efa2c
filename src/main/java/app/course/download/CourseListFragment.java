/*
 * Shows one tab of course videos for a module, either finished or pending, grouped by series, and
 * drives their downloads through a bound FileDownloadService. onStart starts and binds the
 * service, and once it connects, loadItems rebuilds the whole list from VideoDao: one group view
 * per series and one CourseItemView per video, each holder also acting as the download listener.
 * Holders write progress and status to the database. On completion they ask the pager to reload
 * every tab and then start the next waiting item. Edit mode swaps state icons for checkboxes and
 * collects ticked items in selected, which applySelection then deletes.
 */
package app.course.download;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.video.db.AudioItem;
import app.video.db.DownloadDao;
import app.video.db.SeriesDao;
import app.video.db.VideoDao;
import app.video.db.VideoInfo;
import app.download.DownloadListener;
import app.video.holder.DownloadItemHolder;
import app.video.model.SeriesInfo;

import com.elnoren.video.download.FileDownloadService;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CourseListFragment extends Fragment implements ServiceConnection {
	public LayoutInflater inflater;
	/**
	 * Maps a series id to its group. Rebuilt on every loadItems, and removeItem drops a group once
	 * its last row is gone.
	 */
	public Map<String, CourseGroup> groups;
	/**
	 * Null until onServiceConnected, so several calls below check it before use.
	 */
	public FileDownloadService.DownloadBinder service;
	public FragmentActivity activity;
	/**
	 * When true, rows show checkboxes instead of state icons, and clicks on a row do nothing.
	 */
	public boolean editMode = false;
	/**
	 * Holds the video rows and their download status. courseManager is only asked for the stored
	 * download position.
	 */
	public VideoDao downloadManager;
	public DownloadDao courseManager;
	public LinearLayout listContainer;
	public CourseRefreshCallback callback;
	/**
	 * Every holder made by createItemView, kept so each one can be unregistered from the service
	 * in loadItems and onStop.
	 */
	public List<DownloadListener> items = new ArrayList<DownloadListener>();
	public SeriesDao seriesManager;
	/**
	 * Created the first time edit mode is entered, and only cleared on later entries.
	 */
	public Map<VideoInfo, CourseItemView> selected;
	public CourseListAdapter.OnSelectionCountListener selectionListener;

	/**
	 * downloadSatae 1 lists finished videos and 0 lists pending ones. Any other value leaves the
	 * tab empty. getDownloadState reads the same key.
	 */
	public static Fragment newInstance(int downloadSatae, int moduleId) {
		Fragment fragment = new CourseListFragment();
		Bundle bundle = fragment.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("downloadSatae", downloadSatae);
		bundle.putInt("module", moduleId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		// The inflater is kept because createGroup and createItemView inflate views later, after
		// the service has bound.
		inflater = layoutinflater;
		View view = layoutinflater.inflate(R.layout.fragment_course_download, viewgroup, false);
		listContainer = (LinearLayout) view.findViewById(R.id.ll_course_download);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		activity = getActivity();
		// The DAOs and groups are set up here, before onStart binds the service, so loadItems can
		// use them when the connection arrives.
		groups = new HashMap<String, CourseGroup>();
		downloadManager = VideoDao.getInstance(activity);
		courseManager = DownloadDao.getInstance(activity);
		seriesManager = SeriesDao.getInstance(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// startService creates the service and keeps it running. bindService with flags 0 does not
		// create it, so binding only connects once the service has been started.
		Intent intent = new Intent(getActivity(), FileDownloadService.class);
		getActivity().startService(intent);
		getActivity().bindService(intent, this, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every holder is unregistered before unbinding, so the service stops sending progress to
		// the views of a stopped fragment.
		Iterator<DownloadListener> iterator = items.iterator();
		while(iterator.hasNext()) {
			DownloadListener item = iterator.next();
			service.removeListener(((CourseItemView) item).getVideoId(), item);
		}

		getActivity().unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// The list is first built here because rows in status 1 start downloading through the
		// binder while they are created.
		service = (FileDownloadService.DownloadBinder) ibinder;
		loadItems();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname) {
	}

	public boolean hasGroups() {
		// True when at least one series group is on screen.
		return !groups.isEmpty();
	}

	public void applySelection() {
		// Each ticked item is deleted through removeItem, which removes its database row and
		// either its download or its local file. The selection is then emptied and a count of 0 is
		// reported.
		for(Map.Entry<VideoInfo, CourseItemView> entry : selected.entrySet()) {
			removeItem(entry.getKey(), entry.getValue());
		}

		selected.clear();
		if(selectionListener != null) {
			selectionListener.onSelectionCountChanged(selected.size());
		}
	}

	public int getDownloadState() {
		// Returns the value given to newInstance: 1 for finished, 0 for pending.
		return getArguments().getInt("downloadSatae");
	}

	public final int getModuleId() {
		return getArguments().getInt("module");
	}

	public void loadItems() {
		// Clears old views, groups and the holders registered with the service.
		listContainer.removeAllViews();
		if(service != null) {
			for(DownloadListener old : this.items) {
				service.removeListener(((CourseItemView) old).getVideoId(), old);
			}
		}
		this.items.clear();
		groups.clear();
		boolean flag;
		String curSeriesId = null;
		LinkedList<VideoInfo> items = null;
		// Status 1 loads finished videos for the module and 0 loads pending ones. Any other value
		// leaves items null, and the method returns with the list already cleared.
		if(getDownloadState() == 1) {
			items = downloadManager.findDownloaded(getModuleId());
		} else if(getDownloadState() == 0) {
			items = downloadManager.findPending(getModuleId());
		}
		if(items == null) {
			return;
		}
		// items arrive ordered by series; a new group starts whenever the series id changes
		for(Iterator<VideoInfo> iterator = items.iterator(); iterator.hasNext();) {
			VideoInfo item = iterator.next();
			// The first item always starts a group because curSeriesId begins as null. Example:
			// series ids A, A, B give group A with two rows, then group B with one row.
			if(curSeriesId == null || !curSeriesId.equals(item.getSeriesId())) {
				flag = true;
			} else {
				flag = false;
			}
			if(flag) {
				curSeriesId = item.getSeriesId();
				// The series name becomes the group title, and createGroup appends the group view
				// to listContainer.
				CourseGroup group = createGroup(seriesManager.findBySeriesId(curSeriesId).getSeriesName(), curSeriesId);
				groups.put(curSeriesId, group);
			}
			CourseGroup group = groups.get(curSeriesId);
			// Rows go into the group's own layout and are indexed by video id, so removeItem can
			// find them.
			CourseItemView view = createItemView(item, group.container);
			group.items.put(view.getVideoId(), view);
		}

	}

	// resumes the first item that is waiting in the queue (state 3)
	public final void startNextDownload() {
		Iterator<String> iterator = groups.keySet().iterator();
		do {
			if(!iterator.hasNext()) {
				break;
			}
			String key = iterator.next();
			Iterator<CourseItemView> ite = groups.get(key).items.values().iterator();
			while(ite.hasNext()) {
				CourseItemView itemView = ite.next();
				// Groups are visited in HashMap order, which is unspecified, so which waiting item
				// starts first does not follow series order. At most one item starts per call, and
				// none if nothing is waiting.
				if(itemView.getState() == 3) {
					VideoInfo info = downloadManager.findByVideoId(itemView.getVideoId());
					// The row is switched to status 1 and the download icon before startDownload,
					// with the holder passed in as its listener.
					itemView.setState(1);
					itemView.refreshView();
					itemView.stateIcon.setImageResource(R.drawable.state_download);
					service.startDownload(info, itemView);
					return;
				}
			}
		} while(true);
	}

	public final CourseGroup createGroup(String title, String id) {
		// The inflated layout is both the group's outer view and the container that rows are added
		// to. The id is stored in name.
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.course_download_group, listContainer, false);
		TextView titleView = (TextView) linearLayout.findViewById(R.id.tv_course_group_title);
		titleView.setText(title);
		CourseGroup group = new CourseGroup();
		group.view = linearLayout;
		group.container = linearLayout;
		group.titleView = titleView;
		group.name = id;
		listContainer.addView(linearLayout);
		return group;
	}

	public final CourseItemView createItemView(VideoInfo info, ViewGroup container) {
		// Builds one row: binds its views, sets progress and icon from the stored download status,
		// wires three listeners, and appends the row to container.
		View view = inflater.inflate(R.layout.course_download_item, container, false);
		CourseItemView holder = new CourseItemView(info.getSeriesId(), info.getVideoId());
		// The holder is registered before anything else so loadItems and onStop can remove it from
		// the service later.
		items.add(holder);
		holder.titleText = (TextView) view.findViewById(R.id.tv_course_item_title);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_course_item);
		holder.stateText = (TextView) view.findViewById(R.id.tv_course_item_state);
		holder.stateIcon = (ImageView) view.findViewById(R.id.iv_course_item_state);
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb_course_item);
		holder.selectIcon = (ImageView) view.findViewById(R.id.iv_course_item_select);
		holder.itemView = view;
		holder.titleText.setText(info.getVideoName());
		holder.setState(info.getDownloadStatus().intValue());

		// A status of -1 or less skips progress, icon and edit-mode setup, so the row shows only
		// its title.
		if(info.getDownloadStatus().intValue() > -1) {
			// Progress comes from the position stored in courseManager against the video's total
			// size.
			int pos = courseManager.getTotalPos(info.getVideoId());
			int total = info.getTotal();
			holder.setProgress(info.getVideoId(), pos, total);
			// Status 1 means downloading. If the service is bound, the download is started or
			// continued with this holder as its listener.
			if(holder.getState() == 1) {
				holder.stateIcon.setImageResource(R.drawable.state_download);
				if(service != null) {
					service.startDownload(info, holder);
				}
			} else if(holder.getState() == 2) {
				holder.stateIcon.setImageResource(R.drawable.state_pause);
			} else if(holder.getState() == 0) {
				holder.stateIcon.setImageResource(R.drawable.state_play);
				holder.stateText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.stateText.setText(DownloadItemHolder.formatSize(total));
			}
			if(container.getChildCount() > 1) {
				holder.selectIcon.setVisibility(View.GONE);
			}
			// 8 and 0 are View.GONE and View.VISIBLE, so in edit mode the checkbox takes the state
			// icon's place.
			holder.stateIcon.setVisibility(editMode ? 8 : 0);
			holder.checkBox.setVisibility(editMode ? 0 : 8);
			if((selected == null) || (!selected.containsKey(info))) {
				holder.checkBox.setSelected(false);
			} else {
				holder.checkBox.setSelected(true);
			}
		}

		// The row, its state icon and its checkbox each get a listener bound to this video and
		// holder.
		view.setOnClickListener(new CourseItemClickListener(this, info, holder));
		holder.stateIcon.setOnClickListener(new CourseDownloadClickListener(this, info,
				holder));
		holder.checkBox.setOnCheckedChangeListener(new CourseCheckListener(this,
				info, holder));
		container.addView(view);
		return holder;
	}

	public final void removeItem(VideoInfo info, CourseItemView holder) {
		// A status above 0 means the download is running, paused or waiting. It is cancelled and
		// its database row deleted, but only when the service is bound. A finished row (status 0
		// or below) has its database row and local file deleted instead.
		if(holder.getState() > 0) {
			if(service != null) {
				service.cancelDownload(info);
				downloadManager.deleteVideo(holder.getVideoId());
			}
		} else {
			File file = new File(info.getLocalPath());
			downloadManager.deleteVideo(info.getVideoId());
			file.delete();
		}
		// The row then leaves its group. A group left with no rows is removed from the map and
		// from the screen.
		CourseGroup group = groups.get(holder.getSeriesId());
		group.container.removeView(holder.itemView);
		group.items.remove(holder.getVideoId());
		if(group.items.isEmpty()) {
			groups.remove(holder.getSeriesId());
			listContainer.removeView(group.view);
		}
	}

	public final void toggleItem(VideoInfo info, CourseItemView holder) {
		// Status 0 opens the player on the downloaded video, 1 pauses, 2 resumes, and 3 (waiting)
		// does nothing.
		if(holder.getState() == 0) {
			String subjectId = info.getSeriesId();
			SeriesInfo seriesInfo = seriesManager.findBySeriesId(subjectId);
			AudioItem item = new AudioItem(info);
			Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
			// The player gets the series, an AudioItem built from this video, the module id, and
			// fixed values for video type, tracing and source screen.
			Bundle bundle = new Bundle();
			bundle.putInt("videoType", 0);
			bundle.putBoolean("canTraceAfter", true);
			bundle.putInt("moduleId", getModuleId());
			bundle.putString("from", "opencource");
			bundle.putSerializable("SeriesInfo", seriesInfo);
			bundle.putSerializable("playListBean", item);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if(holder.getState() == 1) {
			holder.setState(2);
			holder.refreshView();
			holder.stateIcon.setImageResource(R.drawable.state_pause);
			// The paused status is saved to the database as well as to the view, so a later
			// loadItems still shows it as paused.
			downloadManager.updateStatus(holder.getVideoId(), 2);
			if(service != null) {
				service.pauseDownload(info);
			}
			// Pausing frees the download slot, so the first waiting item is started.
			startNextDownload();
		} else if(holder.getState() == 2) {
			holder.setState(1);
			holder.refreshView();
			holder.stateIcon.setImageResource(R.drawable.state_download);
			downloadManager.updateStatus(holder.getVideoId(), 1);
			if(service != null) {
				service.startDownload(info, holder);
			}
		} else if(holder.getState() == 3) {
		}
	}

	public void setEditMode(boolean primary) {
		// Entering edit mode starts with an empty selection. Leaving it keeps selected as it was.
		if(primary) {
			if(selected == null) {
				selected = new HashMap<VideoInfo, CourseItemView>();
			} else {
				selected.clear();
			}
		}
		// Leaving edit mode before ever entering it leaves selected null, so the count reported is 0.
		if(selectionListener != null) {
			selectionListener.onSelectionCountChanged(selected == null ? 0 : selected.size());
		}
		// editMode is set before loadItems so that createItemView builds rows for the new mode.
		editMode = primary;
		loadItems();
	}

	public void setCallback(CourseRefreshCallback callback) {
		this.callback = callback;
	}

	public void setSelectionListener(CourseListAdapter.OnSelectionCountListener selectioncountlistener) {
		selectionListener = selectioncountlistener;
	}

	/**
	 * Static accessors and forwarders used by the listener classes in this package.
	 */
	public static boolean isEditing(CourseListFragment fragment) {
		return fragment.editMode;
	}

	public static void handleItemClick(CourseListFragment fragment, VideoInfo info, CourseItemView holder) {
		fragment.removeItem(info, holder);
	}

	public static void openItem(CourseListFragment fragment, VideoInfo info, CourseItemView holder) {
		fragment.toggleItem(info, holder);
	}

	public static Map getSelected(CourseListFragment fragment) {
		return fragment.selected;
	}

	public static CourseListAdapter.OnSelectionCountListener getSelectionListener(CourseListFragment fragment) {
		return fragment.selectionListener;
	}

	public static VideoDao getDownloadManager(CourseListFragment fragment) {
		return fragment.downloadManager;
	}

	public static CourseRefreshCallback getCallback(CourseListFragment fragment) {
		return fragment.callback;
	}

	/**
	 * Starts the next waiting download. It is called when a download completes.
	 */
	public static void refreshSelection(CourseListFragment fragment) {
		fragment.startNextDownload();
	}

	public static FileDownloadService.DownloadBinder getService(CourseListFragment fragment) {
		return fragment.service;
	}

	/**
	 * Row holder that is also the download listener for one video. Its overrides update the row
	 * and save progress and status to VideoDao.
	 */
	class CourseItemView extends DownloadItemHolder {
		public CheckBox checkBox;
		public ImageView selectIcon;
		public View itemView;

		@Override
		public void onFailed(String s) {
			super.onFailed(s);
			// A failure shows the waiting icon and a failure message. The stored status is not
			// changed here.
			stateIcon.setImageResource(R.drawable.state_waiting);
			stateText.setText(R.string.course_download_failed);
		}

		@Override
		public void onCompleted() {
			super.onCompleted();
			// Stores status 0 (finished) and shows the size text. Every tab is reloaded before the
			// next waiting download starts, so that item is picked from the freshly built rows.
			CourseListFragment.getDownloadManager(CourseListFragment.this).updateStatus(super.videoId, 0);
			stateText.setText(sizeText);
			if(CourseListFragment.getCallback(CourseListFragment.this) != null) {
				CourseListFragment.getCallback(CourseListFragment.this).onRefresh();
			}
			CourseListFragment.refreshSelection(CourseListFragment.this);
		}

		@Override
		public void onProgress() {
			super.onProgress();
			// Each progress event saves the current progress for this video in VideoDao.
			CourseListFragment.getDownloadManager(CourseListFragment.this).updateCount(super.videoId, progress);
		}

		@Override
		public void refreshView() {
			super.refreshView();
		}

		@Override
		public void onStopped() {
			super.onStopped();
			// A stop reported by the service is handled like a user pause: state 2, pause icon,
			// status 2 in the database, and pauseDownload on the service.
			setState(2);
			stateIcon.setImageResource(R.drawable.state_pause);
			CourseListFragment.getDownloadManager(CourseListFragment.this).updateStatus(super.videoId, 2);
			VideoInfo info = CourseListFragment.getDownloadManager(CourseListFragment.this).findByVideoId(super.videoId);
			if(CourseListFragment.getService(CourseListFragment.this) != null) {
				CourseListFragment.getService(CourseListFragment.this).pauseDownload(info);
			}
		}

		/**
		 * Takes the series id, then the video id, the order in which createItemView passes them.
		 */
		public CourseItemView(String s, String s1) {
			super(s, s1);
		}
	}

	/**
	 * One series section: its outer view, the container rows are added to, its title view, and its
	 * rows keyed by video id.
	 */
	class CourseGroup {
		public Map<String, CourseItemView> items;
		public View view;
		public ViewGroup container;
		public TextView titleView;
		public String name;

		public CourseGroup() {
			items = new HashMap<String, CourseItemView>();
		}

	}

	/**
	 * Called after a download completes. The pager uses it to reload every page.
	 */
	public interface CourseRefreshCallback {
		public abstract void onRefresh();
	}
}
