/*
 * Shows a yes/no dialog built from the launching intent's extras. Either button sends the choice,
 * with the same id, back to DownloadService and closes the activity. Two static helpers let other
 * code read the optional upload file and open the upload form for it.
 */
package com.gartetor.upload.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.bookimport.AudioInfo;

import com.elnoren.download.service.DownloadService;
import com.gartetor.upload.FileUploadFormActivity;

import java.io.File;

/**
 * Asks the user about a download that waits (extra "id"), with the question in extra "msg":
 * the answer goes back to the download service, which continues or cancels the download.
 */
public class AlertDialogActivity extends Activity {

	/**
	 * The download id from extra "id", passed back unchanged in answer; it is null if the intent
	 * carried none.
	 */
	public String id;
	/** The file offered for upload (extra "path"), if any. */
	public File uploadFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		// The File is built only when the extra is present, so uploadFile otherwise stays null and
		// callers of getUploadFile must check for that.
		if (getIntent().getStringExtra("path") != null) {
			uploadFile = new File(getIntent().getStringExtra("path"));
		}
		// With setCancelable(false), back presses and outside taps don't dismiss the dialog, so
		// the activity ends only through a button and the service always gets an answer.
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

	/**
	 * Starts DownloadService with the answer instead of binding to it, then finishes so no empty
	 * activity is left on screen.
	 */
	public final void answer(boolean confirm) {
		startService(new Intent(this, DownloadService.class).putExtra("id", id)
				.putExtra("confirm", confirm));
		finish();
	}

	public static File getUploadFile(AlertDialogActivity activity) {
		return activity.uploadFile;
	}

	/** Opens the upload form for the file as a book (1) or an audio (2) and closes this dialog. */
	public static void startUpload(AlertDialogActivity activity, File file, int type) {
		// The file's absolute path goes in as the url and its name as the title; the form receives
		// the AudioInfo under extra "audio".
		AudioInfo info = new AudioInfo();
		info.setUrl(file.getAbsolutePath());
		info.setTitle(file.getName());
		activity.startActivity(new Intent(activity, FileUploadFormActivity.class)
				.putExtra("type", type).putExtra("audio", info));
		activity.finish();
	}
}
