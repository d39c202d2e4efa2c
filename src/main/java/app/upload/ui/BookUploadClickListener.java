/*
 * Click handler that hands the activity's current upload file to the activity's static startUpload
 * with 1 as the last argument; the audio listener differs only in passing 2.
 */
package app.upload.ui;

import android.view.View;

import com.gartetor.upload.book.AlertDialogActivity;

public class BookUploadClickListener implements View.OnClickListener {
    public final AlertDialogActivity activity;

    public BookUploadClickListener(AlertDialogActivity alertDialogActivity) {
        this.activity = alertDialogActivity;
    }

    @Override
    public void onClick(View view) {
        AlertDialogActivity.startUpload(this.activity, AlertDialogActivity.getUploadFile(this.activity), 1);
    }
}
