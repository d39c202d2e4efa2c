/*
 * Shows a series' playlist and drives AudioPlayerService through its binder. onCreate wires the
 * buttons, seek bar and list gestures, starts the service and binds to it; on connection the
 * activity registers as PlayerListener, shows the service's playlist, and either loads its own
 * series from page one or shows what the service already plays. Service callbacks update the
 * selected row, play label and seek bar, and finish hands the reached episode back. The static
 * accessors expose the binder, views and scroll state by instance.
 */
package com.elnoren.video.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import a.c.l.player.AudioListLoader;
import a.c.l.player.EpisodeSelectListener;
import a.c.l.player.PlayerTouchListener;
import a.c.l.player.PlaylistAdapter;
import a.c.l.player.SelectCurrentRunnable;
import app.bookimport.AudioInfo;
import app.video.db.AudioItem;
import app.video.util.SwipeGestureListener;

import com.elnoren.video.R;

/**
 * 有声读物播放：shows a series' episodes, plays them through AudioPlayerService (play/pause,
 * previous, next, progress) and returns the episode reached to the caller.
 */
public class AudioPlayerActivity3 extends Activity implements AudioPlayerService.PlayerListener {

	AudioInfo audioInfo;
	/**
	 * Taken from AudioInfo's author field and given to AudioListLoader and the service; null when
	 * no audioInfo was passed.
	 */
	String uuid;
	AudioPlayerService.PlayerBinder player;
	PlaylistAdapter adapter;
	ListView playlistView;
	TextView titleView;
	TextView playButton;
	SeekBar progressBar;
	GestureDetector gestureDetector;
	int scrollPosition;
	int scrollOffset;
	boolean prepared;

	final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works because the service returns its PlayerBinder from onBind within this
			// process.
			player = (AudioPlayerService.PlayerBinder) service;
			player.setPlayerListener(AudioPlayerActivity3.this);
			// The adapter gets the playlist's own item list, the one the service appends later
			// pages to, so new items appear on the next notifyDataSetChanged.
			adapter = new PlaylistAdapter(AudioPlayerActivity3.this, player.getPlaylist().getItems());
			adapter.setItemClickListener(new EpisodeSelectListener(AudioPlayerActivity3.this));
			playlistView.setAdapter(adapter);
			// Opening the series the service already plays keeps playback as it is; another
			// series, or nothing playing, installs a new loader and starts from page one. With no
			// uuid only the state is shown.
			if (uuid != null && !uuid.equals(player.getPlayingUuid())) {
				player.setListLoader(new AudioListLoader(uuid));
				player.setUuid(uuid);
				player.setAudioInfo(audioInfo);
				player.play();
			} else {
				onStateChanged(player.isPlaying() ? AudioPlayerService.STATE_PLAYING
						: AudioPlayerService.STATE_STOPPED);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			player = null;
		}
	};

	public static Playlist getPlaylist(AudioPlayerActivity3 activity) {
		return activity.player.getPlaylist();
	}

	public static void stopPlayback(AudioPlayerActivity3 activity) {
		activity.player.stop();
	}

	public static void resetProgress(AudioPlayerActivity3 activity) {
		activity.progressBar.setProgress(0);
	}

	public static void playItem(AudioPlayerActivity3 activity, AudioItem item) {
		activity.player.playItem(item);
	}

	public static ListView getPlaylistView(AudioPlayerActivity3 activity) {
		return activity.playlistView;
	}

	public static GestureDetector getGestureDetector(AudioPlayerActivity3 activity) {
		return activity.gestureDetector;
	}

	public static int getScrollOffset(AudioPlayerActivity3 activity) {
		return activity.scrollOffset;
	}

	public static int getScrollPosition(AudioPlayerActivity3 activity) {
		return activity.scrollPosition;
	}

	public static void setScrollPosition(AudioPlayerActivity3 activity, int position) {
		activity.scrollPosition = position;
	}

	public static void setPrepared(AudioPlayerActivity3 activity, boolean prepared) {
		activity.prepared = prepared;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_player);
		audioInfo = (AudioInfo) getIntent().getSerializableExtra("audioInfo");
		if (audioInfo != null) {
			uuid = audioInfo.getAuthor();
			titleView = (TextView) findViewById(R.id.tvTitle);
			titleView.setText(audioInfo.getTitle());
		}
		playlistView = (ListView) findViewById(R.id.lvPlaylist);
		progressBar = (SeekBar) findViewById(R.id.sbProgress);
		playButton = (TextView) findViewById(R.id.btnPlay);
		gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
		playlistView.setOnTouchListener(new PlayerTouchListener(this));
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the service connects are ignored.
				if (player == null) {
					return;
				}
				if (player.isPlaying()) {
					player.pause();
					// The label names what the next click will do.
					playButton.setText(R.string.audio_play);
				} else {
					player.resume();
					playButton.setText(R.string.audio_pause);
				}
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					player.next();
				}
			}
		});
		findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					player.previous();
				}
			}
		});
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; the setProgress calls from onProgress also fire this
				// listener and must not seek back.
				if (fromUser && player != null) {
					player.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Binding with flags 0 does not create the service, so it is started first; being started
		// also keeps playback going after this activity unbinds.
		startService(new Intent(this, AudioPlayerService.class));
		bindService(new Intent(this, AudioPlayerService.class), connection, 0);
	}

	@Override
	public void onStateChanged(int state) {
		// Callbacks that arrive before the connection has set up the adapter are ignored.
		if (adapter == null) {
			return;
		}
		adapter.setSelectedIndex(player.getPlaylist().getCurrentIndex());
		adapter.notifyDataSetChanged();
		// Posted so the current row is selected after the list has laid out the changed data.
		playlistView.post(new SelectCurrentRunnable(this));
		playButton.setText(state == AudioPlayerService.STATE_STOPPED ? R.string.audio_play : R.string.audio_pause);
	}

	@Override
	public void onProgress(int progress, int duration) {
		// Max before progress, so the position isn't clamped to the previous episode's length.
		progressBar.setMax(duration);
		progressBar.setProgress(progress);
	}

	@Override
	public void finish() {
		// The caller stores the episode reached: its uuid and the item number of the current
		// episode.
		if (player != null && player.getPlaylist().getCurrentItem() != null) {
			Intent data = new Intent();
			data.putExtra("uuid", uuid);
			data.putExtra("episode", Integer.parseInt(player.getPlaylist().getCurrentItem().getItemNumber()));
			setResult(RESULT_OK, data);
		}
		// Without a player or current item no result was set, so the caller gets RESULT_CANCELED.
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			// Detached so the service stops calling into this activity; playback continues, since
			// the service was started as well as bound.
			player.setPlayerListener(null);
		}
		unbindService(connection);
		super.onDestroy();
	}
}
