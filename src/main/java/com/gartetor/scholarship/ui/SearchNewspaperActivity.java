/*
 * Searches newspaper articles by keyword and filter values, pages through PagedListActivity and
 * offers e-mail delivery. loadPage starts a NewspaperSearchThread with the keyword, area and sort
 * value. searchNewspaper, run on that thread, builds the URL, parses one page and hands it to
 * showPage. The filter state lives in fieldValue and typeValue, which the static getters and
 * setters expose to code outside the class, and buildUrl reads fieldValue when it is called. The
 * delivery button opens a captcha dialog whose listener is given the keyword, and sendToEmail
 * sends the request on the newspaper channel.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;

import app.scholarship.search.NewspaperSearchThread;
import app.scholarship.search.SearchNewspaperSpinnerListener;
import app.scholarship.search.SearchResultAdapter;
import app.scholarship.search.SendEmailClickListener;
import app.scholarship.search.VerifyCodeHelper;
import app.session.UrlConfig;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Newspaper articles for the keyword in "searchKeyWord", by field (all, title, text) and order
 * (relevance, newest), a page at a time with a "more" row; an article opens its page. The
 * delivery button sends the keyword's results by e-mail.
 */
public class SearchNewspaperActivity extends PagedListActivity implements AdapterView.OnItemClickListener {
	public MySpinner fieldSpinner, typeSpinner, languageSpinner;
	public View fieldFilter, typeFilter, languageFilter;
	public View currentFilter;
	/**
	 * Field spinner positions map one to one onto these request values.
	 */
	public int[] fieldValues = {0, 1, 2};
	/**
	 * Sort values are held as strings and parsed back to int by buildUrl, so each one has to be
	 * numeric.
	 */
	public String[] typeValues = {"0", "1"};
	public int fieldValue = fieldValues[0];
	public String typeValue = typeValues[0];
	/**
	 * Sent as bCon; nothing in this class changes it.
	 */
	public String area = "";

	public String keyword;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView resultList;
	/**
	 * The captcha helper that both the delivery dialog and the EmailDelivery request use.
	 */
	public final VerifyCodeHelper verifyCodeView = new VerifyCodeHelper();

	public static VerifyCodeHelper getVerifyCodeView(SearchNewspaperActivity activity) {
		return activity.verifyCodeView;
	}

	/**
	 * Exposes the base class's page number to code outside the class.
	 */
	public static int getSearchPage(SearchNewspaperActivity activity) {
		return activity.page;
	}

	public static int[] getFieldValues(SearchNewspaperActivity activity) {
		return activity.fieldValues;
	}

	public static int getFieldValue(SearchNewspaperActivity activity) {
		return activity.fieldValue;
	}

	public static void setFieldValue(SearchNewspaperActivity activity, int value) {
		activity.fieldValue = value;
	}

	public static String[] getTypeValues(SearchNewspaperActivity activity) {
		return activity.typeValues;
	}

	public static String getTypeValue(SearchNewspaperActivity activity) {
		return activity.typeValue;
	}

	public static void setTypeValue(SearchNewspaperActivity activity, String value) {
		activity.typeValue = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_newspaper);
		keyword = getIntent().getStringExtra("searchKeyWord");
		fieldFilter = findViewById(R.id.llField);
		typeFilter = findViewById(R.id.llType);
		languageFilter = findViewById(R.id.llLanguage);
		fieldSpinner = (MySpinner) findViewById(R.id.spField);
		typeSpinner = (MySpinner) findViewById(R.id.spType);
		languageSpinner = (MySpinner) findViewById(R.id.spLanguage);
		countText = (TextView) findViewById(R.id.tvCount);
		resultList = (ListView) findViewById(R.id.lvResults);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_NEWSPAPER);
		setUpList(resultList, results, adapter);
		resultList.setOnItemClickListener(this);
		findViewById(R.id.btnTransfer).setOnClickListener(this);

		fieldSpinner.setItems(getResources().getStringArray(R.array.field_newspaper));
		typeSpinner.setItems(getResources().getStringArray(R.array.type_newspaper));
		languageSpinner.setItems(getResources().getStringArray(R.array.language_newspaper));
		SearchNewspaperSpinnerListener listener = new SearchNewspaperSpinnerListener(this);
		fieldSpinner.setOnItemSelectedListener(listener);
		typeSpinner.setOnItemSelectedListener(listener);
		languageSpinner.setOnItemSelectedListener(listener);
		refreshSearch();
	}

	/**
	 * Searches again from the first page with the current filters.
	 */
	public void refreshSearch() {
		reload();
	}

	@Override
	public void loadPage() {
		// No page is passed here. area and typeValue are fixed when the thread starts, while
		// fieldValue is read later, inside buildUrl.
		new NewspaperSearchThread(this, keyword, area, typeValue).start();
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only delivery is handled here.
		super.onClick(v);
		if (v.getId() == R.id.btnTransfer) {
			View dialog = EmailDelivery.dialogView(this, verifyCodeView);
			EmailDelivery.show(this, dialog, new SendEmailClickListener(this, (EditText) dialog.findViewById(R.id.etEmail), keyword));
		}
	}

	/**
	 * Sends the results of keyword to email (the captcha typed as verifyCode).
	 */
	public void sendToEmail(String keyword, String email, String verifyCode) {
		// Unlike the resource tabs, the channel here is always searchNP, and the keyword comes
		// from the caller.
		new EmailDelivery(this, email, "channel=searchNP&sw=" + NetworkUtils.encodeParam(keyword), verifyCodeView, verifyCode).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the data rows, such as the "more" row, are ignored.
		if (position >= results.size()) {
			return;
		}
		open(this, (SearchResultInfo) results.get(position).get("resultInfo"));
	}

	/** Opens the page of a found newspaper issue. */
	public static void open(Activity activity, SearchResultInfo info) {
		// Passes the result's title and firstUrl to the web viewer; ResourceChannelActivity opens
		// found newspapers this way too.
		activity.startActivity(new Intent(activity, NewsPaperWebViewer.class).putExtra("title", info.getTitle())
				.putExtra("url", info.firstUrl));
	}

	/**
	 * The search URL: keyword (sw and allsw), field, order (isort), area (bCon), then the page.
	 */
	public String buildUrl(String keyword, String area, int page, String type) {
		String sw = NetworkUtils.encodeParam(keyword);
		// The keyword fills two slots (sw and allsw), followed by fieldValue, the sort parsed from
		// type and area, and the page is appended as text. For example, type "1" and page 2 fill
		// the sort slot with 1 and add "2". A type that is not numeric would throw
		// NumberFormatException.
		return String.format(UrlConfig.newspaperSearchUrl, sw, sw, fieldValue, Integer.parseInt(type), area) + page;
	}

	/**
	 * Runs on the search thread: fetches one page and shows it.
	 */
	public void searchNewspaper(String keyword, String area, int page, String type) {
		List<Map<String, Object>> pageResults = new ArrayList<Map<String, Object>>();
		// parsePage fills pageResults, and its return value goes to showPage along with those
		// rows; both methods belong to PagedListActivity.
		showPage(parsePage(buildUrl(keyword, area, page, type), pageResults), pageResults);
	}
}
