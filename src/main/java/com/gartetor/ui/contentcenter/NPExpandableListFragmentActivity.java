/*
 * Lists content areas in an expandable list whose groups open a per-area channel list instead of
 * expanding inline. The fragment loads areas from its requestUrl argument through an AreaListTask,
 * whose callback holds the fragment. The adapter is built over an area list and a child cache that
 * the fragment shares with it. Expanding a group starts the channel list activity with request
 * code 1, and its result collapses that group again; child clicks open a channel with request code
 * 0. Subscribe and unsubscribe events go to a bound cloud service.
 */
package com.gartetor.ui.contentcenter;

import app.base.util.Logger;
import app.ApiUrls;
import app.asynctask.AsyncCallbackAdapter;
import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.contentcenter.ui.ChannelAdapter;
import app.contentcenter.ui.ChannelExpandableAdapter;
import app.contentcenter.ui.ExpandableLoadCallback;
import app.contentcenter.ui.ExpandableRetryClickListener;
import app.rss.task.AreaListTask;
import app.util.StatisticsLogger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.NPAreaInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.RssCloudService;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the fragment without arguments, so loadAreas sends an empty URL from here;
 * NPSubscriptionActivity supplies requestUrl instead.
 */
public class NPExpandableListFragmentActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment content = fm.findFragmentById(android.R.id.content);
		// The fragment is added only when none is attached, which avoids a duplicate after
		// recreation.
		if (content == null) {
			content = new ExpandableListFragment();
			fm.beginTransaction().add(android.R.id.content, content).commit();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static class ExpandableListFragment extends
			app.ui.widget.ExpandableListFragment implements ChannelAdapter.ChannelActionListener,
			ServiceConnection {
		public static final String TAG = "a";

		public ArrayList<NPAreaInfo> areas;
		public HashMap<Integer, List<RssChannelInfo>> childCache;

		public CollectionsDao imageCache;

		public ChannelExpandableAdapter expandableAdapter;

		public AsyncCallbackAdapter callback;
		

		public ExpandableListFragment() {
			// The callback is built once at construction and reused by every loadAreas call,
			// including retries through reloadAreas.
			callback = new ExpandableLoadCallback(this);
		}

		public static ArrayList<NPAreaInfo> getAreas(ExpandableListFragment f) {
			return f.areas;
		}

		/**
		 * The bundle carries what NPCommonListFragmentActivity reads: groupPosition for its
		 * result, areaId and areaName for its URL and title, and the per-area URL pattern. Request
		 * code 1 is the one that onActivityResult uses to collapse the group.
		 */
		public final void openChildList(int groupPosition) {
			Intent intent = new Intent(this.getActivity(),
					NPCommonListFragmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("groupPosition", groupPosition);
			bundle.putInt("areaId", areas.get(groupPosition).getAreaId());
			bundle.putString("areaName", areas.get(groupPosition).getAreaName());
			bundle.putString("requestUrl", ApiUrls.npsByAreaUrl);
			
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			FrameLayout results = (FrameLayout) inflater.inflate(
					R.layout.fragment_np_area_list, null);
			// The lookups by layout id must stay ahead of each setId call that replaces those ids.
			results.findViewById(R.id.np_progress_container).setId(16711682);
			results.findViewById(R.id.np_list_container).setId(16711683);

			((TextView) results.findViewById(R.id.tvLoading))
					.setText(R.string.np_loading);

			View retry = results.findViewById(R.id.np_retry);
			retry.setOnClickListener(new ExpandableRetryClickListener(this));
			retry.setId(16711681);

			return results;
		}

		public final void loadAreas() {
			 // Without arguments the request URL is empty.
			 String requestUrl = getArguments() == null ? "" : getArguments().getString("requestUrl") ;
			new AreaListTask(callback).execute(new String[] { requestUrl });
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			setEmptyText(getActivity().getString(R.string.np_empty));

			// The area list and child cache are created or cleared together because the adapter is
			// built over both.
			if (this.areas == null) {
				this.areas = new ArrayList<NPAreaInfo>();
				this.childCache = new HashMap<Integer, List<RssChannelInfo>>();
			} else {
				this.areas.clear();
				this.childCache.clear();
			}

			// imageCache is reassigned on every pass, while the adapter keeps the cache it got the
			// first time.
			imageCache = CollectionsDao.getInstance(this.getActivity()
					.getApplicationContext());

			if (this.expandableAdapter == null) {
				this.expandableAdapter = new ChannelExpandableAdapter(this
						.getActivity(), this.areas, this.childCache);
				this.expandableAdapter.setCallback(imageCache);
				this.expandableAdapter.setItemListener(this);
				this.setListAdapter(expandableAdapter);
			}

			setListShownNoAnimation(false);

			loadAreas();

			// With flags 0 the service is not created by this binding, so service may stay null;
			// the subscription callbacks guard against that.
			getActivity().bindService(
					new Intent(getActivity(), RssCloudService.class), this, 0);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			getActivity().unbindService(this);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request 0 comes from onChildClick, and an added channel switches the adapter to edit
			// mode. Request 1 comes from openChildList, and the returned groupPosition (0 if
			// absent) is collapsed.
			if (requestCode == 0) {
				if (data == null) {
					return;
				}
				boolean isAdded = data.getBooleanExtra("isAdded", false);
				if (isAdded ) {
					expandableAdapter.setEditMode(true);
					expandableAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 1) {
				if (data == null) {
					return;
				}
				int groupPosition = data.getIntExtra("groupPosition", 0);
				((ExpandableListView) getListView()).collapseGroup(groupPosition);
			}
		}

		@Override
		public void onSubscribed(RssChannelInfo channelInfo) {
			if (service != null) {
				service.recordAction("-2", channelInfo.getAuthor(),
						channelInfo.getLink(), channelInfo.getStatus());
			}
			StatisticsLogger.logAddSubscribe(getActivity());
		}

		@Override
		public void onUnsubscribed(RssChannelInfo channelInfo) {
			// Same guard as the channel list, but the image removed is the one at the raw path
			// built from the author.
			if (service == null || channelInfo == null) {
				return;
			}
			service.recordDelete(channelInfo.getAuthor(),
					channelInfo.getStatus());
			String imagePath = CachePaths.getRawImagePath(channelInfo
					.getAuthor());
			File ripFile = new File(imagePath);
			if (ripFile.exists()) {
				ripFile.delete();
			}
		}

		public static void reloadAreas(ExpandableListFragment f) {
			f.loadAreas();
		}

		public RssCloudService.LocalBinder service;

		public void onServiceConnected(ComponentName name, IBinder service) {
			this.service = (RssCloudService.LocalBinder) service;
		}

		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// getChild returns Object; the cast assumes the adapter's children are RssChannelInfo.
			RssChannelInfo info = (RssChannelInfo) expandableAdapter
					.getChild(groupPosition, childPosition);
			
			Intent intent = new Intent(this.getActivity(),RssChannelContentActivity.class);
			intent.putExtra("channelInfo", info);
			intent.putExtra("from", "contentCenter");
			intent.putExtra("cataId", String.valueOf(-2));
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);

			// Returning true marks the click as handled.
			return true;
		}

		@Override
		public void onGroupCollapse(int groupPosition) {

			super.onGroupCollapse(groupPosition);
		}

		@Override
		public void onGroupExpand(int groupPosition) {
			// Expanding opens the area's channel list, and the child cache entry for the area is
			// replaced with an empty list on every expand.
			int areaId = areas.get(groupPosition).getAreaId();

			// 打开该地区的频道列表
			openChildList(groupPosition);

			childCache.put(areaId, new ArrayList<RssChannelInfo>());

			if (childCache.get(areaId) == null) {
				Logger.debug(TAG, "load from web for child group:" + areaId);
			} else {
				Logger.debug(TAG, "load from local for child group:" + areaId);
			}

			super.onGroupExpand(groupPosition);
		}

	}
}
