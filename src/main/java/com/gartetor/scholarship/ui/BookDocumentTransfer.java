/*
 * Sends the chosen pages of a book to the reader's e-mail. onCreate decides from the saved e-mail
 * whether the e-mail row is needed, then starts the captcha image. onClick checks the inputs,
 * shows a progress dialog and starts a DocumentTransferTask. Results come back as messages on the
 * shared handler, which the task and other helpers reach through the static accessors below. The
 * dialog is only created in onClick, so result messages 1 and 2 are only safe after a submit.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gartetor.scholarship.R;

import app.login.UserPreferences;
import app.scholarship.search.DocumentTransferTask;
import app.scholarship.search.TransferFlingListener;
import app.scholarship.search.VerifyCodeHelper;
import app.session.UrlConfig;
import app.util.StringValidator;
import app.util.ToastUtils;

/**
 * Document delivery of a book ("detailUrl" is its detail answer): the pages asked for go to the
 * reader's e-mail once the captcha is entered. A reader with no e-mail on the account gives one
 * first.
 */
public class BookDocumentTransfer extends Activity implements View.OnClickListener {
	/** Start page, end page, with contents (1/0), captcha. */
	public String transferUrlFormat = UrlConfig.gcPageParams;
	/**
	 * Assigned only in onClick. Handler cases 1 and 2 call dismiss on it, so they rely on a submit
	 * having happened first.
	 */
	public ProgressDialog progressDialog;
	public boolean flagSelected;
	/**
	 * True when the account had an e-mail at creation, or after handler message 0. While false,
	 * onClick demands a valid typed e-mail.
	 */
	public boolean authorized;
	/**
	 * Read and written only through getTransferUrl and setTransferUrl. Nothing in this class
	 * assigns it otherwise.
	 */
	public String transferUrl;
	public DocumentTransferTask transferWorker;
	public final VerifyCodeHelper verifyCodeHelper = new VerifyCodeHelper();
	public EditText emailInput, startInput, endInput;
	public GestureDetector gestureDetector;
	/**
	 * Message 0 marks the reader as authorized. Messages 1 and 2 both close the progress dialog
	 * and toast msg.obj, which must be a String. Message 2 also resets the captcha.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				authorized = true;
				findViewById(R.id.llEmail).setVisibility(View.GONE);
				break;
			case 1:
				progressDialog.dismiss();
				ToastUtils.showMessage(BookDocumentTransfer.this, (String) msg.obj);
				break;
			case 2:
				progressDialog.dismiss();
				ToastUtils.showMessage(BookDocumentTransfer.this, (String) msg.obj);
				verifyCodeHelper.reset();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_document_transfer);
		// A null or empty saved e-mail leaves authorized false, which makes the e-mail row visible
		// below.
		authorized = !TextUtils.isEmpty(UserPreferences.getEmail(this));
		emailInput = (EditText) findViewById(R.id.etEmail);
		startInput = (EditText) findViewById(R.id.etStartPage);
		endInput = (EditText) findViewById(R.id.etEndPage);
		findViewById(R.id.llEmail).setVisibility(authorized ? View.GONE : View.VISIBLE);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		verifyCodeHelper.bindToActivity(this);
		verifyCodeHelper.loadImage(UrlConfig.xinyunImageUrl);
		gestureDetector = new GestureDetector(this, new TransferFlingListener(this, this));
	}

	/** An e-mail is needed (unless the account has one) and the captcha; then the request goes out. */
	@Override
	public void onClick(View v) {
		String email = emailInput.getText().toString().trim();
		// Validation runs only for unauthorized readers. An authorized reader's field text, even
		// empty, still goes to the task.
		if (!authorized && !StringValidator.isEmail(email)) {
			ToastUtils.showResource(this, R.string.please_input_your_email_correctly);
			return;
		}
		String code = verifyCodeHelper.getCode();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showMessage(this, "请输入验证码");
			return;
		}
		// The contents flag is kept in this field and not passed to the task's constructor.
		flagSelected = ((CheckBox) findViewById(R.id.cbContents)).isChecked();
		// Shown before the worker starts, so a fast reply posted to the handler finds a dialog to
		// dismiss.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.submitting));
		transferWorker = new DocumentTransferTask(this, email, startInput.getText().toString().trim(),
				endInput.getText().toString().trim(), code);
		// Kept in the field so getTransferWorker returns the running task.
		transferWorker.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before normal dispatch, and its result is ignored, so a
		// fling never stops taps on the views.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public static boolean isAuthorized(BookDocumentTransfer transfer) {
		return transfer.authorized;
	}

	public static Handler getHandler(BookDocumentTransfer transfer) {
		return transfer.handler;
	}

	public static String getTransferUrl(BookDocumentTransfer transfer) {
		return transfer.transferUrl;
	}

	public static void setTransferUrl(BookDocumentTransfer transfer, String url) {
		transfer.transferUrl = url;
	}

	/** The delivery page's query, sent to the delivery service's book submit. */
	public static String normalizeUrl(String url) {
		return UrlConfig.xinyunBookSubmitUrl + url.substring(url.indexOf('?') + 1);
	}

	public static DocumentTransferTask getTransferWorker(BookDocumentTransfer transfer) {
		return transfer.transferWorker;
	}

	public static void goBack(BookDocumentTransfer transfer) {
		transfer.finish();
	}
}
