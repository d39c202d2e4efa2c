/*
 * Handler for FileUploadActivity that reads a LoadResult from message 0 and updates the paging
 * state: total, page, page count rounded up, and whether more pages follow. Other messages and a
 * null result change nothing.
 */
package app.upload3;

import android.os.Handler;
import android.os.Message;

import app.video.model.LoadResult;

import com.gartetor.upload.FileUploadActivity;

public class UploadResultHandler extends Handler {
	public final FileUploadActivity activity;

	public UploadResultHandler(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			LoadResult result = (LoadResult) msg.obj;
			if (result != null) {
				FileUploadActivity.setTotal(activity, result.getTotalCount());
				FileUploadActivity.setPage(activity, result.getPage());
				// Example: a total of 45 with a page size of 10 leaves remainder 5, so the count
				// is 4 + 1 = 5; a page size of 0 would throw ArithmeticException.
				if (FileUploadActivity.getTotal(activity) % FileUploadActivity.getPageSize(activity) == 0) {
					FileUploadActivity.setPageCount(activity, FileUploadActivity.getTotal(activity) / FileUploadActivity.getPageSize(activity));
				} else {
					FileUploadActivity.setPageCount(activity, FileUploadActivity.getTotal(activity) / FileUploadActivity.getPageSize(activity) + 1);
				}
				FileUploadActivity.setHasMore(activity, FileUploadActivity.getPage(activity) < FileUploadActivity.getPageCount(activity));
			}
		}
	}
}
