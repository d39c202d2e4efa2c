/*
 * Builds a themed dialog from layout and id resources looked up by name, with a title, a content
 * area and up to three buttons. The constructor binds views once. Callers then chain showTitle,
 * setMessage, setOkButton and setCancelButton, which reveal the matching views and store
 * listeners. A single ButtonClickListener routes clicks to the stored listener with the standard
 * Dialog button constant, then dismisses. show reapplies the current theme each time the dialog
 * appears.
 */
package app.ui;

import app.base.ResourceUtils;
import app.core.base.theme.ThemeManager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomerDialog extends Dialog {
	public LinearLayout contentLayout;
	public TextView titleView;
	public Button okButton;
	public View dividerLine;
	public View dividerLine2;
	public OnClickListener positiveListener;
	public Button cancelButton;
	public OnClickListener cancelListener;
	public OnClickListener neutralListener;
	public Context context;
	public Button neutralButton;
	public EditText contentEdit;

	// 点击确定按钮后是否自动dismiss
	public boolean autoDismiss = true;

	/**
	 * Uses the customer_dialog style, then binds views at once, so every view field is set before
	 * any setter can run.
	 */
	public CustomerDialog(Context context) {
		super(context, ResourceUtils.getResourceId(context, "style", "customer_dialog"));
		this.context = context;

		initViews();
	}

	/**
	 * 初始化
	 */
	public final void initViews() {
		// 设置layout
		super.setContentView(ResourceUtils.getResourceId(context, "layout",
				"customer_dialog"));

		// 初始化所有的视图
		// 1.标题
		titleView = (TextView) findViewById(ResourceUtils.getResourceId(
				context, "id", "tvTitle"));
		// 取消按钮
		cancelButton = (Button) findViewById(ResourceUtils.getResourceId(
				context, "id", "btnCancel"));
		// 确定按钮
		okButton = (Button) findViewById(ResourceUtils.getResourceId(context,
				"id", "btnOk"));
		//中间按钮
		neutralButton = (Button) findViewById(ResourceUtils.getResourceId(context,
				"id", "btnNeutral"));
		// 中间的分隔线
		dividerLine = findViewById(ResourceUtils.getResourceId(context, "id",
				"vDividerLine"));
		// 分隔线
		dividerLine2 = findViewById(ResourceUtils.getResourceId(context, "id",
				"vDividerLine1"));
		// 内容视图
		contentLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(
				context, "id", "vContent"));

		contentEdit = (EditText) findViewById(ResourceUtils.getResourceId(
				context, "id", "etContent"));

		// 设置监听
		ButtonClickListener listener = new ButtonClickListener();
		// The neutral button gets no listener here.
		cancelButton.setOnClickListener(listener);
		okButton.setOnClickListener(listener);
	}

	@Override
	public void show() {
		super.show();

		// Applied after super.show(), and so reapplied on every show.
		ThemeManager.getInstance().apply(this);
	}

	/**
	 * 显示标题
	 */
	public CustomerDialog showTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);

		return this;
	}

	/**
	 * 点击按钮的监听器
	 */
	class ButtonClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 如果是确定按钮
			if (v.equals(okButton)) {
				// With no listener, OK only dismisses, and only when autoDismiss is on.
				if (positiveListener != null) {
					positiveListener.onClick(CustomerDialog.this,
							BUTTON_POSITIVE);
				}

				// When autoDismiss is false the dialog stays open after OK and the caller must
				// dismiss it; cancel and neutral ignore this flag.
				if (autoDismiss) {
					dismiss();
				}
			}
			// 取消按钮
			else if (v.equals(cancelButton)) {
				if (cancelListener != null) {
					cancelListener.onClick(CustomerDialog.this, BUTTON_NEGATIVE);
				}

				dismiss();
			}
			// 中间按钮
			else if (v.equals(neutralButton)) {
				if (neutralListener != null) {
					neutralListener.onClick(CustomerDialog.this, BUTTON_NEUTRAL);
				}

				dismiss();
			}
		}
	}

	/**
	 * Each call inflates and appends a new message view, so calling setMessage twice shows two
	 * messages stacked.
	 */
	public CustomerDialog setMessage(String msg) {
		TextView messageView = createMessageView();
		messageView.setText(msg);

		return this;
	}

	public CustomerDialog setMessage(int id) {
		TextView messageView = createMessageView();
		messageView.setText(id);

		return this;
	}

	/**
	 * 创建显示内容
	 */
	public final TextView createMessageView() {
		// Inflated without a parent, then attached through addToContent.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(ResourceUtils.getResourceId(context,
				"layout", "customer_dialog_message"), null);
		TextView messageView = (TextView) layout.findViewById(ResourceUtils
				.getResourceId(context, "id", "tvMessage"));

		// 添加到内容区域
		addToContent(layout);

		return messageView;
	}

	/**
	 * 设置确定按钮
	 */
	public CustomerDialog setOkButton(String text, OnClickListener listener) {
		// text must be non-null: a null text makes configureOkButton fall back to textId 0.
		return configureOkButton(text, 0, listener);
	}

	/**
	 * 设置确定按钮
	 */
	public CustomerDialog setOkButton(int textId, OnClickListener listener) {
		// Text comes from textId because the text argument is null.
		return configureOkButton(null, textId, listener);
	}

	/**
	 * 设置确定按钮
	 */
	public final CustomerDialog configureOkButton(String text, int textId,
			OnClickListener listener) {
		// 设置可见性
		okButton.setVisibility(View.VISIBLE);

		// 其他按钮可见时显示分隔线
		if (cancelButton.getVisibility() == View.VISIBLE
				|| neutralButton.getVisibility() == View.VISIBLE) {
			// The divider is decided only here, from the other buttons' visibility at this moment.
			// Setting OK before cancel leaves dividerLine2 as the layout had it, and
			// configureCancelButton then reveals dividerLine instead.
			dividerLine2.setVisibility(View.VISIBLE);
		}

		if (text != null) {
			okButton.setText(text);
		} else {
			okButton.setText(textId);
		}

		// Replaces any earlier listener; ButtonClickListener reads this field at click time.
		this.positiveListener = listener;

		return this;
	}

	/**
	 * 设置取消按钮
	 */
	public CustomerDialog setCancelButton(String text, OnClickListener listener) {
		return configureCancelButton(text, 0, listener);
	}

	/**
	 * 设置取消按钮
	 */
	public CustomerDialog setCancelButton(int textId, OnClickListener listener) {
		return configureCancelButton(null, textId, listener);
	}

	/**
	 * 设置内容视图
	 */
	public void addToContent(View view) {
		// Views are appended, never replaced.
		contentLayout.addView(view);
	}

	/**
	 * 设置取消按钮
	 */
	public final CustomerDialog configureCancelButton(String text, int textId,
			OnClickListener listener) {
		// 设置可见性
		cancelButton.setVisibility(View.VISIBLE);

		// 按钮的个数大于一显示中间的分隔线
		if (okButton.getVisibility() == View.VISIBLE
				|| neutralButton.getVisibility() == View.VISIBLE) {
			// Mirrors configureOkButton: shown only if another button is already visible when this
			// runs.
			dividerLine.setVisibility(View.VISIBLE);
		}

		if (text != null) {
			cancelButton.setText(text);
		} else {
			cancelButton.setText(textId);
		}

		// onClick calls this before dismissing.
		this.cancelListener = listener;

		return this;
	}
}
