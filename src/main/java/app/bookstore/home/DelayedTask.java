/*
 * Background job whose only work is SystemClock.sleep(1000), which pauses the worker thread for
 * one second without touching the UI.
 */
package app.bookstore.home;

import android.os.SystemClock;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

import app.asynctask.BackgroundJobTask;

public class DelayedTask implements BackgroundJobTask.Job {
    public final OpdsBookDetailActivity.DetailPage detail;

    public DelayedTask(OpdsBookDetailActivity.DetailPage detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        SystemClock.sleep(1000);
    }
}
