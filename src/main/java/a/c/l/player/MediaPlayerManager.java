/*
 * Wraps Android MediaPlayer so that player work runs on one background thread fed by a command
 * queue; seekTo and setDisplay are the exceptions and call the player directly. The public play,
 * pause, start and stop enqueue a command and set the reported state under the queue's lock, and
 * the thread is created on demand and exits once the queue is empty. Listener events and a
 * self-reposting progress timer post messages to a handler on the thread that built the manager,
 * which forwards them to the PlayerCallback. initLocks creates the wake and Wi-Fi locks that
 * playback holds; without it playback runs with no locks.
 */
package a.c.l.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import app.base.util.Logger;
import app.video.util.ErrorLogger;

import java.util.LinkedList;

public class MediaPlayerManager {
	
	private PlayerCallback callback;
	/**
	 * The current player, set by startVideo and cleared by a stop command on the playback thread;
	 * it is null before the first start and after a stop.
	 */
	MediaPlayerWrapper player;
	int videoHeight;
	int videoWidth;
	/**
	 * Set in onPrepared; videoLength is the duration in milliseconds and stays 0 until then.
	 */
	int videoLength;
	public int getVideoLength() {
		return videoLength;
	}
	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	private ProgressTimer progressTimer;
	private SurfaceHolder surface;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	/**
	 * Only the value 2 is tested, in startVideo, where it keeps the screen on while playing.
	 */
	private int loopMode = 2;

	static final int STATE_PREPARING = 1;
	static final int STATE_PLAYING = 2;
	static final int STATE_PAUSED = 3;
	static final int STATE_STOPPED = 4;

	static final int MSG_ERROR = 1;
	static final int MSG_COMPLETION = 2;
	static final int MSG_BUFFERING = 3;
	static final int MSG_PROGRESS = 4;
	static final int MSG_PREPARED = 5;

	private static final int CMD_PLAY = 2;
	private static final int CMD_PAUSE = 3;
	private static final int CMD_STOP = 4;
	private static final int CMD_VIDEO = 1;
	private static final int CMD_SEEKTO = 5;

	private static final String LOG_TAG = "r";
	static final String TAG = "r";
	private boolean seeking = false;
	private final LinkedList<PlayerCommand> mCmdQueue = new LinkedList<PlayerCommand>();
	/**
	 * The state the public methods report, set when a command is queued rather than when the
	 * thread runs it, so isPlaying can be true before the player has started.
	 */
	private int mPlayerState = STATE_STOPPED;

	/**
	 * Created on the constructing thread's looper, so every PlayerCallback method runs on that
	 * thread.
	 */
	private Handler mHandler = new CommandHandler();

	private PlaybackThread mThread;

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void pause() {
		Logger.info(LOG_TAG, "pause-----------------");
		PlayerCommand cmd = new PlayerCommand();
		cmd.code = CMD_PAUSE;
		synchronized (mCmdQueue) {
			enqueue(cmd);
			mPlayerState = STATE_PAUSED;
		}
	}

	public void play() {
		Logger.info(LOG_TAG, "play------------------");
		PlayerCommand cmd = new PlayerCommand();
		cmd.code = CMD_PLAY;
		synchronized (mCmdQueue) {
			enqueue(cmd);
			mPlayerState = STATE_PLAYING;
		}
	}

	public boolean isPaused() {
		return mPlayerState == STATE_PAUSED;
	}

	/**
	 * s is passed to setAudioStreamType on the new player.
	 */
	public void start(Context c, String path, boolean loop, int s) {
		Logger.info(LOG_TAG, "start-----------------");
		PlayerCommand cmd = new PlayerCommand();
		cmd.code = CMD_VIDEO;
		cmd.context = c;
		cmd.path = path;
		cmd.looping = loop;
		cmd.stream = s;
		synchronized (mCmdQueue) {
			enqueue(cmd);
			mPlayerState = STATE_PREPARING;
		}
	}
	

