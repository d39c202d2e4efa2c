/*
 * Handler for AudioPlayerActivity3 whose handle step marks the activity as prepared; the context
 * is passed on to BaseHandler.
 */
package a.c.l.player;

import android.content.Context;

import app.video.util.BaseHandler;

import com.elnoren.video.player.AudioPlayerActivity3;

public class PlayerHandler extends BaseHandler {
    public final AudioPlayerActivity3 activity;

    public PlayerHandler(AudioPlayerActivity3 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handle() {
        AudioPlayerActivity3.setPrepared(activity, true);
    }
}
