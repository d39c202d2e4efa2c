/*
 * Main-thread handler for the borrowing-information loading screen: msg.what is compared with the
 * no-data and offline codes the screen exposes, showing an empty-content or a no-network toast;
 * any other code is ignored.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtils;

import com.gartetor.ui.BorrowingInformationLoading;

public class LoadingInfoHandler extends Handler{
	
	public final BorrowingInformationLoading loading;
	
	public LoadingInfoHandler(BorrowingInformationLoading loading) {
		super();
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == BorrowingInformationLoading.getMsgNoData(loading)) {
			ToastUtils.showMessage(loading, "相关内容为空");
		} else if (msg.what == BorrowingInformationLoading.getMsgOffline(loading)) {
			ToastUtils.showNoNetwork(loading);
		}
	}

}
