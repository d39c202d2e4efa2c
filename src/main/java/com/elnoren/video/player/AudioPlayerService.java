/*
 * Owns the MediaPlayerManager and a Playlist that bound activities read and drive through
 * PlayerBinder. play clears the list and asks the list loader for page 1; onResult appends each
 * page, starts playback on the first and requests the next until pageCount. MediaPlayerManager
 * callbacks keep progress, report state and position to the single PlayerListener, and move to the
 * next item on completion. setListLoader and setUuid must come before play, which reads both.
 */
package com.elnoren.video.player;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

import a.c.l.player.ControlReceiver;
import a.c.l.player.ListLoader;
import a.c.l.player.MediaPlayerManager;
import app.bookimport.AudioInfo;
import app.video.db.AudioItem;
import app.video.model.PlayerActions;
import app.video.model.SeriesInfo;

/**
 * Plays the episodes of one audio series in the background: loads the playlist page by page
 * through the list loader, plays its items in order (on completion the next, wrapping at the end),
 * and answers pause and resume broadcasts through ControlReceiver.
 */
public class AudioPlayerService extends Service implements MediaPlayerManager.PlayerCallback,
		ListLoader.ResultListener {

	public static final String SERVICE_ID = AudioPlayerService.class.getName();

	/** Play states given to PlayerListener, the same codes MyAudios shows. */
	public static final int STATE_LOADING = 0, STATE_PLAYING = 1, STATE_STOPPED = 2;

	public interface PlayerListener {
		void onStateChanged(int state);

		void onProgress(int progress, int duration);
	}

	MediaPlayerManager player;
	final Playlist playlist = new Playlist();
	ListLoader listLoader;
	String uuid;
	/**
	 * Set by play and cleared by release; activities compare it with their series to decide
	 * whether to reload.
	 */
	String playingUuid;
	AudioInfo audioInfo;
	PlayerListener playerListener;
	ControlReceiver controlReceiver;
	int progress;
	final PlayerBinder binder = new PlayerBinder();

	public static MediaPlayerManager getPlayer(AudioPlayerService service) {
		return service.player;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayerManager(this);
		player.setCallback(this);
		// The receiver is registered only when ACTION_PAUSE is non-null, and onDestroy unregisters
		// it only if it was created.
		if (PlayerActions.ACTION_PAUSE != null) {
			controlReceiver = new ControlReceiver(this);
			IntentFilter filter = new IntentFilter(PlayerActions.ACTION_PAUSE);
			filter.addAction(PlayerActions.ACTION_RESUME);
			registerReceiver(controlReceiver, filter);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		player.stop();
		if (controlReceiver != null) {
			unregisterReceiver(controlReceiver);
		}
		super.onDestroy();
	}

	final void notifyState(int state) {
		if (playerListener != null) {
			playerListener.onStateChanged(state);
		}
	}

	/**
	 * A null item is ignored; otherwise progress resets and the state stays loading until
	 * onPrepared reports playing.
	 */
	final void startItem(AudioItem item) {
		if (item == null) {
			return;
		}
		progress = 0;
		notifyState(STATE_LOADING);
		player.start(this, item.getAddress(), false, AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onResult(List<AudioItem> items, SeriesInfo info, int currentPage, int pageCount) {
		// Checked before addAll so only the first page starts playback. With pageCount 3: page 1
		// fills the empty list, starts the current item and requests page 2; page 2 appends and
		// requests page 3; page 3 ends the chain.
		boolean first = playlist.getItems().isEmpty();
		playlist.getItems().addAll(items);
		if (first) {
			startItem(playlist.getCurrentItem());
		}
		if (currentPage < pageCount) {
			listLoader.loadPage(currentPage + 1);
		}
	}

	@Override
	public void onError() {
		// An error only reports stopped; no next item is tried.
		notifyState(STATE_STOPPED);
	}

	@Override
	public void onProgress(int progress) {
		this.progress = progress;
		if (playerListener != null) {
			playerListener.onProgress(progress, player.getVideoLength());
		}
	}

	@Override
	public void onPrepared() {
		notifyState(STATE_PLAYING);
	}

	@Override
	public void onBufferingUpdate(int bufferProgress) {
	}

	@Override
	public void onCompletion() {
		startItem(playlist.next());
	}

	public class PlayerBinder extends Binder {

		public boolean isPlaying() {
			return player.isPlaying();
		}

		public void play() {
			// The old item stops and the list empties before loading, and the index goes back to 0
			// so the first page starts at its first item; playingUuid is taken at once, before any
			// page arrives.
			player.stop();
			playlist.getItems().clear();
			playlist.setCurrentIndex(0);
			playingUuid = uuid;
			notifyState(STATE_LOADING);
			listLoader.loadPage(1);
		}

		public void playItem(AudioItem item) {
			startItem(item);
		}

		public void next() {
			startItem(playlist.next());
		}

		public void previous() {
			startItem(playlist.previous());
		}

		public void pause() {
			player.pause();
		}

		public void resume() {
			player.play();
		}

		public void seekTo(int position) {
			player.seekTo(position);
		}

		public void stop() {
			// stop reports stopped to the listener; release instead forgets playingUuid, so the
			// next activity to connect reloads its series.
			player.stop();
			notifyState(STATE_STOPPED);
		}

		public void release() {
			player.stop();
			playingUuid = null;
		}

		public Playlist getPlaylist() {
			return playlist;
		}

		public int getProgress() {
			return progress;
		}

		public int getDuration() {
			return player.getVideoLength();
		}

		public String getPlayingUuid() {
			return playingUuid;
		}

		public void setUuid(String uuid) {
			AudioPlayerService.this.uuid = uuid;
		}

		public void setAudioInfo(AudioInfo audioInfo) {
			AudioPlayerService.this.audioInfo = audioInfo;
		}

		public AudioInfo getAudioInfo() {
			return audioInfo;
		}

		public void setListLoader(ListLoader listLoader) {
			// The previous loader is cancelled so its pages are not appended to the new series'
			// list.
			if (AudioPlayerService.this.listLoader != null) {
				AudioPlayerService.this.listLoader.cancelLoad();
			}
			AudioPlayerService.this.listLoader = listLoader;
			listLoader.setResultListener(AudioPlayerService.this);
		}

		public void setPlayerListener(PlayerListener listener) {
			playerListener = listener;
		}
	}
}
