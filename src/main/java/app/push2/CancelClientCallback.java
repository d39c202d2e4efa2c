/*
 * Records the result code of the push-client cancel request, then passes the same result on to the
 * caller's callback.
 */
package app.push2;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncCallbackAdapter;

public class CancelClientCallback extends AsyncCallbackAdapter {

    public final Context context;
    public final AsyncCallback resultListener;
    public final PushHelper owner;

    public CancelClientCallback(PushHelper owner, Context context, AsyncCallback resultListener) {
        this.owner = owner;
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    public void onPostExecute(Object obj) {
        int state = (Integer) obj;
        PushPrefs.saveInt(context, "cancel_client_state", state);
        // The caller's callback gets the result only after the state has been saved, and it must
        // not be null.
        resultListener.onPostExecute(obj);
    }
}
