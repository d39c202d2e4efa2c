/*
 * Keeps downloaded cover images as raw bytes in a static in-memory map and hands them back as
 * bitmaps. The map and a static reference to the running service are set in onCreate and cleared
 * in onDestroy, so both are usable only while the service is alive. requestImage checks the cache
 * first. On a miss it starts a CoverDownloadThread for the URL; on a hit it sends the caller's
 * message straight away.
 */
package com.gartetor.main;

import app.util.Md5Util;
import app.cover.CoverDownloadThread;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class CoverService extends Service {

	/**
	 * Keys are the md5Half of the URL, not the URL itself; getCachedBitmap locks on this map while
	 * reading it.
	 */
	public static Map<String, byte[]> imageCache;
	public static Context instance;

	public void requestImage(String url, Message msg) {
		if (url == null || "".equals(url)) {
			return;
		}

		// A hit is decoded into a full bitmap here only to test for presence, and that bitmap is
		// then dropped.
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap == null) {
			new CoverDownloadThread(this, url, msg).start();
		} else {
			if (msg != null) {
				msg.sendToTarget();
			}
		}
	}

	/*
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		imageCache = new HashMap<String, byte[]>();
	}

	/*
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		imageCache.clear();
		instance = null;

		super.onDestroy();
	}

	/**
	 * 获取缓存的图片
	 */
	public Bitmap getCachedBitmap(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}

		Bitmap bmpCover = null;
		url = Md5Util.md5Half(url);
		synchronized (imageCache) {
			byte[] imageData = imageCache.get(url);
			if (imageData != null) {
				// decodeByteArray returns null for bytes it cannot decode, so a corrupt entry is
				// treated the same as a miss.
				bmpCover = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);
			}
		}

		return bmpCover;
	}
}
