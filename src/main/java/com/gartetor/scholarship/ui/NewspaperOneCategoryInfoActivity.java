/*
 * Shows one newspaper and steps through its issues one per result page, newest first. onCreate
 * asks for page 1 with one issue per page; loadPage fetches off the UI thread, then on the UI
 * thread takes the page number from the address, the total count and the first result as the shown
 * issue. Later pages come through NewspaperPageThread, reading and the calendar open other
 * screens, and delivery uses EmailDelivery with codeInput's captcha and submitVerifyCode.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.NPCategoryInfo;

import app.animation.ScholarshipJsonParser;
import app.login.UserPreferences;
import app.scholarship.search.EmailVerifyClickListener2;
import app.scholarship.search.NewspaperPageThread;
import app.scholarship.search.VerifyCodeHelper;
import app.session.UrlConfig;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One newspaper ("npCateInfo" extra): its period and ISSN and its issues one at a time, newest
 * first; "next" steps to the older issue, "read" opens the shown one, "calendar" picks one by date;
 * "delivery" sends the shown issue by e-mail.
 */
public class NewspaperOneCategoryInfoActivity extends Activity implements View.OnClickListener {
	public NPCategoryInfo info;
	public String pageUrl;
	/**
	 * With one issue per page the total count equals the number of pages, so "next" stays enabled
	 * while currentPage < issueCount: on page 5 of 5 it is disabled.
	 */
	public int currentPage;
	public int issueCount;
	public SearchResultInfo issue;
	public TextView issueView;
	public View nextButton;
	/**
	 * One captcha helper shared by every delivery dialog and submission from this screen.
	 */
	public final VerifyCodeHelper codeInput = new VerifyCodeHelper();

	public static VerifyCodeHelper getCodeInput(NewspaperOneCategoryInfoActivity activity) {
		return activity.codeInput;
	}

	/** Whether the account has an e-mail to deliver to. */
	public static boolean hasEmail(NewspaperOneCategoryInfoActivity activity) {
		return !TextUtils.isEmpty(UserPreferences.getEmail(activity));
	}

	/**
	 * Delivers issue (its dxid) to email, or to the account's e-mail when email is null.
	 */
	public void submitVerifyCode(String issue, String email, String verifyCode) {
		// The dxid is URL-encoded and sent as the dxNumber parameter.
		new EmailDelivery(this, email, "dxNumber=" + NetworkUtils.encodeParam(issue), codeInput, verifyCode).start();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newspaper_info);
		info = getIntent().getParcelableExtra("npCateInfo");
		((TextView) findViewById(R.id.tvTitle)).setText(info.name);
		((TextView) findViewById(R.id.tvPeriod)).setText(info.period);
		((TextView) findViewById(R.id.tvIssn)).setText(info.issn);
		issueView = (TextView) findViewById(R.id.tvIssue);
		nextButton = findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);
		findViewById(R.id.btnRead).setOnClickListener(this);
		findViewById(R.id.btnCalendar).setOnClickListener(this);
		findViewById(R.id.btnTransfer).setOnClickListener(this);
		// Page 1 of the newspaper's list, with one issue per page.
		pageUrl = String.format(UrlConfig.newspaperInfoUrl, info.id, 1) + "&jpagesize=1";
		new Thread() {
			@Override
			public void run() {
				loadPage(info.name, info.id, pageUrl, info.period);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnNext) {
			new NewspaperPageThread(this, info.name, info.id, info.period).start();
		} else if (v.getId() == R.id.btnRead && issue != null) {
			Intent intent = new Intent(this, NewsPaperWebViewer.class);
			intent.putExtra("title", title(issue));
			intent.putExtra("url", issue.firstUrl);
			startActivity(intent);
		} else if (v.getId() == R.id.btnCalendar) {
			Intent intent = new Intent(this, NPCalendarActivity.class);
			intent.putExtra("npid", info.id);
			intent.putExtra("title", info.name);
			startActivity(intent);
		} else if (v.getId() == R.id.btnTransfer && issue != null) {
			View dialog = EmailDelivery.dialogView(this, codeInput);
			// The dxid is taken from the issue shown at click time.
			EmailDelivery.show(this, dialog, new EmailVerifyClickListener2(this, (EditText) dialog.findViewById(R.id.etEmail), issue.getDxid()));
		}
	}

	/**
	 * Runs off the UI thread: fetches the issue on the page that url names and shows it.
	 */
	public void loadPage(final String title, String id, final String url, final String source) {
		final List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		final int count = ScholarshipJsonParser.parseSearchResults(url, results);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty result leaves pageUrl, page and issue as they were, so the current
				// issue stays shown.
				if (results.isEmpty()) {
					return;
				}
				pageUrl = url;
				// The page number comes from the address itself, so url must carry a numeric
				// "page" parameter or parseInt throws.
				currentPage = Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
				issueCount = count;
				issue = (SearchResultInfo) results.get(0).get("resultInfo");
				// Newspaper name, period and issue title, tab-separated.
				issueView.setText(title + "\t" + source + "\t" + title(issue));
				nextButton.setEnabled(currentPage < issueCount);
			}
		});
	}

	public String title(SearchResultInfo issue) {
		return issue.getTitle() + " " + issue.getYear();
	}
}
