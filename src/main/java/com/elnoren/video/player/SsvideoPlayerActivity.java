/*
 * Drives one playback screen: onCreate reads the episode and series from the intent, starts the
 * player, starts and binds the download service and, when a list is wanted, starts a ListLoader
 * whose onResult fills the episode and download lists. Progress arrives through the player
 * callback and is held in the progress field, and savePlayRecord turns that field and item into a
 * play record and play list entry. It therefore runs before item changes (playEpisode) and when
 * the screen pauses. The download binder and the download adapter can arrive in either order, and
 * each arrival passes the binder to the adapter if the other is already there.
 */
package com.elnoren.video.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import a.c.l.parser.ResultParser;
import a.c.l.player.DownloadAdapter;
import a.c.l.player.ListLoader;
import a.c.l.player.MediaPlayerManager;
import a.c.l.player.PlaylistAdapter2;
import a.c.l.player.VideoEpisodeFilter;
import a.c.l.player.VideoListLoader;
import app.ApiUrls;
import app.video.db.AudioItem;
import app.video.db.DownloadDao;
import app.video.db.PlayListDao;
import app.video.db.PlayRecordDao;
import app.video.db.SeriesDao;
import app.video.db.VideoDao;
import app.video.db.VideoInfo;
import app.video.model.LoadResult;
import app.video.model.PlayRecord;
import app.video.model.SeriesInfo;
import app.video.util.AppConstants;

import com.elnoren.video.R;
import com.elnoren.video.download.FileDownloadService;

import java.io.File;
import java.util.List;

/**
 * 视频播放：plays the episode it is given (extras "SeriesInfo", "playListBean", "moduleId") on a
 * surface and records how far it was played in PlayRecordDao and the series' play list entry. With
 * "videoListUrl" (a course), or a "SeriesInfo" alone (a video series), it loads the episodes, lists
 * them and plays the first, then the one tapped; checked episodes download through FileDownloadService
 * (DownloadAdapter).
 */
public class SsvideoPlayerActivity extends Activity implements MediaPlayerManager.PlayerCallback, ListLoader.ResultListener {

	/**
	 * Ties a parser's events to this screen until cancelled.
	 */
	public static class PlayerActivityCallback {
		public final SsvideoPlayerActivity activity;
		/**
		 * Starts false and is read only through the static isCancelled.
		 */
		boolean cancelled;

		public PlayerActivityCallback(SsvideoPlayerActivity activity) {
			this.activity = activity;
		}

		public static boolean isCancelled(PlayerActivityCallback callback) {
			return callback.cancelled;
		}
	}

