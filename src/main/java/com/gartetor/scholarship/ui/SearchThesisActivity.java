/*
 * Shows thesis search results a page at a time and lets the user ask for a thesis by e-mail.
 * onCreate starts the first load; if a "thesis" extra came with the intent (see open), it also
 * opens the e-mail dialog for that thesis at once, and a row click does the same for that row.
 * requestByEmail keeps the chosen thesis in thesisInfo and shows the dialog with the captcha view.
 * submitEmail stores the typed captcha code and starts a ThesisSearchThread, and requestThesis
 * builds the request form and sends it through EmailDelivery together with that code.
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

import app.scholarship.search.SearchResultAdapter;
import app.scholarship.search.ThesisEmailDialogListener;
import app.scholarship.search.ThesisSearchThread;
import app.scholarship.search.VerifyCodeHelper;
import app.session.SessionManager;
import app.session.UrlConfig;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Thesis search results for the keyword in "searchKeyWord", one page at a time with a "more" row;
 * a thesis is requested by e-mail (with a captcha) from its row, or from a row found elsewhere ("thesis").
 */
public class SearchThesisActivity extends PagedListActivity implements AdapterView.OnItemClickListener {
	public String keyword;
	public ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public SearchResultAdapter adapter;
	public ListView resultList;
	/**
	 * One captcha view per activity, shared by the e-mail dialog and the EmailDelivery request.
	 */
	public final VerifyCodeHelper seccodeView = new VerifyCodeHelper();
	/**
	 * The thesis of the open dialog; set by requestByEmail and read back through getThesisInfo.
	 */
	public SearchResultInfo thesisInfo;
	/**
	 * Captcha code typed in the dialog; submitEmail sets it and requestThesis sends it.
	 */
	public String seccode;

	public static VerifyCodeHelper getSeccodeView(SearchThesisActivity activity) {
		return activity.seccodeView;
	}

	public static SearchResultInfo getThesisInfo(SearchThesisActivity activity) {
		return activity.thesisInfo;
	}

	/**
	 * The activity argument is not used; the name always comes from the session.
	 */
	public static String getUserInfo(SearchThesisActivity activity) {
		return SessionManager.getInstance().getUsername();
	}

	public static void submitEmail(SearchThesisActivity activity, String email, String seccode) {
		activity.seccode = seccode;
		// The seccode field is written before start(), so the new thread sees the stored value.
		new ThesisSearchThread(activity, activity.keyword, email).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_thesis);
		keyword = getIntent().getStringExtra("searchKeyWord");
		countText = (TextView) findViewById(R.id.tvCount);
		resultList = (ListView) findViewById(R.id.lvResults);
		adapter = new SearchResultAdapter(this, results);
		adapter.setType(adapter.TYPE_THESIS);
		setUpList(resultList, results, adapter);
		resultList.setOnItemClickListener(this);
		// The list is loaded whether or not a thesis was passed in.
		reload();
		if (getIntent().hasExtra("thesis")) {
			requestByEmail((SearchResultInfo) getIntent().getParcelableExtra("thesis"));
		}
	}

	/** Opens the search for keyword with the e-mail request of a thesis found there. */
	public static void open(Activity activity, String keyword, SearchResultInfo thesis) {
		activity.startActivity(new Intent(activity, SearchThesisActivity.class).putExtra("searchKeyWord", keyword)
				.putExtra("thesis", thesis));
	}

	public void loadPage() {
		String sw = NetworkUtils.encodeParam(keyword);
		// The page number is appended after the formatted template, so thesisSearchUrl must end
		// where the page number belongs; for page 2 the URL ends in "2".
		loadInBackground(String.format(UrlConfig.thesisSearchUrl, sw) + page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past results.size() belong to the row after the results and open no
		// dialog.
		if (position >= results.size()) {
			return;
		}
		requestByEmail((SearchResultInfo) results.get(position).get("resultInfo"));
	}

	/** The e-mail dialog that asks for the thesis. */
	void requestByEmail(SearchResultInfo thesis) {
		thesisInfo = thesis;
		View dialog = EmailDelivery.dialogView(this, seccodeView);
		EmailDelivery.show(this, dialog, new ThesisEmailDialogListener(this, (EditText) dialog.findViewById(R.id.etEmail)));
	}

	/**
	 * Runs on the request thread: asks for thesis (found by keyword) for user, sent to email.
	 */
	public void requestThesis(SearchResultInfo thesis, String keyword, String user, String email) {
		// run() is called directly, so the request runs on the calling thread. Every form field is
		// URL-encoded, giving dxNumber=<dxid>&sw=<keyword>&username=<user>.
		new EmailDelivery(this, email, "dxNumber=" + NetworkUtils.encodeParam(thesis.getDxid()) + "&sw="
				+ NetworkUtils.encodeParam(keyword) + "&username=" + NetworkUtils.encodeParam(user), seccodeView, seccode).run();
	}
}
