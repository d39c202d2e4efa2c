/*
 * An Android Handler that ignores what each message carries and calls the subclass's handle() for
 * every message delivered on its looper's thread.
 */
package app.video.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * A Handler whose subclasses act on every message in handle().
 */
public abstract class BaseHandler extends Handler {
    public final Context context;

    public BaseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        handle();
    }

    public abstract void handle();
}
