/*
 * Downloads the PDF at the "url" extra on a worker thread into a fixed "online.pdf" in the cache.
 * Success posts message 0 with the file's path to ReadOnlinePdfHandler; a missing url or failed
 * download posts message 1. openPdf then hands the file to a PDF viewer.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gartetor.scholarship.R;

import java.io.File;

import app.scholarship.search.ReadOnlinePdfHandler;
import app.util.NetworkUtils;

/**
 * Fetches the PDF at "url" into the cache and opens it in a PDF viewer.
 */
public class ReadOnlinePdf extends Activity {
	public final ReadOnlinePdfHandler handler = new ReadOnlinePdfHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_online_pdf);
		final String url = getIntent().getStringExtra("url");
		// External cache when available, else internal; the fixed name means each download
		// overwrites the last.
		final File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "online.pdf");
		new Thread() {
			@Override
			public void run() {
				// Only a result above zero from downloadFile counts as success.
				if (url != null && NetworkUtils.downloadFile(url, file.getAbsolutePath()) > 0) {
					handler.obtainMessage(0, file.getAbsolutePath()).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}.start();
	}

	public void openPdf(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the local file with the PDF type so a viewer for that type is chosen.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/pdf");
		startActivity(intent);
	}
}
