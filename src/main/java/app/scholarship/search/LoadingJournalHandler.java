/*
 * Handler for the journal-loading activity that reacts to two failure codes by showing a toast and
 * closing the activity. Code 0 is a failure to get the file, and code 1 is a page type that cannot
 * be parsed. Other codes are ignored.
 */
package app.scholarship.search;

import android.os.Handler;
import android.os.Message;

import com.gartetor.scholarship.ui.LoadingJournalActivity;

import app.util.ToastUtils;

public class LoadingJournalHandler extends Handler
{
	public final LoadingJournalActivity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it, which
	 * is where the toasts and finish run.
	 */
	public LoadingJournalHandler(LoadingJournalActivity activity)
	{
        this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
        switch (msg.what)
        {
            case 0:
                ToastUtils.showMessage(activity, "获取文件失败");
                activity.finish();
                break;
            case 1:
                ToastUtils.showMessage(activity, "解析页码失败，暂不支持该页类型");
                activity.finish();
                break;
            default:
                break;
        }
	}
}
