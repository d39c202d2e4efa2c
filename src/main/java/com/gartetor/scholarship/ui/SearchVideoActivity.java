/*
 * Shows how many videos match the keyword in "searchKeyWord" and lists the first page of them.
 * onCreate builds one URL for page 1 with PAGE_SIZE rows and starts two threads with it. One is a
 * CountVideoResultsThread given this activity, whose static accessors expose the handler, the
 * adapter and totalCount. The other is an inline thread that parses the course list and hands it
 * to showVideos on the main thread, where each result becomes a row and its cover download starts.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.OpenCourseRecommendInfo;
import com.gartetor.scholarship.R;

import app.ApiUrls;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.scholarship.search.CountVideoResultsThread;
import app.scholarship.search.CoverImageLoadListener;
import app.scholarship.search.VideoSearchAdapter;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;
import app.video.model.SeriesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video results for the keyword in "searchKeyWord": the total (CountVideoResultsThread) and the
 * first page of videos with their covers.
 */
public class SearchVideoActivity extends Activity {
	/**
	 * Rows asked for per page; only page 1 is ever requested here.
	 */
	public static final int PAGE_SIZE = 20;

	public String keyword;
	public int totalCount;
	public List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
	public VideoSearchAdapter adapter;
	public TextView countText;
	/**
	 * Created without a looper, so handleMessage runs on the thread that builds the activity,
	 * where countText may be changed. what 4 shows the no-result text, what 5 shows the count text
	 * with msg.obj in it, and any other code is ignored.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				countText.setText("没有找到相关视频");
			} else if (msg.what == 5) {
				countText.setText("共找到" + msg.obj + "个视频");
			}
		}
	};

	public static Handler getHandler(SearchVideoActivity activity) {
		return activity.handler;
	}

	public static VideoSearchAdapter getAdapter(SearchVideoActivity activity) {
		return activity.adapter;
	}

	public static void updateTotalCount(SearchVideoActivity activity, int count) {
		activity.totalCount = count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_video);
		keyword = getIntent().getStringExtra("searchKeyWord");
		countText = (TextView) findViewById(R.id.tvCount);
		adapter = new VideoSearchAdapter(this, videos);
		((ListView) findViewById(R.id.lvResults)).setAdapter(adapter);
		// The template gets the encoded keyword, page 1 and 20 rows.
		final String url = String.format(ApiUrls.searchVideosUrl, NetworkUtils.encodeParam(keyword), 1, PAGE_SIZE);
		new CountVideoResultsThread(this, url).start();
		new Thread() {
			@Override
			public void run() {
				// This list is filled only on the worker thread and read only by the posted
				// runnable, after filling is done.
				final List<OpenCourseRecommendInfo> found = new ArrayList<OpenCourseRecommendInfo>();
				ApiResponseParser.parseCourseRecommend(url, found);
				// Adapter data and views may only be changed on the main thread, so the results
				// are posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showVideos(found);
					}
				});
			}
		}.start();
	}

	/** A row of the video list: the video under "videoInfo". */
	public static Map<String, Object> videoRow(OpenCourseRecommendInfo info) {
		// Copies the course fields into a SeriesInfo: the id as a string, the title as series
		// name, the teacher as speaker, and the cover URL.
		SeriesInfo video = new SeriesInfo();
		video.setSeriesId(String.valueOf(info.getId()));
		video.setSeriesName(info.getTitle());
		video.setSpeaker(info.getTeacher());
		video.setCoverUrl(info.getCoverUrl());
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("videoInfo", video);
		return row;
	}

	public void showVideos(List<OpenCourseRecommendInfo> found) {
		for (OpenCourseRecommendInfo info : found) {
			videos.add(videoRow(info));
			// Here the cache path comes from the cover URL. Rows with an empty URL or no path get
			// no download.
			String coverPath = CachePaths.getResourceCoverPath(info.getCoverUrl());
			if (!TextUtils.isEmpty(info.getCoverUrl()) && coverPath != null) {
				ImageLoaderManager.getInstance().loadImage(info.getCoverUrl(), new CoverImageLoadListener(this, coverPath));
			}
		}
		// The adapter is notified once, after all rows are added, rather than once per row.
		adapter.notifyDataSetChanged();
	}
}
