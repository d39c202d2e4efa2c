/*
 * Listens for download-status broadcasts. When the broadcast's ssid extra matches the book detail
 * page's ssid, it relabels the page's download control as downloaded, recolours it and disables
 * it.
 */
package app.scholarship.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;

import app.base.util.Logger;

/**
 * 下载完成广播接收
 *
 */
public class DownloadStatusReceiver extends BroadcastReceiver {
	public final BookDetailActivity.DetailPage host;

	public DownloadStatusReceiver(BookDetailActivity.DetailPage host) {
		super();
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String receiverSsid = intent.getStringExtra("ssid");
		Logger.debug("dev", "接受ssid = " + receiverSsid);
		// Both ssids must be non-null; a broadcast without the extra, or a page without an ssid,
		// changes nothing.
		if (receiverSsid != null && BookDetailActivity.DetailPage.getSsid(host) != null) {
			if (BookDetailActivity.DetailPage.getSsid(host).equals(receiverSsid)) {
				BookDetailActivity.DetailPage.getDownloadLabel(host).setText("已下载　");
				BookDetailActivity.DetailPage.getDownloadButton(host).setBackgroundResource(R.color.dark_blue);
				// Disabling the button means it cannot be tapped again for this item on this page.
				BookDetailActivity.DetailPage.getDownloadButton(host).setEnabled(false);
			}
		}
	}
}
