/*
 * Delivers what-0 loader messages: obj is the item list, arg1 the page and arg2 the page count; a
 * non-empty list goes with the owner's currentVideo to its result listener, and an empty one is
 * dropped.
 */
package a.c.l.player;

import android.os.Handler;
import android.os.Message;

import app.video.db.AudioItem;

import java.util.List;

class LoaderHandler extends Handler {
	private final ListLoader owner;

	LoaderHandler(ListLoader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Object obj = msg.obj;
			if (obj != null && owner.resultListener != null) {
				@SuppressWarnings("unchecked")
				List<AudioItem> result = (List<AudioItem>) obj;
				if (result.size() > 0) {
					owner.resultListener.onResult(result,
							owner.currentVideo,
							msg.arg1, msg.arg2);
				}
			}
		}
	}
}
