/*
 * Handles messages for the online PDF screen. What 0 opens the PDF path in msg.obj, and what 1
 * shows msg.obj as an error or a default failure toast. Both cases then close the screen, and
 * other what values are ignored.
 */
package app.scholarship.search;

import android.os.Handler;
import android.os.Message;

import com.gartetor.scholarship.ui.ReadOnlinePdf;

import app.util.ToastUtils;

public class ReadOnlinePdfHandler extends Handler {
	public final ReadOnlinePdf pdf;

	public ReadOnlinePdfHandler(ReadOnlinePdf pdf) {
		super();
		this.pdf = pdf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// msg.obj must be a String path, since it is cast directly.
			pdf.openPdf((String) msg.obj);
			pdf.finish();
			break;
		case 1:
			if (msg.obj != null) {
				ToastUtils.showMessage(pdf, (String) msg.obj);
			} else {
				ToastUtils.showMessage(pdf, "获取文件失败");
			}
			pdf.finish();
			break;
		}	
	}

}
