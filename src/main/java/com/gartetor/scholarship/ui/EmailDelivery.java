/*
 * Runs an e-mail delivery off the UI thread. A screen calls dialogView and show on the UI thread,
 * then builds this thread from the dialog's e-mail, its own query and the typed captcha code, and
 * starts it. run may first bind the e-mail, then submits the delivery. answer always reports back
 * on the UI thread.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.gartetor.scholarship.R;

import app.animation.ScholarshipJsonParser;
import app.login.UserPreferences;
import app.scholarship.parcel.CodeName;
import app.scholarship.search.VerifyCodeHelper;
import app.session.SessionManager;
import app.session.UrlConfig;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * A delivery by e-mail from a scholarship screen: the query (what to send) goes to the delivery
 * service with the captcha; an e-mail given while the account has none is bound first, as the
 * journal detail does. The service's answer is shown; a refused delivery reloads the captcha.
 */
public class EmailDelivery extends Thread {
	public final Activity activity;
	public final String email;
	public final String query;
	public final VerifyCodeHelper captcha;
	/**
	 * The captcha text as typed; it is encoded only when the submit address is built.
	 */
	public final String code;

	public EmailDelivery(Activity activity, String email, String query, VerifyCodeHelper captcha, String code) {
		this.activity = activity;
		this.email = email;
		this.query = query;
		this.captcha = captcha;
		this.code = code;
	}

	/** The delivery dialog's view: the account's e-mail and a fresh captcha image. */
	public static View dialogView(Activity activity, VerifyCodeHelper captcha) {
		View view = LayoutInflater.from(activity).inflate(R.layout.journal_delivery_dialog, null);
		((EditText) view.findViewById(R.id.etEmail)).setText(UserPreferences.getEmail(activity));
		captcha.bindToView(view);
		captcha.loadImage(UrlConfig.xinyunImageUrl);
		return view;
	}

	/** Shows the delivery dialog; OK goes to the screen's listener. */
	public static void show(Activity activity, View view, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(activity).setTitle(R.string.document_delivery).setView(view)
				.setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public void run() {
		// Binding is tried only when an e-mail was given and the account has none saved.
		if (email != null && TextUtils.isEmpty(UserPreferences.getEmail(activity))) {
			CodeName bound = SessionManager.getInstance().execute(email);
			// A binding result with code 0 ends the run here: its message is shown, the captcha is
			// reset and nothing is submitted. A null or non-zero result falls through to the
			// delivery.
			if (bound != null && bound.getCode() == 0) {
				answer(bound.getName(), false);
				return;
			}
		}
		// The query is appended as given; only the captcha code is encoded, under the
		// mf.verifycode parameter.
		CodeName result = ScholarshipJsonParser.parseStateResult(UrlConfig.xinyunMagSubmitUrl + query
				+ "&mf.verifycode=" + NetworkUtils.encodeParam(code));
		// Result codes 0 and 1 count as sent. Any other code also resets the captcha, so the next
		// try needs a new code.
		answer(result.getName(), result.getCode() == 0 || result.getCode() == 1);
	}

	public void answer(final String message, final boolean sent) {
		// The toast and the captcha reset touch views, so they are posted to the activity's UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showMessage(activity, message);
				if (!sent) {
					captcha.reset();
				}
			}
		});
	}
}
