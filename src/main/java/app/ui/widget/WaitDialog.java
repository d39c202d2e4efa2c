/*
 * Dialog whose layout and text view are looked up by name at runtime through ResourceUtils, so no
 * compiled ids are needed. Callers can then set the shown text from a string or a string resource
 * id.
 */
package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.base.ResourceUtils;

public class WaitDialog extends Dialog {
	public TextView loadingText;
	public Context context;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	public final void initView() {
		setContentView(ResourceUtils.getResourceId(context, "layout", "wait_circle_bar_with_text"));
		loadingText = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "tvLoading"));
	}

	public void setMessage(String message) {
		loadingText.setText(message);
	}

	public void setMessage(int resId) {
		loadingText.setText(resId);
	}
}
