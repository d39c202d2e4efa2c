/*
 * Robolectric tests of the order of AsyncTask2's callbacks, recorded as strings in events by both
 * the task's overrides and an AsyncCallback set on it. One test runs a task to completion and
 * checks the order of progress and result. The other cancels before running and checks that only
 * the pre step and onCancelled are recorded.
 */
package app.asynctask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTask2Test {

    private final List<String> events = new ArrayList<>();

    private class CountTask extends AsyncTask2<Integer, Integer, String> {
        @Override
        public String doInBackground(Integer... params) {
            // Publishes 1 to n in turn, so execute(2) yields two progress updates before the
            // result.
            for (int i = 1; i <= params[0]; i++) {
                publishProgress(i);
            }
            return "done";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            events.add("task progress " + values[0]);
        }

        @Override
        public void onPostExecute(String result) {
            events.add("task result " + result);
        }

        @Override
        public void onCancelled() {
            events.add("task cancelled");
        }
    }

    private final AsyncCallback callback = new AsyncCallback() {
        public void onPreExecute() { events.add("pre"); }
        public void onPostExecute(Object result) { events.add("callback result " + result); }
        public void onUpdateProgress(Object value) { events.add("callback progress " + value); }
    };

    @Test
    public void deliversProgressThenTheResultOnTheMainThread() throws Exception {
        CountTask task = new CountTask();
        task.setCallback(callback);
        task.execute(2);
        // Progress and result arrive on the main thread, so the main looper is idled until the
        // task reports it is finished.
        idleUntil(task::isFinished);
        // Each step reaches the task's own method before the callback.
        assertEquals(List.of("pre", "task progress 1", "callback progress 1", "task progress 2",
                "callback progress 2", "task result done", "callback result done"), events);
    }

    @Test
    public void aCancelledTaskGetsOnCancelledAndNoResult() {
        CountTask task = new CountTask();
        task.setCallback(callback);
        task.cancel(true);
        // Cancelled before it runs; with 0, there would be no progress even if the loop ran.
        task.executeSync(0);
        // Runs anything posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pre", "task cancelled"), events);
    }
}
