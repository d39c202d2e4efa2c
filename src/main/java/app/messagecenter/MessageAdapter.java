/*
 * Binds message profiles to list rows: each row shows a type-prefixed title, the sender and the
 * send time, grayed when read, plus an optional logo. Logos go through loadImage, which shows a
 * cached PNG from external storage when one exists and otherwise downloads through
 * ImageLoaderManager. ImageSaveListener then shows the bitmap and calls saveBitmap, which writes
 * the PNG and asks the media scanner to index it. Each row's logo view carries its URL as a tag,
 * so a late download can tell whether the row has since been reused.
 */
package app.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.cache.AppDirectoryCache;
import app.image.loader.ImageLoaderManager;

import com.gartetor.R;

/**
 * 消息中心Adapter
 *
 */
public class MessageAdapter extends ArrayAdapter<MessageProfile> {

	/**
	 * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {

		public TextView titleView;
		public TextView senderView;
		public TextView timeView;
		public ImageView logoView;
	}
	public LayoutInflater inflater;
	public ImageLoaderManager imageLoader;

	public Context context;

	public MessageAdapter(Context context, List<MessageProfile> messageList) {
		super(context, R.layout.view_message_item, messageList);
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoaderManager.getInstance();
	}

	/**
	 * Requires a non-null logoUrl, because its hash names the cached file. When storage is
	 * unmounted or no cached file exists, the image is downloaded instead.
	 */
	public final void loadImage(ImageView imageView, String logoUrl) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dirs = AppDirectoryCache.getInstance().getDirectory("images");
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			// For example, a URL whose hashCode is -42 maps to 42.png in the images directory.
			File logoFile = new File(dirs, Math.abs(logoUrl.hashCode()) + ".png");
			if (logoFile.exists()) {
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(Uri.fromFile(logoFile).toString(), imageView);
				return;
			}
		}
		imageLoader.loadImage(logoUrl, new ImageSaveListener(this, imageView, logoUrl));
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_message_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.message_title);
			holder.senderView = (TextView) convertView.findViewById(R.id.message_send_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.message_send_time);
			holder.logoView = (ImageView) convertView.findViewById(R.id.message_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageProfile profile = getItem(position);

		// An unread value of 0 shows the row in gray; any other value shows it in black.
		if (profile.getUnread() == 0) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.gray));
			holder.senderView.setTextColor(context.getResources().getColor(R.color.gray));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(android.R.color.black));
			holder.senderView.setTextColor(context.getResources().getColor(android.R.color.black));
			holder.timeView.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		holder.titleView.setText("[" + profile.getTypeName() + "]" + "  " + profile.getTitle());
		holder.senderView.setText(profile.getSenderName());
		// Send time is in epoch milliseconds; this pattern puts a slash between hour and minute,
		// for example 09/05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH/mm", Locale.getDefault());
		holder.timeView.setText(sdf.format(new Date(profile.getSendTime())));

		// Reset the logo before binding so a recycled row never shows the previous message's
		// image; the tag set next is what ImageSaveListener compares against.
		holder.logoView.setVisibility(View.GONE);
		holder.logoView.setImageResource(android.R.color.transparent);
		holder.logoView.setTag(profile.getLogoImg());
		if (profile.getLogoImg() != null && !profile.getLogoImg().trim().equals("")) {
			loadImage(holder.logoView, profile.getLogoImg());
		}
		return convertView;
	}

	/**
	 * Returns false for null input or any failure while writing, and true only after the file is
	 * written and a scan is requested.
	 */
	public boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			scanFile(file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public final void scanFile(File file) {
		if (file == null) {
			return;
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(intent);
	}
}