	/**
	 * Unlike the queued commands, this calls the player directly on the caller's thread; an
	 * IllegalStateException is reported to the callback as an error instead of being thrown.
	 */
	public void seekTo(int progress) {
		Logger.info(LOG_TAG, "seekTo------------------");
		if(player != null){
			try{
				player.seekTo(progress);
			}catch (IllegalStateException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_ERROR);
			}
		}
	}

	public void stop() {
		Logger.info(LOG_TAG, "stop");
		synchronized (mCmdQueue) {
			// A second stop while already stopped neither clears nor queues anything, so a pending
			// stop stays queued.
			if (mPlayerState != STATE_STOPPED) {
				// Clearing first drops any pending start, play or pause, so nothing queued before
				// the stop runs after it.
				mCmdQueue.clear();
				PlayerCommand cmd = new PlayerCommand();
				cmd.code = CMD_STOP;
				enqueue(cmd);
				mPlayerState = STATE_STOPPED;
			}
		}
	}


	public boolean isPlaying() {
		return mPlayerState == STATE_PLAYING;
	}
	public int getLoopMode() {
		return loopMode;
	}

	public void setLoopMode(int loopMode) {
		this.loopMode = loopMode;
	}

	public MediaPlayerManager(Context context) {
	}

	/**
	 * The holder is kept in surface so that a later startVideo attaches it to the new player; the
	 * screen stays on only while a holder is set.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		surface = surfaceHolder;
		if (player != null) {
			try {
				player.setDisplay(surfaceHolder);
				player.setScreenOnWhilePlaying(surfaceHolder != null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_ERROR);
			}
		}
	}

	/**
	 * While seeking, progress updates stop so the callback gets no positions mid-seek;
	 * onSeekComplete turns seeking off, and progress resumes one second later.
	 */
	public void setSeeking(boolean seeking) {
		ErrorLogger.logInfoWithTag(LOG_TAG, "setSeeking---------" + seeking);
		this.seeking = seeking;
		if (seeking) {
			stopProgressTimer();
		} else {
			startProgressTimer(1000);
		}
	}

	public void initLocks(Context context) {
		// Throws on a second call, or on a call while the playback thread is running.
		if (wakeLock != null || mThread != null) {
			throw new RuntimeException("assertion failed mWakeLock="
					+ wakeLock + " mThread=" + mThread);
		}

		// The locks are created but not held; acquireWakeLocks takes them on start or play, and
		// releaseWakeLocks drops them on pause or stop.
		wakeLock = ((PowerManager) context.getSystemService("power"))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, LOG_TAG);
		wifiLock = ((WifiManager) context.getSystemService("wifi"))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, LOG_TAG);
	}

	private void enqueue(PlayerCommand cmd) {
		// A command other than start with the same code as the last one queued is dropped, so
		// pressing play twice queues one play.
		if (!mCmdQueue.isEmpty()) {
			PlayerCommand lastCmd = mCmdQueue.getLast();
			if (cmd.code == lastCmd.code && cmd.code != CMD_VIDEO) {
				// remove repeat state command

				return;
			}
		}
		mCmdQueue.add(cmd);
		// Every caller holds the queue lock here, and the thread clears mThread under the same
		// lock when it finds the queue empty, so the next enqueue reliably starts a fresh thread.
		if (mThread == null) {
			mThread = new PlaybackThread();
			mThread.setPriority(Thread.MAX_PRIORITY);
			mThread.start();
		}
	}

	private void acquireWakeLocks() {
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		if (wifiLock != null) {
			wifiLock.acquire();
		}
	}

	private void releaseWakeLocks() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	/**
	 * Any running timer is cancelled first so only one chain of progress posts runs; a delay of 0
	 * posts at once, while the 1000 used after a seek waits one second.
	 */
	private void startProgressTimer(int delayMills) {
		stopProgressTimer();
		ErrorLogger.logInfoWithTag(LOG_TAG, "setProgressTimer");

		progressTimer = new ProgressTimer();
		if (delayMills > 0) {
			mHandler.postDelayed(progressTimer, delayMills);
		} else {
			mHandler.post(progressTimer);
		}
	}

	private void stopProgressTimer() {
		ErrorLogger.logInfoWithTag(LOG_TAG, "releaseProgressTimer");

		if (progressTimer != null) {
			// Cancelling only flags the runnable, so its next run returns without reposting; it
			// stays in the handler's queue until then.
			progressTimer.cancel();
		}
	}



	private final static class PlayerCommand {

		int code;
		int seekPosition;
		Context context;
		String path;
		boolean looping;
		int stream;

		@Override
		public String toString() {
			return "{ code=" + code + " looping=" + looping + " stream="
					+ stream + " path=" + path + " }";
		}
	}

	/**
	 * Keeps its PlayerListener reachable, so the stop command can set stopOnPrepare and startVideo
	 * can report failures through it.
	 */
	class MediaPlayerWrapper extends MediaPlayer {
		private PlayerListener l;

		PlayerListener getListener() {
			return l;
		}

		void setListener(PlayerListener l) {
			this.l = l;
		}

	}

	class PlayerListener implements MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
			MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
		/**
		 * Set by the stop command; a later onPrepared then stops the player and reports nothing.
		 */
		private boolean stopOnPrepare = false;

		void setStopOnPrepare(boolean stopOnPrepare) {
			this.stopOnPrepare = stopOnPrepare;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mHandler.obtainMessage(MSG_BUFFERING, percent, 0).sendToTarget();
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.info(LOG_TAG, "onCompletion");
			mHandler.sendEmptyMessage(MSG_COMPLETION);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logger.error(LOG_TAG, "onError what=" + what + " , extra=" + extra);
			mHandler.sendEmptyMessage(MSG_ERROR);
			// Returning true marks the error as handled, so MediaPlayer doesn't also call
			// onCompletion.
			return true;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Logger.info(LOG_TAG, "onInfo what=" + what + ", extra=" + extra);
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (stopOnPrepare) {
				mp.stop();
				return;
			}
			Logger.info(LOG_TAG, "onPrepared");
			try {
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				videoLength = mp.getDuration();

				Logger.info(LOG_TAG, "onPrepared videoLength = " + videoLength
						+" videoHeight = "+ videoHeight +" videoWidth = " + videoWidth);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_ERROR);
				return;
			}
			// A zero duration counts as a failure, so the callback gets onError instead of
			// onPrepared.
			if (videoLength == 0) {
				mHandler.sendEmptyMessage(MSG_ERROR);
				return;
			}
			mHandler.sendEmptyMessage(MSG_PREPARED);
			// Progress reporting starts at once and then reposts itself every 100 ms.
			startProgressTimer(0);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			ErrorLogger.logInfoWithTag(LOG_TAG, "onSeekComplete--------------");
			setSeeking(false);
		}
	}

	private class PlaybackThread extends Thread {
		@Override
		public void run() {
			// Each pass removes one command under the lock and runs it outside the lock, so
			// callers that enqueue aren't blocked by slow player calls such as prepare.
			for (;;) {
				Logger.info(LOG_TAG, "playThread running mCmdQueue.size = "
						+ mCmdQueue.size());
				PlayerCommand cmd = null;
				synchronized (mCmdQueue) {
					if (!mCmdQueue.isEmpty()) {
						cmd = mCmdQueue.removeFirst();
					}
				}
				if (cmd == null) {
					break;
				}

				Logger.info(LOG_TAG, "playThread running cmd.code " + cmd.code);

				switch (cmd.code) {
				case CMD_VIDEO:
				{
					startVideo(cmd);
				}
					break;
				case CMD_STOP: {
					stopProgressTimer();
					if (player != null) {
						// Listeners are detached before release, so no event from the old player
						// reaches the callback after the stop.
						player.getListener().setStopOnPrepare(true);
						player.setScreenOnWhilePlaying(false);
						player.setOnBufferingUpdateListener(null);
						player.setOnCompletionListener(null);
						player.setOnErrorListener(null);
						player.setOnPreparedListener(null);
						player.setOnSeekCompleteListener(null);
						player.release();
						releaseWakeLocks();
						player = null;
					}
				}
					break;
				case CMD_PLAY: {
					if (player != null) {
						player.start();
						player.setScreenOnWhilePlaying(false);
						acquireWakeLocks();
					}
				}
					break;
				case CMD_PAUSE: {
					// The isPlaying check means a pause queued before playback has started does
					// nothing.
					if (player != null && player.isPlaying()) {
						player.setScreenOnWhilePlaying(false);
						player.pause();
						releaseWakeLocks();
					}
				}
					break;
				case CMD_SEEKTO: {
					if (player != null) {
						player.seekTo(cmd.seekPosition);
						int progress = player.getCurrentPosition();
						Logger.info(TAG, "SEEK progress=" + progress
								+ " position = " + cmd.seekPosition + "--"
								+ player);
					}
				}
					break;
				}

				
				 // The thread ends only after seeing an empty queue while holding the lock, so a
				 // command added afterwards finds mThread null and starts a new thread.
				 synchronized (mCmdQueue) { if (mCmdQueue.size() == 0) {
				 mThread = null; break; } }
				 
			}
		}
		
		
		
	}
	/**
	 * Builds and wires a new player, releases the old one, then prepares synchronously on the
	 * playback thread and starts it; any failure goes through the listener's onError with what -1
	 * and extra -1, which posts MSG_ERROR.
	 */
	private void startVideo(PlayerCommand command){
		Logger.info(LOG_TAG, "startVideo");
		MediaPlayerWrapper newPlayer = new MediaPlayerWrapper();
		newPlayer.setDisplay(surface);
		newPlayer.setScreenOnWhilePlaying(surface != null);
		PlayerListener l = new PlayerListener();
		newPlayer.setListener(l);
		newPlayer.setOnBufferingUpdateListener(l);
		newPlayer.setOnCompletionListener(l);
		newPlayer.setOnErrorListener(l);
		newPlayer.setOnPreparedListener(l);
		newPlayer.setOnSeekCompleteListener(l);
		if (loopMode == 2) {
			newPlayer.setScreenOnWhilePlaying(true);
		}
		newPlayer.setAudioStreamType(command.stream);

		try {
			if (player != null) {
				player.release();
			}
			player = newPlayer;
			// The state is set to playing before prepare, so isPlaying is already true while the
			// source is still loading.
			mPlayerState = STATE_PLAYING;
			newPlayer.setDataSource(command.path);
			newPlayer.prepare();
			newPlayer.start();
			acquireWakeLocks();
		} catch (Exception e) {
			Logger.error(TAG, "startVideo [" + command.path + "] error:" + e.toString());
			newPlayer.getListener().onError(newPlayer, -1, -1);
		}
	
	
	}
	
	private final class ProgressTimer implements Runnable {
		private boolean cancelled = false;

		void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			// A missing player or callback ends the chain without reposting; a later
			// startProgressTimer starts a new one.
			if (player == null || callback == null) {
				return;
			}
			if (cancelled) {
				return;
			}
			try {
				int curPosition = player.getCurrentPosition();
				mHandler.obtainMessage(MSG_PROGRESS, curPosition, 0)
						.sendToTarget();
				// Reposts itself 100 ms later, and a cancel stops the chain at the next run.
				mHandler.postDelayed(this, 100);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_ERROR);
			}
		}
	}

	private class CommandHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				if (callback != null) {
					callback.onError();
				}
				break;
			case MSG_COMPLETION:
				if (callback != null) {
					callback.onCompletion();
				}
				break;
			case MSG_BUFFERING:
				if (callback != null) {
					int bufferProgress = msg.arg1;
					callback.onBufferingUpdate(bufferProgress);
				}
				break;
			case MSG_PROGRESS:
				if (callback != null) {
					int arg1 = msg.arg1;
					callback.onProgress(arg1);
					// Removes any other progress messages still queued, so a backlog collapses
					// into this single update.
					removeMessages(MSG_PROGRESS);
				}
				break;
			case MSG_PREPARED:
				if (callback != null) {
					callback.onPrepared();
				}
				break;
			}
		}
	}

	/**
	 * Methods run on the handler's thread; progress is the player position in milliseconds, and
	 * bufferProgress is the percentage from onBufferingUpdate.
	 */
	public static interface PlayerCallback {
		void onError();

		void onProgress(int progress);

		void onPrepared();

		void onBufferingUpdate(int bufferProgress);

		void onCompletion();
	}

}
