/*
 * Hosts JournalDetailFragment, which shows an article's title, author, journal, year and digest
 * and offers delivery of it by e-mail. The fragment takes its detail address from the passed
 * SearchResultInfo or builds one from the dxNumber and d extras, then FetchDetailUrlThread fetches
 * it. Helper classes report back through the fragment's handler: 1 and 2 show a message (2 also
 * resets the captcha), 3 carries the delivery address, 4 redraws the fields. The static accessors
 * expose the fragment's state to those helpers.
 */
package com.gartetor.scholarship.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import app.base.BaseFragmentActivity;
import app.download.util.StringUtils;
import app.login.UserPreferences;
import app.scholarship.search.EmailVerifyClickListener;
import app.scholarship.search.FetchDetailUrlThread;
import app.scholarship.search.VerifyCodeHelper;
import app.scholarship.search.VerifyCodeSubmitThread;
import app.session.SessionManager;
import app.session.UrlConfig;
import app.share.model.ShareBean;
import app.util.ToastUtils;

/**
 * A journal article: its data and digest, and document delivery of it by e-mail with a captcha.
 */
public class JournalDetailActivity extends BaseFragmentActivity {
	public static final String KEY_D = "d";
	public static final String KEY_DX_NUMBER = "dxNumber";
	/** 3 when opened from a link or message. */
	public static final String KEY_FROM = "from";
	/** Where the delivery service's part of a delivery page address begins. */
	public static String submitUrlKey = "dxNumber=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_activity);
		// After recreation the fragment manager restores the fragment itself; adding again would
		// stack a second copy.
		if (savedInstanceState == null) {
			JournalDetailFragment fragment = new JournalDetailFragment();
			// An empty bundle keeps getArguments non-null in onCreateView when no extras were
			// sent.
			fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.flDetail, fragment).commit();
		}
	}

	public static class JournalDetailFragment extends Fragment implements View.OnClickListener {
		public SearchResultInfo journalInfo;
		public String detailUrl;
		public String submitUrl;
		/**
		 * Set once in onCreateView from whether an e-mail is stored; later changes to the account
		 * are not picked up.
		 */
		public boolean submitPage;
		public final VerifyCodeHelper verifyCodeHelper = new VerifyCodeHelper();
		public View view;
		/**
		 * Built on the fragment's creation thread, the main thread, so handleMessage may change
		 * views.
		 */
		public final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages can arrive after the fragment has left its activity; then toasts and
				// view lookups have no activity to use.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case 1:
					ToastUtils.showMessage(getActivity(), (String) msg.obj);
					break;
				case 2:
					ToastUtils.showMessage(getActivity(), (String) msg.obj);
					verifyCodeHelper.reset();
					break;
				case 3:
					BookDetailUrlInfo urls = (BookDetailUrlInfo) msg.obj;
					// The transfer button is only ever made visible here, and only once a
					// non-empty delivery address arrives.
					if (urls != null && !StringUtils.isEmpty(urls.firstUrl)) {
						submitUrl = urls.firstUrl;
						view.findViewById(R.id.btnTransfer).setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					show();
					break;
				}
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.journal_detail, container, false);
			Bundle args = getArguments();
			journalInfo = args.getParcelable("searchResultInfo");
			if (journalInfo == null) {
				journalInfo = new SearchResultInfo();
				// With the flag missing the Chinese address template is used.
				boolean chinese = args.getBoolean("JournalDetailActivity_lanuage_chinese", true);
				detailUrl = String.format(chinese ? UrlConfig.journalDetailUrl : UrlConfig.engJournalDetailUrl,
						args.getString(KEY_DX_NUMBER), args.getString(KEY_D));
			} else {
				detailUrl = journalInfo.getUrl();
			}
			submitPage = !TextUtils.isEmpty(UserPreferences.getEmail(getActivity()));
			view.findViewById(R.id.btnTransfer).setOnClickListener(this);
			// Draws at once with whatever journalInfo holds; a blank SearchResultInfo shows empty
			// fields until message 4 redraws.
			show();
			// No fetch when the passed info has no address, so the screen keeps only the fields it
			// was given.
			if (!StringUtils.isEmpty(detailUrl)) {
				new FetchDetailUrlThread(this, detailUrl).start();
			}
			return view;
		}

		public void show() {
			((TextView) view.findViewById(R.id.tvTitle)).setText(journalInfo.getTitle());
			((TextView) view.findViewById(R.id.tvAuthor)).setText(journalInfo.getAuthor());
			((TextView) view.findViewById(R.id.tvJournal)).setText(journalInfo.journalName);
			((TextView) view.findViewById(R.id.tvYear)).setText(journalInfo.getYear());
			((TextView) view.findViewById(R.id.tvDigest)).setText(journalInfo.getIntroduce());
		}

		/** The delivery dialog: e-mail and captcha. */
		@Override
		public void onClick(View v) {
			View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.journal_delivery_dialog, null);
			EditText emailInput = (EditText) dialogView.findViewById(R.id.etEmail);
			emailInput.setText(UserPreferences.getEmail(getActivity()));
			// Each click builds a new dialog and rebinds the one shared helper, so the helper
			// always refers to the newest dialog's captcha.
			verifyCodeHelper.bindToView(dialogView);
			verifyCodeHelper.loadImage(UrlConfig.xinyunImageUrl);
			new AlertDialog.Builder(getActivity()).setTitle(R.string.document_delivery).setView(dialogView)
					.setPositiveButton(android.R.string.ok, new EmailVerifyClickListener(this, emailInput))
					.setNegativeButton(android.R.string.cancel, null).show();
		}

		public static Handler getHandler(JournalDetailFragment owner) {
			return owner.handler;
		}

		public static SearchResultInfo getJournalInfo(JournalDetailFragment owner) {
			return owner.journalInfo;
		}

		public static void updateJournalInfo(JournalDetailFragment owner, SearchResultInfo info) {
			owner.journalInfo = info;
		}

		/** Page images are not preferred over the PDF. */
		public static boolean getParseOptions(JournalDetailFragment owner) {
			// Returns false whatever owner is passed.
			return false;
		}

		public static String getDetailUrl(JournalDetailFragment owner) {
			return owner.detailUrl;
		}

		public static void setDetailUrl(JournalDetailFragment owner, String url) {
			owner.detailUrl = url;
		}

		public static String getSubmitUrl(JournalDetailFragment owner) {
			return owner.submitUrl;
		}

		public static void setSubmitUrl(JournalDetailFragment owner, String url) {
			owner.submitUrl = url;
		}

		/** Whether the account has an e-mail, so delivery needs no binding first. */
		public static boolean hasSubmitPage(JournalDetailFragment owner) {
			return owner.submitPage;
		}

		public static SessionManager getSubmitService(JournalDetailFragment owner) {
			// Ignores owner; every fragment gets the same SessionManager instance.
			return SessionManager.getInstance();
		}

		public static VerifyCodeHelper getVerifyCodeHelper(JournalDetailFragment owner) {
			return owner.verifyCodeHelper;
		}

		public static void submitEmail(JournalDetailFragment owner, String email, String code) {
			// Every confirm starts its own thread; results come back through the handler.
			new VerifyCodeSubmitThread(owner, email, code).start();
		}

		public static ShareBean buildShareBean(JournalDetailFragment owner) {
			ShareBean bean = new ShareBean();
			bean.setSubject(owner.journalInfo.getTitle());
			bean.setContent(owner.journalInfo.getIntroduce());
			// The shared link is detailUrl as it stands now, which setDetailUrl may have replaced.
			bean.setUrl(owner.detailUrl);
			return bean;
		}
	}
}
