/*
 * Receives pause and resume broadcasts for an audio player service and passes them to the player
 * that AudioPlayerService.getPlayer returns. A pause whose isStop extra is true also stops the
 * service, and a resume only plays a player that reports itself paused; other actions are ignored.
 */
package a.c.l.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.video.model.PlayerActions;
import com.elnoren.video.player.AudioPlayerService;

public class ControlReceiver extends BroadcastReceiver {

	AudioPlayerService service;
	public ControlReceiver(AudioPlayerService s) {
		service = s;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isStop = intent.getBooleanExtra("isStop", false);
		if (action.equals(PlayerActions.ACTION_PAUSE)) {
			if(AudioPlayerService.getPlayer(service).isPlaying()) AudioPlayerService.getPlayer(service).pause();
			if (isStop) {
				service.stopSelf();
			}
		}else if(action.equals(PlayerActions.ACTION_RESUME)){
			if(AudioPlayerService.getPlayer(service).isPaused())
			AudioPlayerService.getPlayer(service).play();
		}
	}

}
