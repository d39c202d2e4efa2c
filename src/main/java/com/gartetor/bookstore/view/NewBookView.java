/*
 * A custom LinearLayout item inflated from XML that shows an OpdsEntry's title and cached cover
 * and passes clicks to an OnBookViewClickListener. Its child views are found in onFinishInflate,
 * so setBookInfo may only be called after inflation.
 */
package com.gartetor.bookstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.bookstore.R;

import app.cache.CachePaths;
import app.document.parse.HashUtils;
import app.image.loader.ImageLoaderManager;
import app.newbook.HideViewTask;
import app.opds.model.OpdsEntry;

/**
 * One book of a book store row: its cover and title; a click hands the book to the listener.
 */
public class NewBookView extends LinearLayout implements View.OnClickListener {

	public interface OnBookViewClickListener {
		void onBookClick(OpdsEntry book);
	}

	public ImageView coverView;
	public TextView titleView;
	public View loadingView;
	public OpdsEntry book;
	public OnBookViewClickListener listener;

	public static View getLoadingView(NewBookView view) {
		return view.loadingView;
	}

	public NewBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverView = (ImageView) findViewById(R.id.book_cover);
		titleView = (TextView) findViewById(R.id.book_title);
		loadingView = findViewById(R.id.book_loading);
		// The whole item is the click target.
		setOnClickListener(this);
	}

	public ImageView getCoverView() {
		return coverView;
	}

	public void setOnBookViewClickListener(OnBookViewClickListener listener) {
		this.listener = listener;
	}

	/** Shows the title and the cover already cached under the hash of its URL. */
	public void setBookInfo(OpdsEntry book) {
		this.book = book;
		titleView.setText(book.getTitle());
		// Only the cache is read and nothing is downloaded here, so an uncached cover leaves
		// whatever image the view already showed.
		String coverPath = CachePaths.getOpdsCoverPath(String.valueOf(HashUtils.hashToInt(book.getBookCover())));
		Bitmap bitmap = coverPath == null ? null : ImageLoaderManager.getInstance().loadLocalBitmap(coverPath);
		if (bitmap != null) {
			coverView.setImageBitmap(bitmap);
		}
		// HideViewTask goes onto the view's message queue and runs after the current UI work, not
		// at once.
		post(new HideViewTask(this));
	}

	/** Sizes the item in dp. */
	public void setItemSize(int height, int width) {
		float density = getResources().getDisplayMetrics().density;
		// Height 80 and width 60 at density 2.0 give 120 px wide by 160 px high. The casts drop
		// any fraction.
		setLayoutParams(new LinearLayout.LayoutParams((int) (width * density), (int) (height * density)));
	}

	@Override
	public void onClick(View v) {
		// Without a listener the click is ignored. Before setBookInfo the listener is given null.
		if (listener != null) {
			listener.onBookClick(book);
		}
	}
}
