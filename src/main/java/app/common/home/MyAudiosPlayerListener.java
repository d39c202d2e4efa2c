/*
 * Connects the audio player service to the MyAudios screen: each state change goes to
 * MyAudios.refreshPlayState.
 */
package app.common.home;

import com.elnoren.video.player.AudioPlayerService;
import com.gartetor.ui.MyAudios;

/**
 * Shows the player's state on the MyAudios shelf.
 */
public class MyAudiosPlayerListener implements AudioPlayerService.PlayerListener {
    public final MyAudios audios;

    public MyAudiosPlayerListener(MyAudios audios) {
        this.audios = audios;
    }

    @Override
    public void onStateChanged(int state) {
        MyAudios.refreshPlayState(audios, state);
    }

    /**
     * Progress ticks are dropped, so the shelf shows only the play state.
     */
    @Override
    public void onProgress(int progress, int duration) {
    }
}
