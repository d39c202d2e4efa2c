/*
 * Collects a search keyword typed into the box, picked from history or returned by speech input,
 * and records it in the history fragment. When the screen was opened by a SearchLauncher, it also
 * returns the keyword as the activity result. onCreate shows a SearchHistoryFragment for the
 * intent's channel, and that fragment calls applyKeyword back. The last keyword is kept in a field
 * so that onResume can restore it.
 */
package app.search.ui;

import app.base.BaseFragmentActivity;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.ui.SpeechActivity;

public class SearchActivity extends BaseFragmentActivity implements
		KeywordCallback, View.OnClickListener, TextView.OnEditorActionListener{

	public ImageView speakButton;
	public ImageView deleteButton;
	public ImageView searchIcon;
	public Button searchButton;

	public SearchHistoryFragment currentFragment;
	public EditText searchInput;

	//频道ID
	public int channel;
	//最后一次输入的关键字
	public String lastKeyword;

	public SearchActivity() {
	}

	@Override
	public void applyKeyword(String keyword) {
		searchInput.setText(keyword);
		searchInput.setSelection(keyword.length());
		hideKeyboard2();
	}

	public void bindClick(View v) {
		if(v != null) {
			v.setOnClickListener(this);
		}
	}

	public final Fragment createFragment() {
		return SearchHistoryFragment.newInstance(channel);
	}

	public String getSearchHint() {
		return getString(R.string.search_tip);
	}

	public final void hideKeyboard2() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}

	public void initViews() {
		speakButton = (ImageView) findViewById(R.id.ivSpeak);
		searchInput = (EditText) findViewById(R.id.etSearch);
		deleteButton = (ImageView) findViewById(R.id.ivDelete);
		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchButton = (Button) findViewById(R.id.btnSearch);
		bindClick(searchInput);
		bindClick(speakButton);
		bindClick(deleteButton);
		bindClick(searchIcon);
		bindClick(searchButton);
	}

	public final void doSearch() {
		String keyword = searchInput.getText().toString();
		// An empty box shows a toast and stops before history is touched.
		if(keyword == null || keyword.equals("")) {
			ToastUtils.showMessage(this, "请输入搜索内容");
			return;
		}
		lastKeyword = keyword;
		if(currentFragment != null) {
			// Null before the first showFragment, in which case the keyword is not recorded.
			currentFragment.addKeyword(keyword);
		}
		applyKeyword(keyword);
		// Started by a search button (SearchLauncher), the keyword goes back to it.
		if(getIntent().getBooleanExtra("isSearchOut", false)) {
			// Returns the box text with isFinish false and closes; otherwise the activity stays
			// open.
			finishWithResult(null, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used for SpeechActivity; the recognised text also becomes the
		// last keyword, so onResume keeps it.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			lastKeyword = data.getStringExtra("result");
			searchInput.setText(lastKeyword);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ivSearch) {
			doSearch();
		} else if(id == R.id.ivDelete) {
			searchInput.setText("");
		} else if(id == R.id.ivSpeak) {
			final Intent intent = new Intent(this, SpeechActivity.class);
			startActivityForResult(intent, 100);
		} else if(id == R.id.btnSearch) {
			doSearch();
		} else if(id == R.id.etSearch) {
			//如果为输入历史界面，点击后不做反应
			if(currentFragment instanceof SearchHistoryFragment) {
			} else {
				showFragment(createFragment());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_search);
		initViews();
		if(searchInput != null) {
			searchInput.setOnEditorActionListener(this);
			searchInput.setHint(getSearchHint());
		}
		channel = getIntent().getIntExtra("channel", 0);
		// After a recreate a history fragment may already sit in the container; keeping a
		// reference lets showFragment remove it before adding the new one.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		if(restored instanceof SearchHistoryFragment) {
			currentFragment = (SearchHistoryFragment) restored;
		}
		showFragment(createFragment());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search, done and next actions and an Enter key release all trigger a search; every other
		// action is still consumed, since true is always returned.
		if(actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
				(event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			doSearch();
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		//先看Intent中是否包含关键字,有则置入文本框中
		String keyword = getIntent().getStringExtra("keyword");
		// The intent keyword goes in first and a non-blank last keyword then overrides it, so a
		// keyword from SearchLauncher shows only until another search is made.
		if(!StringUtils.isBlank(keyword)) {
			searchInput.setText(keyword);
		}

		if(!StringUtils.isBlank(lastKeyword) && searchInput != null) {
			searchInput.setText(lastKeyword);
		}
		searchInput.setSelection(searchInput.getText().length());
	}

	public void showFragment(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		//移除由当前对象管理的Fragment
		if(currentFragment != null) {
			manager.beginTransaction().remove(currentFragment).commit();
		}
		// The cast means only history fragments can be shown here.
		currentFragment = (SearchHistoryFragment) fragment;
		manager.beginTransaction().add(R.id.fragmentContainer, currentFragment).commit();
	}

	public void finishWithResult(Bundle bundle, boolean isAITSearch) {
		Intent data = new Intent();
		// Any extra bundle can add to or overwrite these extras.
		data.putExtra("keyword", searchInput.getText().toString());
		data.putExtra("isFinish", isAITSearch);
		if(bundle != null) {
			data.putExtras(bundle);
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
