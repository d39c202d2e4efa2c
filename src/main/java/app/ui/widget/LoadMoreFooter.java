/*
 * Footer for a list that shows a status text and a progress indicator inside an inflated content
 * area. The owner hides or shows that content by changing its height and reads or writes its
 * bottom margin. Every method relies on the views found by initView, which the constructor calls.
 */
package app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;

public class LoadMoreFooter extends LinearLayout {
	public Context context;
	public View contentView;
	public View loadingView;
	public TextView statusText;

	public LoadMoreFooter(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Height 0 hides the content but keeps the footer in the list; expand restores wrap-content.
	 */
	public void collapse() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		layoutParams.height = 0;
		contentView.setLayoutParams(layoutParams);
	}

	public void expand() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
	}

	public int getBottomMargin() {
		return ((LinearLayout.LayoutParams) contentView.getLayoutParams()).bottomMargin;
	}

	public final void initView(Context context) {
		this.context = context;
		LinearLayout footerLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.listview_footer, null);
		addView(footerLayout);
		// The layout was inflated with no parent, so it has no params of its own until these are
		// set.
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.contentView = footerLayout.findViewById(R.id.footer_content);
		this.loadingView = footerLayout.findViewById(R.id.footer_circle_bar);
		this.statusText = ((TextView) footerLayout.findViewById(R.id.footer_text));
	}

	/**
	 * A negative margin is ignored, leaving the current one unchanged.
	 */
	public void setBottomMargin(int bottomMargin) {
		if (bottomMargin < 0)
			return;
		LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		localLayoutParams.bottomMargin = bottomMargin;
		contentView.setLayoutParams(localLayoutParams);
		contentView.invalidate();
	}

	/**
	 * State 1 shows the load-more text, 2 the progress indicator with the loading text, and any
	 * other value the no-more text; everything is hidden first so that only the chosen views
	 * remain.
	 */
	public void setState(int state) {
		this.statusText.setVisibility(View.INVISIBLE);
		this.loadingView.setVisibility(View.INVISIBLE);
		this.statusText.setVisibility(View.INVISIBLE);
		if (state == 1) {
			this.statusText.setVisibility(View.VISIBLE);
			this.statusText.setText(R.string.load_more);
		} else if (state == 2) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.statusText.setVisibility(View.VISIBLE);
			this.statusText.setText(R.string.loading);
		} else {
			this.statusText.setVisibility(View.VISIBLE);
			this.statusText.setText(R.string.no_more);
		}
	}
}
