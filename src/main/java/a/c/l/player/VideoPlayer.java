/*
 * Wraps one MediaPlayer and turns its events into calls on a PlaybackCallback, plus a periodic
 * progress tick. loadUrl resets the player, registers this object for every event and prepares
 * asynchronously. onPrepared then records the duration, notifies the callback and starts playback
 * itself. While playing, handler message 1 reports the position to onProgress every 100 ms until a
 * pause, reset, error, completion or release removes it. The state field tracks playing, paused or
 * stopped, and isPlaying and isPaused read it rather than the MediaPlayer.
 */
package a.c.l.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    public MediaPlayer player;
    /**
     * Milliseconds, taken from getDuration in onPrepared; 0 until then, and not cleared by reset.
     */
    public int duration;
    /**
     * Set true only in onPrepared with a nonzero duration; cleared by reset, release and
     * clearPrepared.
     */
    public boolean prepared = false;
    /**
     * Kept so loadUrl can hand it to the player again after its reset.
     */
    public SurfaceHolder display;

    //屏幕动作，2 表示播放时保持屏幕常亮
    public int screenOnMode = 2;

    //播放状态：1 播放，2 暂停，3 停止
    public int state = 3;

    public PlaybackCallback callback;

    /**
     * A Handler built without a Looper argument binds to the thread that creates this object, so
     * construction needs a thread with a Looper, and progress ticks run on that thread.
     */
    public PlaybackHandler handler = new PlaybackHandler();

    public VideoPlayer(Context context) {
        player = new MediaPlayer();
    }

    public int getDuration() {
        return this.duration;
    }

    public final boolean isPrepared() {
        return prepared;
    }

    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        if (player != null) player.setDisplay(display);
    }

    /**
     * reset returns the MediaPlayer to its idle state, which setDataSource requires; the display
     * and all listeners are then set again on each load.
     */
    public void loadUrl(String videoUrl) {
        player.reset();
        player.setDisplay(display);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);

        updateScreenOn();

        // A failure here is printed and reported through the callback's onError, since onPrepared never fires.
        try {
            player.setDataSource(videoUrl);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onError();
        }
    }

    public void start() {
        // Unlike startPlayback, this also reapplies the screen-on setting.
        if (player != null) {
            player.start();
            state = 1;
            updateScreenOn();
            scheduleProgressUpdate();
        }
    }

    public void pause() {
        // The position is reported before pausing. Because getCurrentPosition gives 0 when not
        // playing, pausing an already paused player reports 0 and leaves state unchanged.
        cancelProgressUpdates();
        if (callback != null) callback.onPause(getCurrentPosition());
        if (player != null && player.isPlaying()) {
            player.pause();
            state = 2;
            updateScreenOn();
        }
    }

    public void seekTo(int msec) {
        if (player != null) {
            try {
                player.seekTo(msec);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset() {
        cancelProgressUpdates();
        if (player != null) player.reset();
        clearPrepared();
        state = 3;
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public boolean isPaused() {
        return state == 2;
    }

    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition() {
        // Stays 0 when the player is null, not playing, or the call throws.
        int currentPosition = 0;
        try {
            if (player != null && player.isPlaying()) {
                currentPosition = player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public final void clearPrepared() {
        prepared = false;
    }

    // 消息 1 为进度刷新
    public final void scheduleProgressUpdate() {
        // The first tick is handled at once, and PlaybackHandler then reposts it every 100 ms.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    public final void startPlayback() {
        player.start();
        scheduleProgressUpdate();
        state = 1;
    }

    public final void cancelProgressUpdates() {
        handler.removeMessages(1);
    }

    /**
     * 设置屏幕行为
     */
    public final void updateScreenOn() {
        if (screenOnMode == 2) {
            player.setScreenOnWhilePlaying(true);
        } else {
            player.setScreenOnWhilePlaying(false);
        }
    }

    public void release() {
        // Listeners are detached before release, so this object gets no further player events;
        // state then reads stopped.
        cancelProgressUpdates();
        if (player != null) {
            player.setScreenOnWhilePlaying(false);
            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnPreparedListener(null);
            player.setOnSeekCompleteListener(null);
            player.release();
        }
        clearPrepared();
        state = 3;

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Marks playing after a completed seek only when the player is actually playing.
        if (mediaPlayer.isPlaying()) state = 1;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A zero duration ends here: prepared stays false, the callback is not told and playback
        // does not start.
        if (duration == 0) return;

        prepared = true;
        if (callback != null) {
            callback.onPrepared();
        }
        // prepared was just set, so this is false only if the callback's onPrepared reset or cleared it.
        if (isPrepared()) {
            startPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        cancelProgressUpdates();
        if (callback != null) {
            callback.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        cancelProgressUpdates();
        if (callback != null) callback.onCompletion();
        // Set after the callback, so isPlaying still reads true during onCompletion.
        state = 3;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (callback != null) callback.onBufferingUpdate(percent);
    }

    class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each tick reports the position, then posts the next one 100 ms later, giving about
            // ten onProgress calls a second.
            if (msg.what == 1) {
                int currentPosition = getCurrentPosition();
                if (getCallback(VideoPlayer.this) != null)
                    getCallback(VideoPlayer.this).onProgress(currentPosition);
                sendMessageDelayed(obtainMessage(1), 100);
            }
        }
    }

    public static PlaybackCallback getCallback(VideoPlayer player) {
        return player.callback;
    }

    public interface PlaybackCallback {
        void onPause(int currentTime);

        void onError();

        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int bufferPercent);

        void onProgress(int currentTime);
    }
}
