/*
 * Two-method callback passed to UploadStatusListener's onFilesPrepared and onFilesUploaded.
 */
package app.upload3;

public interface ActionCallback {
	void onConfirm();
	void onDismiss();
}
