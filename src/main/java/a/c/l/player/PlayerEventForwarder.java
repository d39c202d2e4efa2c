/*
 * Relays parser events to a player activity's handler: each parsed AudioItem is posted as message
 * 1 with the item as its object, and the end of the document as message 0. Nothing is posted once
 * isCancelled reports the held callback as cancelled.
 */
package a.c.l.player;

import com.elnoren.video.player.SsvideoPlayerActivity;

import app.video.db.AudioItem;
import a.c.l.parser.DocumentListener;

public class PlayerEventForwarder implements DocumentListener {
    public final SsvideoPlayerActivity.PlayerActivityCallback activityCallback;

    @Override
    public void onItemParsed(AudioItem item) {
        if (!SsvideoPlayerActivity.PlayerActivityCallback.isCancelled(activityCallback)) {
            activityCallback.activity.handler.obtainMessage(1, item).sendToTarget();
        }
    }

    @Override
    public void onEndDocument() {
        if (!SsvideoPlayerActivity.PlayerActivityCallback.isCancelled(activityCallback)) {
            activityCallback.activity.handler.obtainMessage(0).sendToTarget();
        }
    }

    public PlayerEventForwarder(SsvideoPlayerActivity.PlayerActivityCallback playerActivityCallback) {
        activityCallback = playerActivityCallback;
    }
}
