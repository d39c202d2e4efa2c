/*
 * Gives every callback method an empty body, so a listener overrides only the events it needs.
 */
package app.asynctask;

public class AsyncCallbackAdapter implements AsyncCallback {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object result) {
    }

    @Override
    public void onUpdateProgress(Object progressValue) {
    }

}
