/*
 * Receives the result of a Renren share request for the share screen. On success it ends posting
 * through the activity; on failure it shows the error message in a toast and hides the loading
 * view.
 */
package app.weibo;

import android.view.View;

import app.util.ToastUtils;

import com.gartetor.weibo.WeiboShareActivity;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;

public class RennShareCallback implements RennExecutor.CallBack {
	public final WeiboShareActivity activity;

	public RennShareCallback(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RennResponse response) {
		WeiboShareActivity.finishPosting(activity);
	}

	@Override
	public void onFailed(String errorCode, String errorMessage) {
		ToastUtils.showMessage(WeiboShareActivity.getContext(activity), "发布失败:"+errorMessage);
		WeiboShareActivity.getLoadingView(activity).setVisibility(View.GONE);
	}
}
