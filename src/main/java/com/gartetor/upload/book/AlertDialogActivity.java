package com.gartetor.upload.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.download.service.DownloadService;

/**
 * Asks the user about a download that waits (extra "id"), with the question in extra "msg":
 * the answer goes back to the download service, which continues or cancels the download.
 */
public class AlertDialogActivity extends Activity {

	public String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		new AlertDialog.Builder(this)
				.setMessage(getIntent().getStringExtra("msg"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(true);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(false);
					}
				})
				.setCancelable(false)
				.show();
	}

	public final void answer(boolean confirm) {
		startService(new Intent(this, DownloadService.class).putExtra("id", id)
				.putExtra("confirm", confirm));
		finish();
	}
}
