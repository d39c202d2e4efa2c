/*
 * Binds the parts of a book store row after XML inflation and turns a tap on its btnCheckMore view
 * into an onCategoryClick call that carries the feed stored with setHotBookInfo. The child views
 * are found in onFinishInflate, so every view field and getter gives null until inflation has
 * finished.
 */
package com.gartetor.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.bookstore.R;

import app.opds.model.OpdsFeed;

/**
 * A titled book store row: icon, title, "more" button and a horizontally scrolling row of books.
 */
public class TitleHorizonScrollView extends LinearLayout implements View.OnClickListener {

	public interface OnCategoryClickListener {
		void onCategoryClick(OpdsFeed category);
	}

	public TextView tvTitle;
	public View lineDivider;
	public LinearLayout llcontainer;
	public ImageView bookIcon;
	public View btnCheckMore;
	public OpdsFeed hotBookInfo;
	public OnCategoryClickListener listener;

	public TitleHorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each id must exist in the inflated layout; if btnCheckMore is missing, the
		// setOnClickListener call below throws a NullPointerException.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lineDivider = findViewById(R.id.lineDivider);
		llcontainer = (LinearLayout) findViewById(R.id.llcontainer);
		bookIcon = (ImageView) findViewById(R.id.book_icon);
		btnCheckMore = findViewById(R.id.btnCheckMore);
		btnCheckMore.setOnClickListener(this);
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public View getLineDivider() {
		return lineDivider;
	}

	public LinearLayout getLlcontainer() {
		return llcontainer;
	}

	public ImageView getBook_icon() {
		return bookIcon;
	}

	public View getBtnCheckMore() {
		return btnCheckMore;
	}

	public void setHotBookInfo(OpdsFeed hotBookInfo) {
		this.hotBookInfo = hotBookInfo;
	}

	public void setListener(OnCategoryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the tap does nothing. The feed passed is whatever setHotBookInfo
		// last stored, or null if it was never called.
		if (listener != null) {
			listener.onCategoryClick(hotBookInfo);
		}
	}
}
