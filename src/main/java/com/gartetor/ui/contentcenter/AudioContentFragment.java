/*
 * Lists audio channels page by page, either for a category chosen by the host screen or for a
 * search keyword passed in the arguments. loadPage sends a ChannelInfoTask with an
 * AudioContentCallback; the static setters let other classes write paging state such as loading,
 * totalPages and currentPage back into the fragment. Scrolling to the end of the list asks for the
 * next page, and tapping a channel opens the audio player. Subscribe and unsubscribe actions go to
 * a bound RssCloudService when it is connected. onCreateView must fill listView and emptyView
 * before onActivityCreated uses them, which the fragment lifecycle order ensures.
 */
package com.gartetor.ui.contentcenter;

import app.bookimport.AudioInfo;
import app.ApiUrls;
import app.collections.db.CollectionsDao;
import app.contentcenter.ui.AudioContentCallback;
import app.contentcenter.ui.ChannelListAdapter;
import app.rss.task.ChannelInfoTask;
import app.util.NetworkUtils;
import app.util.StatisticsLogger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elnoren.video.player.AudioPlayerActivity3;
import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.RssCloudService;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声读物频道
 */
public class AudioContentFragment extends Fragment implements AbsListView.OnScrollListener, ServiceConnection, ChannelListAdapter.ChannelActionListener, AdapterView.OnItemClickListener{
	/**
	 * One-based page index sent in the request URL; reset to 1 by loadPage(false).
	 */
	public int currentPage = 1;
	public int totalPages = 1;
	public int pageSize;
	/**
	 * In this code only setLoading changes this flag; onScroll reads it but never sets it.
	 */
	public boolean loading = false;
	public View rootView;
	public ListView listView;
	public View emptyView;
	public View footerView;
	public RelativeLayout footerLoadingBar;
	public List<RssChannelInfo> channels;
	public ChannelInfoTask loadTask;
	public ChannelListAdapter channelAdapter;
	public String category;
	/**
	 * Stays null until the service connects, so both subscribe handlers check it first.
	 */
	public RssCloudService.LocalBinder cloudService;
	public boolean isSearch;
	public String keyWord;
	
	public static ListView getListView(AudioContentFragment fragment) {
    	return fragment.listView;
    }
    
    public static View getEmptyView(AudioContentFragment fragment) {
    	return fragment.emptyView;
    }
    
    public void hideEmptyView(){
    	emptyView.setVisibility(View.GONE);
    }
    
    public static RelativeLayout getFooterView(AudioContentFragment fragment) {
    	return fragment.footerLoadingBar;
    }

	public static ChannelListAdapter getChannelAdapter(AudioContentFragment fragment) {
		return fragment.channelAdapter;
	}
	
	public static boolean isSearchMode(AudioContentFragment fragment){
		return fragment.isSearch;
	}
	
	public static boolean setLoading(AudioContentFragment fragment, boolean loading) {
		fragment.loading = loading;
		return loading;
	}
	
	public static int setTotalPages(AudioContentFragment fragment, int totalPages) {
		fragment.totalPages = totalPages;
		return totalPages;
	}
	
	public static boolean isActive(AudioContentFragment fragment) {
		return fragment.isAdded();
	}

	public static void setPageSize(AudioContentFragment fragment, int pageSize) {
		fragment.pageSize = pageSize;
	}

	/**
	 * The count the list parser gives is the number of pages.
	 */
	public static void setTotalCount(AudioContentFragment fragment, int totalCount) {
		fragment.totalPages = totalCount;
	}

	public static int setCurrentPage(AudioContentFragment fragment, int currentPage) {
		fragment.currentPage = currentPage;
		return currentPage;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		channels = new ArrayList<RssChannelInfo>();
		channelAdapter = new ChannelListAdapter(getActivity(), channels, R.layout.audio_channel_item);
		channelAdapter.setContentType(4);
		channelAdapter.setCallback(CollectionsDao.getInstance(getActivity()));
		channelAdapter.setItemListener(this);
		listView.setAdapter(channelAdapter);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		// The footer holds a loading bar that stays hidden until another class shows it through
		// getFooterView.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_more, null);
        footerLoadingBar = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
        footerLoadingBar.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        // Flags 0 omit BIND_AUTO_CREATE, so the connection succeeds only if the service is already
        // created.
        getActivity().bindService(new Intent(getActivity(), RssCloudService.class), this, 0);
        if (getArguments() != null) {
        	isSearch = getArguments().getBoolean("isSearch", false);
        	keyWord = getArguments().getString("keyWord");
        	// In search mode the first page loads at once; otherwise nothing loads until the host
        	// sets a category and calls loadPage.
        	if (isSearch && keyWord != null) {
        		loadPage(false);
        	}
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.audio_content_fragment, null);
		listView = (ListView) rootView.findViewById(R.id.lvAudioChannels);
		emptyView = rootView.findViewById(R.id.pbAudioLoading);
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		// A non-null adapter shows that onActivityCreated ran, which is where bindService was
		// called, so unbinding is matched to an earlier bind.
		if (channelAdapter != null) {
			getActivity().unbindService(this);
			cloudService = null;
		}
        super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row sits after the channels, so its position equals channels.size() and is
		// ignored here.
		if (position >= channels.size()) {
			return;
		}
		RssChannelInfo channelInfo = channels.get(position);
		AudioInfo audioInfo = new AudioInfo();
		audioInfo.setAuthor(channelInfo.getAuthor());
		audioInfo.setLink(channelInfo.getLink());
		Intent audioPlayerIntent = new Intent(getActivity(), AudioPlayerActivity3.class);
		audioPlayerIntent.putExtra("audioInfo", audioInfo);
		startActivity(audioPlayerIntent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 8, visible 4, total 12 means the last row is on screen;
		// totalItemCount includes the footer row.
		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			// Requires more than 2 rows, so a list holding one channel plus the footer never
			// pages.
			if (totalItemCount > 2 && !loading) {
				// Example: page 1 of 3 becomes page 2 and loadPage(true) keeps the paging
				// counters.
				if (currentPage < totalPages) {
					currentPage++;
					loadPage(true);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudService = (RssCloudService.LocalBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
	
	public void setCategory(String category) {
		this.category = category;
	}

	public void loadPage(boolean needPage) {
		if(!needPage){
			currentPage = 1;
			totalPages = 1;
		}
		// An earlier unfinished task is cancelled before loadTask is replaced by the new one.
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		loadTask = new ChannelInfoTask(getActivity());
		loadTask.setCallback(new AudioContentCallback(this, needPage));
		loadTask.setChannelSource(CollectionsDao.getInstance(getActivity()));
		if (isSearch) {
			// The keyword is encoded before going into the URL, with the page number as the second
			// format argument.
			loadTask.execute(String.format(ApiUrls.searchAudiosUrl, NetworkUtils.encodeParam(keyWord), currentPage));
		}else {
			loadTask.execute(String.format(ApiUrls.audioListUrl, category, currentPage));
		}
	}

	@Override
	public void onSubscribe(RssChannelInfo channel) {
		if (cloudService != null) {
			cloudService.recordAction("", channel.getAuthor(), channel.getLink(), channel.getStatus());
		}
		// Statistics are logged even when the service is not connected.
		StatisticsLogger.logAddSubscribe(getActivity());
	}

	@Override
	public void onUnsubscribe(RssChannelInfo channel) {
		if (cloudService != null && channel != null) {
			cloudService.recordDelete(channel.getAuthor(), channel.getStatus());
		}
	}
}
