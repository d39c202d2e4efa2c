package app.home;

import app.asynctask.AsyncCallbackAdapter;

/**
 * Redraws the channel grid once a channel cover has been fetched.
 */
public class RefreshOnPostExecuteTask extends AsyncCallbackAdapter {

    public final HomeFragment page;

    public RefreshOnPostExecuteTask(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        page.channelAdapter.refresh();
    }
}
