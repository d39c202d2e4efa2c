/*
 * Records the result code of the push-client registration request in the push preferences.
 */
package app.push2;

import android.content.Context;

import app.asynctask.AsyncCallbackAdapter;

public class AddClientCallback extends AsyncCallbackAdapter {

    public final Context context;
    public final PushHelper owner;

    public AddClientCallback(PushHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is unboxed to int, so it must be a non-null Integer. It is stored under
        // "add_client_state".
        int state = (Integer) result;
        PushPrefs.saveInt(context, "add_client_state", state);
    }
}
