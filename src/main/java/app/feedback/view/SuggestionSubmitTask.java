/*
 * Handles the result code of a suggestion submission. Code 1 shows the success toast, clears the
 * text and closes the activity. Codes 0, 2 and 3 show the failure toast, and any other code shows
 * nothing. The progress view is hidden every time.
 */
package app.feedback.view;

import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;

import com.gartetor.ui.settings.SuggestionActivity;

public class SuggestionSubmitTask extends AsyncCallbackAdapter {
	public final SuggestionActivity activity;

	public SuggestionSubmitTask(SuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object data) {
		int result = (Integer) data;
		switch (result) {
			case 0:
			case 2:
			case 3:
				ToastUtils.showMessage(activity, "提交失败");
				break;
			case 1:
				ToastUtils.showMessage(activity, "提交成功，谢谢您的反馈！");
				SuggestionActivity.getContentEdit(activity).setText("");
				activity.finish();
				break;
		}
		SuggestionActivity.getProgressView(activity).setVisibility(View.GONE);
	}
}
