/*
 * Accepts MP3 files below a size limit plus any directory for file listings, and separately looks
 * up a file's MediaStore audio record by path into an AudioInfo. The lookup is static and uses the
 * given Context's ContentResolver.
 */
package app.bookimport;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileFilter;

public class AudioFileFilter implements FileFilter {
	
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; it is public and mutable, so each instance can set its
	 * own limit.
	 */
	public long maxFileSize = 50 * 1024 * 1024; // 50M

	// 检查是否mp3
	@SuppressLint("DefaultLocale")
	public static boolean isMp3(File file) {
		// Lower-casing makes the match case-insensitive, so "Song.MP3" passes.
		return file.getAbsolutePath().toLowerCase().endsWith(".mp3") ? true : false;
	}
	
	@Override
	public boolean accept(File file) {
		if (file.isFile()) {
			// The check is inclusive: a file of exactly maxFileSize bytes is rejected.
			if (file.length() >= maxFileSize) {
				return false;
			}
			if (isMp3(file)) {
				return true;
			}
		} else if (file.isDirectory()) {
			// Directories pass without any size or extension check.
			return true;
		}
		return false;
	}
	
	public static AudioInfo queryAudioInfo(Context context, String filePath) {
		ContentResolver crResolver = context.getContentResolver();
		// 指定要查询的uri资源
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// 获取ContentResolver对象来从具体的数据库中查询数据，然后通过Cursor返回结果
		Cursor cursor = crResolver.query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[] {filePath}, null);
		if (cursor == null) return null;
		AudioInfo audioInfo = null;
		// Only the first matching row is read; with no match the cursor is still closed and null
		// is returned.
		if (cursor != null && cursor.moveToFirst()) {
			audioInfo = new AudioInfo();
			long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
			String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			// MediaStore's "<unknown>" artist becomes a Chinese unknown-artist label.
			if("<unknown>".equals(artist)){
				artist = "未知艺术家";
			}
			String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));; // 字节
			String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			
			audioInfo.setTitle(title);
			audioInfo.setArtist(artist);
			audioInfo.setAlbum(album);
			audioInfo.setSize(size);
			audioInfo.setUrl(url);
			audioInfo.setName(name);
			audioInfo.setId(id);
		}
		cursor.close();
		return audioInfo;
	}

}
