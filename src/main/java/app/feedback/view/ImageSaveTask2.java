/*
 * Turns a loaded image into an outgoing feedback message. The activity saves the bitmap and
 * returns a path, which is then resolved to a file path. The file name after the last slash is
 * taken, and a message is created from the path and name. The message is added to the list and
 * sent on the handler's thread through FeedbackNotifyTask.
 */
package app.feedback.view;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import app.document.bridge.FeedbackMessage;

import com.gartetor.ui.settings.FeedbackActivity;

public class ImageSaveTask2 implements Runnable {
	public final ImageLoadListener2 owner;
	public final String uri;
	public final Bitmap loadedImage;

	public ImageSaveTask2(ImageLoadListener2 owner, String imageUri, Bitmap loadedImage) {
		this.owner = owner;
		this.uri = imageUri;
		this.loadedImage = loadedImage;
	}

	@Override
	public void run() {
		String sourceImagePath = FeedbackActivity.saveImage(owner.activity, uri, loadedImage);
		String absPath = sourceImagePath;
		if (absPath.startsWith("content://")) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = owner.activity.getContentResolver()
					.query(Uri.parse(absPath), proj, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 最后根据索引值获取图片路径
					int column_index = cursor.getColumnIndexOrThrow(proj[0]);
					cursor.moveToFirst();
					absPath = cursor.getString(column_index);
				}
			}
		} else if (absPath.startsWith("file://")) {
			absPath = absPath.substring("file://".length());
		}
		String imageName = absPath.substring(absPath.lastIndexOf("/") + 1);
		final FeedbackMessage item = FeedbackActivity.createMessage(owner.activity, 0, null, absPath, imageName);
		// The list change and the adapter refresh are both posted to the handler's thread.
		FeedbackActivity.getHandler(owner.activity).post(new Runnable() {
			@Override
			public void run() {
				FeedbackActivity.getMessages(owner.activity).add(item);
				new FeedbackNotifyTask(ImageSaveTask2.this, item).run();
			}
		});
	}
}
