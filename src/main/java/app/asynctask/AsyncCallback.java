/*
 * Listener contract for the start, progress updates and final result of a background task.
 */
package app.asynctask;

public interface AsyncCallback {

    void onPreExecute();

    void onPostExecute(Object result);

    void onUpdateProgress(Object progressValue);

}
