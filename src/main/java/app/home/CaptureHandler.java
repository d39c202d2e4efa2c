/*
 * Main-thread handler for the ISBN loading screen, keyed on msg.what: 0, 1 and 2 show a not-found,
 * no-network or network-unavailable toast and finish the screen, 3 and 5 toast the text of
 * msg.obj, and 4 starts downloading a Book; other codes are ignored.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtils;

import com.elnoren.document.Book;
import com.gartetor.R;
import com.gartetor.ui.CaptureISBNLoading;

/**
 * 书籍搜索处理器
 */
public class CaptureHandler extends Handler {

	public final CaptureISBNLoading loading;

	public CaptureHandler(CaptureISBNLoading loading) {
		super();
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastUtils.showMessage(loading, "抱歉，没有查到此书！");
			loading.finish();
			break;

		case 1:
			ToastUtils.showNoNetwork(loading);
			loading.finish();
			break;

		case 3:
			ToastUtils.showMessage(loading, msg.obj.toString());
			break;

		case 4:
			// msg.obj must be a Book here, or the cast throws.
			Book book = (Book) msg.obj;
            CaptureISBNLoading.downloadBook(loading, book);
			break;

		case 2:
			ToastUtils.showResource(loading, R.string.network_unavailable);
			loading.finish();
			break;

		case 5:
			ToastUtils.showMessage(loading, msg.obj.toString());
			break;
		}
	}
}
