/*
 * Lists a book's reviews and lets the reader add one. loadReviews parses the "commentUrl" extra on
 * a background thread and posts the list as message 1. onClick builds the add-comment address and
 * starts a ReviewLoadTask. Whatever reports the outcome must call setResultCode before posting
 * message 4 through getHandler. On success the box is cleared and the reviews reload.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookReview;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.BookReviewAdapter;
import app.scholarship.search.ReviewFlingListener;
import app.scholarship.search.ReviewLoadTask;
import app.session.UrlConfig;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reviews of a book ("commentUrl"), and a box to add one to the book ("dxid", "title").
 */
public class BookReviewActivity extends Activity implements View.OnClickListener {
	public final List<BookReview> reviews = new ArrayList<BookReview>();
	public BookReviewAdapter adapter;
	public EditText reviewInput;
	public GestureDetector gestureDetector;
	/**
	 * Read only when message 4 arrives. 1 means the review was accepted; any other value,
	 * including the default 0, shows the failure toast.
	 */
	public int resultCode;
	public final Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				reviews.clear();
				// The whole list is replaced by the new page of reviews, so a reload never
				// duplicates entries.
				reviews.addAll((List<BookReview>) msg.obj);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 4) {
				if (resultCode == 1) {
					reviewInput.setText("");
					ToastUtils.showMessage(BookReviewActivity.this, "评论成功");
					// Reloads from the same "commentUrl" so the new review shows in the list.
					loadReviews();
				} else {
					ToastUtils.showMessage(BookReviewActivity.this, "评论失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_review);
		adapter = new BookReviewAdapter(this, reviews);
		((ListView) findViewById(R.id.lvReviews)).setAdapter(adapter);
		reviewInput = (EditText) findViewById(R.id.etReview);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new ReviewFlingListener(this, this));
		loadReviews();
	}

	public void loadReviews() {
		final String url = getIntent().getStringExtra("commentUrl");
		new Thread() {
			@Override
			public void run() {
				// Parsed into a local list and handed over by message, so the adapter's list
				// changes only on the UI thread.
				List<BookReview> list = new ArrayList<BookReview>();
				ScholarshipJsonParser.parseBookReviews(url, list);
				handler.obtainMessage(1, list).sendToTarget();
			}
		}.start();
	}

	/** An empty review is refused; else it goes to the book's comments. */
	@Override
	public void onClick(View v) {
		String text = reviewInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtils.showMessage(this, "请输入评论内容");
			return;
		}
		String title = getIntent().getStringExtra("title");
		// The format takes its arguments in this order: dxid, title, title, review text. The title
		// is encoded twice because it fills two slots. Every value is URL-encoded before
		// insertion.
		String url = String.format(UrlConfig.addCommentUrl, NetworkUtils.encodeParam(getIntent().getStringExtra("dxid")),
				NetworkUtils.encodeParam(title), NetworkUtils.encodeParam(title), NetworkUtils.encodeParam(text));
		// The review text is passed again alongside the finished address.
		new ReviewLoadTask(this, url, text).start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public static void setResultCode(BookReviewActivity activity, int code) {
		activity.resultCode = code;
	}

	public static Handler getHandler(BookReviewActivity activity) {
		return activity.handler;
	}
}