	public Handler handler = new Handler();
	SeriesInfo seriesInfo;
	public AudioItem item;
	int moduleId;
	public MediaPlayerManager player;
	int progress;
	public ListView episodePanel;
	List<AudioItem> episodes;
	ListLoader listLoader;
	public ListView downloadPanel;
	public DownloadAdapter downloadAdapter;
	FileDownloadService.DownloadBinder downloadBinder;
	/**
	 * Binder and adapter can arrive in either order: if the list is already loaded, the adapter
	 * gets the binder here; otherwise onResult hands it over when it builds the adapter.
	 */
	final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			downloadBinder = (FileDownloadService.DownloadBinder) binder;
			if (downloadAdapter != null) {
				downloadAdapter.setDownloadListener(downloadBinder);
				// Redraws the rows now that they have a download listener.
				downloadAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssvideo_player);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, because getExtras is used without a check; any of
		// seriesInfo, item and moduleId may be absent and come back as null, null and 0.
		seriesInfo = (SeriesInfo) extras.getSerializable("SeriesInfo");
		item = (AudioItem) extras.getSerializable("playListBean");
		moduleId = extras.getInt("moduleId");
		player = new MediaPlayerManager(this);
		// Registered before any start so that progress and completion reach this screen from the
		// first episode on.
		player.setCallback(this);
		((SurfaceView) findViewById(R.id.svVideo)).getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The player's display follows the surface's life: it is set when the surface is
				// created and cleared when it is destroyed.
				player.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				player.setDisplay(null);
			}
		});
		episodePanel = (ListView) findViewById(R.id.lvEpisodes);
		downloadPanel = (ListView) findViewById(R.id.lvDownloads);
		downloadPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap toggles the row's check; nothing downloads until the download button is
				// pressed.
				downloadAdapter.setChecked(position, !downloadAdapter.isChecked(position));
			}
		});
		findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadChecked();
			}
		});
		Intent service = new Intent(this, FileDownloadService.class);
		// Started before binding so that the service already exists: bindService with flags 0 does
		// not create the service itself.
		startService(service);
		bindService(service, connection, 0);
		if (item != null) {
			// A downloaded episode plays from its file, others from the server.
			String path = item.getVideoLocalPath() != null ? item.getVideoLocalPath() : item.getAddress();
			player.start(this, path, false, AudioManager.STREAM_MUSIC);
		}
		String listUrl = extras.getString("videoListUrl");
		// A course list may come with an episode already given; onResult then lists the episodes
		// but leaves that episode playing.
		if (listUrl != null) {
			listLoader = new VideoListLoader();
		} else if (item == null && seriesInfo != null) {
			// A series from the channel list or My videos: its dxid (the author) names it and its
			// episodes, its link holds its name.
			seriesInfo.setSeriesId(seriesInfo.getAuthor());
			seriesInfo.setSeriesName(seriesInfo.getLink());
			listLoader = new SeriesLoader();
			// The series' episode list url is built from its author value.
			listUrl = String.format(ApiUrls.videoUrl, seriesInfo.getAuthor());
		}
		if (seriesInfo != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(seriesInfo.getSeriesName());
		}
		// When neither branch applies, the given episode plays alone and neither list gets an
		// adapter.
		if (listLoader != null) {
			listLoader.setResultListener(this);
			listLoader.startLoad(listUrl);
		}
	}

	/**
	 * A video series' episodes.
	 */
	static class SeriesLoader extends ListLoader {
		@Override
		protected LoadResult parseResponse(String url, List<AudioItem> items) {
			// The parser fills items in place; an empty LoadResult is returned alongside.
			ResultParser.parseVideoList(url, items);
			return new LoadResult();
		}

		@Override
		protected String buildPageUrl(int page) {
			// Gives null for every page number: this loader builds no page urls of its own.
			return null;
		}
	}

	/**
	 * The episodes arrived: they are numbered from 1 and listed (a course's by title), and the
	 * first plays unless an episode was given.
	 */
	@Override
	public void onResult(List<AudioItem> items, SeriesInfo info, int currentPage, int pageCount) {
		// Kept so that playEpisode and downloadChecked can address episodes by list position.
		episodes = items;
		for (int i = 0; i < items.size(); i++) {
			// One-based: the third episode gets currentPlay 3, which savePlayRecord turns back
			// into episode index 2.
			items.get(i).setCurrentPlay(i + 1);
			items.get(i).setItemNumber(String.valueOf(i + 1));
		}
		PlaylistAdapter2 adapter = new PlaylistAdapter2(this, items);
		// A course's episodes show their titles, a series' their numbers.
		adapter.setDisplayMode(listLoader instanceof SeriesLoader ? 1 : 2);
		adapter.setItemClickFilter(new VideoEpisodeFilter(this));
		episodePanel.setAdapter(adapter);
		// Episodes are downloaded where the list allows it: a tap checks one, the button starts them.
		if (listLoader.isEnabled()) {
			downloadAdapter = new DownloadAdapter(this, items);
			downloadAdapter.setSavePath(AppConstants.videoDir);
			downloadAdapter.setCallback(DownloadDao.getInstance(this));
			downloadAdapter.setTaskManager(VideoDao.getInstance(this));
			// The binder is still null if the service has not connected yet; onServiceConnected
			// then sets it on this adapter.
			downloadAdapter.setDownloadListener(downloadBinder);
			downloadPanel.setAdapter(downloadAdapter);
		}
		if (item == null) {
			item = items.get(0);
			// The first episode plays from its server address, without the local-file check that
			// onCreate makes.
			player.start(this, item.getAddress(), false, AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * A tapped episode: the one playing goes on; another plays from its start once the current
	 * one's place is saved.
	 */
	public static boolean playEpisode(SsvideoPlayerActivity activity, int position) {
		AudioItem episode = activity.episodes.get(position);
		// Compared by identity, so only the very episode object already playing counts as the
		// same.
		if (episode == activity.item) {
			return false;
		}
		// Saved before item and progress change, because savePlayRecord reads both to describe the
		// episode being left.
		activity.savePlayRecord();
		activity.item = episode;
		// Cleared so that the old episode's position is not recorded against the new one before
		// its first progress report.
		activity.progress = 0;
		activity.player.start(activity, episode.getAddress(), false, AudioManager.STREAM_MUSIC);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
		// Saved after pausing, so the position recorded is the one the player stopped at.
		savePlayRecord();
	}

	@Override
	protected void onDestroy() {
		player.stop();
		// Unbound before super.onDestroy; the service was started too, so it stays running after
		// the unbind.
		unbindService(connection);
		super.onDestroy();
	}

	/**
	 * The checked episodes not yet kept are stored as downloading (status 1) under the series and
	 * module; their rows then start them.
	 */
	final void downloadChecked() {
		// Null until a loaded list allows downloads, so the button does nothing before then.
		if (downloadAdapter == null) {
			return;
		}
		VideoDao videos = VideoDao.getInstance(this);
		SeriesDao series = SeriesDao.getInstance(this);
		// The series row is inserted once, so every queued episode's seriesId refers to a stored
		// series.
		if (!series.exists(seriesInfo.getSeriesId())) {
			series.insert(seriesInfo);
		}
		for (int i = 0; i < episodes.size(); i++) {
			AudioItem episode = episodes.get(i);
			// The episode's address doubles as the video id, so an episode already stored under
			// that address is never queued twice.
			if (downloadAdapter.isChecked(i) && !videos.exists(episode.getAddress())) {
				VideoInfo video = new VideoInfo();
				video.setVideoId(episode.getAddress());
				video.setVideoName(episode.getTitle());
				video.setVideoUrl(episode.getAddress());
				// Episodes are saved as <dxid>.mp4 in the video folder; dxid "42" would give
				// videoDir/42.mp4.
				video.setLocalPath(new File(AppConstants.videoDir, episode.getDxid() + ".mp4").getPath());
				video.setCoverUrl(episode.getRemoteCoverUrl());
				video.setSeriesId(seriesInfo.getSeriesId());
				video.setDownloadStatus(1);
				video.setType(moduleId);
				videos.insert(video);
			}
		}
		// Checks are cleared afterwards, so the next press starts from none checked.
		downloadAdapter.clearChecked();
	}

	/**
	 * Stores the position reached in the episode, and the episode as the series' current play.
	 */
	final void savePlayRecord() {
		// Nothing is recorded without both a series and an episode, for example when only an
		// episode was given.
		if (seriesInfo == null || item == null) {
			return;
		}
		String seriesId = seriesInfo.getSeriesId();
		// currentPlay is one-based; currentPlay 3 gives episode 2, and an episode without
		// currentPlay counts as episode 0.
		int episode = item.getCurrentPlay() != null ? item.getCurrentPlay() - 1 : 0;
		PlayRecord record = new PlayRecord();
		record.setSeriesId(seriesId);
		record.setVideoEpisode(episode);
		record.setPlayLength(progress);
		record.setTotalLength(player.getVideoLength());
		PlayRecordDao.getInstance(this).save(record);
		PlayListDao playList = PlayListDao.getInstance(this);
		// The series gets a play list entry the first time; later saves update that entry with the
		// current episode and position.
		if (playList.findBySeriesId(seriesId) == null) {
			AudioItem entry = new AudioItem();
			entry.setSeriesId(seriesId);
			entry.setVideoName(seriesInfo.getSeriesName());
			entry.setRemoteCoverUrl(seriesInfo.getCoverUrl());
			entry.setVideoFileName(item.getVideoFileName());
			entry.setCurrentPlay(episode + 1);
			entry.setModuleId(moduleId);
			playList.insert(entry);
		} else {
			playList.updateDetails(seriesId, episode + 1, progress, episode, 0, moduleId, item.getVideoFileName());
		}
	}

	@Override
	public void onError() {
	}

	@Override
	public void onProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void onBufferingUpdate(int bufferProgress) {
	}

	@Override
	public void onCompletion() {
		// A finished episode is recorded at its full length, so its record counts it as played
		// through.
		progress = player.getVideoLength();
	}
}
