/*
 * Listener for the feedback dialog's OK button that opens FeedbackActivity with the bundle built
 * by DownloadErrorHandler, whose "message" entry holds the FeedbackMessage. SINGLE_TOP plus
 * CLEAR_TOP reuse a FeedbackActivity already in the task instead of adding a second one.
 */
package app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.ui.settings.FeedbackActivity;

public class FeedbackClickListener implements
		DialogInterface.OnClickListener {

	public final BookActionHandler.DownloadErrorHandler downloadErrorHandler;

	public final Bundle extras;

	public final Context context;

	public FeedbackClickListener(BookActionHandler.DownloadErrorHandler downloadErrorHandler, Context context, Bundle extras) {
        this.downloadErrorHandler = downloadErrorHandler;
        this.context = context;
        this.extras = extras;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(extras);
		context.startActivity(intent);
	}
}
