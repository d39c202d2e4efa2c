/*
 * Variant of ScanImportPopup whose result intent targets UplaodScanResultActivity and is launched
 * for a result with request code 65281, so the hosting Activity receives the outcome.
 */
package app.upload3;

import app.bookimport.ScanImportPopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gartetor.upload.UplaodScanResultActivity;

public class ScanResultNavigator extends ScanImportPopup {
	public ScanResultNavigator(Context context, String data, int importType) {
		super(context, data, importType);
	}
	/**
	 * The given context must be an Activity; any other Context fails the cast with
	 * ClassCastException.
	 */
	@Override
	public void startActivitySafely(Context context, Intent intent) {
		((Activity)context).startActivityForResult(intent, 65281);
	}
	@Override
	public Intent createResultIntent() {
		return new Intent(context, UplaodScanResultActivity.class);
	}
	

}
