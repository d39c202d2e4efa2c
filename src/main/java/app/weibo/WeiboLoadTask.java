/*
 * After the async task finishes, tells every non-null callback registered on the controller's
 * WeiboService that posting is done; the result value is ignored.
 */
package app.weibo;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.weibo.WeiboService;

public class WeiboLoadTask extends AsyncCallbackAdapter
{
	public final WeiboService.WeiboController listener;

	public WeiboLoadTask(WeiboService.WeiboController listener) {
		this.listener = listener;
	}
	
	@Override
	public void onPostExecute(Object result) {
		for (WeiboService.WeiboCallback callback : WeiboService.getCallbacks(listener.weiboService)) {
			if (callback!=null) {
				callback.onPostFinished();
			}
		}
	}
}
