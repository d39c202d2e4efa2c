/*
 * Base screen for channel searches. It binds a search box with voice, clear and search controls
 * and shows a history fragment for the current channel. A non-empty query becomes a recorded
 * keyword and an onResult call. Subclasses supply the hint text and can start other screens
 * through launchWithChannel or launchWithPath, which also finish this one with the box text as
 * result. The fragment field tracks the container's content and is replaced only by
 * switchFragment.
 */
package app.scholarship.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.ui.SpeechActivity;

import app.base.BaseFragmentActivity;
import app.session.AppDefaults;
import app.scholarship.parcel.SearchRecord;
import app.searchhistory.SearchHistoryDao;
import app.util.AppLog;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener, StringCallback {
	public static final String TAG = SearchActivity.class.getSimpleName();
	/**
	 * Channel codes are read from AppDefaults.pageIndexes when the class loads, so it must hold at
	 * least six entries. CHANNEL_DEFAULT applies when the launching intent has no channel extra.
	 */
	public static final int CHANNEL_DEFAULT  = AppDefaults.pageIndexes[0];
	public static final int CHANNEL_BOOK 	  = AppDefaults.pageIndexes[1];
	public static final int CHANNEL_JOURNAL  = AppDefaults.pageIndexes[2];
	public static final int CHANNEL_NEWSPAPER = AppDefaults.pageIndexes[3];
	public static final int CHANNEL_THESIS = AppDefaults.pageIndexes[4];
	public static final int CHANNEL_VIDEO = AppDefaults.pageIndexes[5];
	/**
	 * Hint shown in the empty search box; read once in onCreate.
	 */
	public abstract String getSearchHint();
	public EditText searchEditText;
	public ImageView searchIcon,clearIcon;
	public ImageView voiceIcon;
	public Button searchButton;
	
	/**
	 * Fragment currently in the container; switchFragment removes it before adding the next one.
	 */
	public Fragment fragment;
	
	/**
	 * Channel from the launching intent; it is passed to the history fragment so each channel
	 * keeps its own history.
	 */
	public int channel;
	/**
	 * Last submitted or spoken keyword; onResume writes it back into the search box.
	 */
	public String keyword;

	/**
	 * Reached after a submitted search and when a history row is picked. It moves the cursor to
	 * the end of the new text and hides the keyboard.
	 */
	@Override
	public void onResult(String text) {
		searchEditText.setText(text);
		searchEditText.setSelection(text.length());
		hideKeyboard3();
	}
	
	/**
	 * Returns the current box text as searchKeyWord together with the isFinish flag under
	 * RESULT_OK, then finishes with the fade-out transition.
	 */
	public void finishWithResult(boolean isFinish){
		Intent intent = new Intent();
		intent.putExtra("searchKeyWord", searchEditText.getText().toString());
		intent.putExtra("isFinish", isFinish);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public final Fragment createDefaultFragment() {
		return SearchHistoryFragment.newInstance(channel);
	}
	
	/**
	 * The keyboard is hidden through the search box's window token, so bindViews must already have
	 * run.
	 */
	public final void hideKeyboard3() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
		}
	}
	
	/**
	 * The transition is applied right after finishing so it replaces the default exit animation on
	 * every finish, including the one in finishWithResult.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}
	
	public final void bindViews() {
		voiceIcon = (ImageView) findViewById(R.id.ivSpeak);
		searchEditText = (EditText) findViewById(R.id.etSearch);
		clearIcon = (ImageView) findViewById(R.id.ivDelete);
		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchButton = (Button) findViewById(R.id.btnSearch);
	}	

	/**
	 * Empty text only shows a toast. Non-empty text becomes keyword and is recorded when the
	 * fragment accepts keywords. It then goes through onResult, which subclasses can override.
	 */
	public final void submitSearch(){
		String searchContent = searchEditText.getText().toString();
		if (searchContent != null && !searchContent.equals("")) {
			this.keyword = searchContent;
			if (fragment != null && fragment instanceof KeywordCallback) {
				KeywordCallback callback = (KeywordCallback) fragment;
				callback.recordKeyword(searchContent);
			}
			onResult(searchContent);
		} else {
			ToastUtils.showMessage(this, "请输入搜索内容");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 100 matches the SpeechActivity launch in onClick. Its result replaces the
		// box text and keyword without submitting a search.
		if(requestCode == 100 && resultCode == RESULT_OK && data != null){
			String result = data.getStringExtra("result");
			keyword = result;
			searchEditText.setText(result);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ivSearch) {
			submitSearch();
		} else if(id == R.id.ivDelete) {
			searchEditText.setText("");
		} else if(id == R.id.ivSpeak) {
			startActivityForResult(new Intent(this, SpeechActivity.class) , 100);
		} else if (id == R.id.btnSearch) {
			submitSearch();
		} else if (id == R.id.etSearch) {
			AppLog.info(TAG, "onClick etSearch");
			// Tapping the box brings back the history only when another fragment is showing, so
			// repeated taps do not rebuild it.
			if (!(fragment instanceof SearchHistoryFragment)) {
				switchFragment(createDefaultFragment());
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_channel);
		// Views must be bound before the listeners are attached and the hint is set below.
		bindViews();
		
		searchEditText.setOnEditorActionListener(this);
		searchEditText.setOnClickListener(this);
		voiceIcon.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		channel = getIntent().getIntExtra("channel", CHANNEL_DEFAULT);
		searchEditText.setHint(getSearchHint());
		// After re-creation the container may already hold a restored fragment. Picking it up here
		// lets switchFragment remove it instead of stacking a second history.
		fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		switchFragment(createDefaultFragment());
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search, done and next IME actions submit, and so does Enter, but only on key
		// release. A single Enter press therefore submits once, not on both down and up.
		if(actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				||(event != null
				&& event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			submitSearch();
		}
		// Always true, so the editor action is consumed even when nothing was submitted.
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatisticsLogger.onPause(SearchActivity.this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatisticsLogger.onResume(this);
		
		// The intent's searchKeyWord is applied first, and a non-blank keyword from this session
		// then overrides it; a keyword from voice input, for example, survives a pause and resume.
		String searchKeyword = getIntent().getStringExtra("searchKeyWord");
		if(!StringUtils.isBlank(searchKeyword)){
			searchEditText.setText(searchKeyword);
		}
		if (!StringUtils.isBlank(keyword) && searchEditText != null) {
			searchEditText.setText(keyword);
		}
		//设置光标处于文字的最后方
		searchEditText.setSelection(searchEditText.getText().length());
	}
	
	/**
	 * Removal and addition are two separate commits. The field points at the new fragment at once,
	 * even though the commits are carried out later.
	 */
	public void switchFragment(Fragment targetFragment) {
		FragmentManager fm = getSupportFragmentManager();
		
		if (fragment != null) {
			fm.beginTransaction().remove(fragment).commit();
		}
		fragment = targetFragment;
		fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
	}

	
	/**
	 * Puts this activity's channel and the keyword into the intent, starts it, and finishes this
	 * screen with isFinish true.
	 */
	public void launchWithChannel(Intent intent, String keyword, int defaultChannel) {
		intent.putExtra("channel", channel);
		intent.putExtra("searchKeyWord", keyword);
		
		startActivity(intent);
		finishWithResult(true);
	}
	
	/**
	 * Sends the text under searchPath instead of searchKeyWord, then finishes the same way.
	 */
	public void launchWithPath(Intent intent, String keyword) {
		intent.putExtra("searchPath", keyword);

		startActivity(intent);
		finishWithResult(true);
	}
	
	/**
	 * Shows and maintains the search history of one channel, backed by SearchHistoryDao and a
	 * linked list shared with the adapter. Each edit changes both the list and the store and then
	 * notifies the adapter.
	 */
	public static class SearchHistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SearchHistoryAdapter.OnKeywordDeleteListener, KeywordCallback {
		// views
		public ListView historyList;
		public View emptyView;
		public Button clearButton;
		
		// data
		public SearchHistoryAdapter historyAdapter;
		/**
		 * The same list object the adapter displays, so it is changed in place and each change is
		 * followed by notifyDataSetChanged.
		 */
		public List<SearchRecord> historyItems;
		public SearchHistoryDao historyStore;
		
		public int channel;
		
		/**
		 * The host activity as a StringCallback, set in onAttach. It is null when the host does
		 * not implement the interface, and item clicks then do nothing.
		 */
		public StringCallback callback;
		public FragmentActivity hostActivity;
		
		/**
		 * Framework re-creation calls the no-argument constructor; the channel comes back from the
		 * arguments that newInstance sets.
		 */
		public SearchHistoryFragment() {
		}

		/**
		 * Sets the field directly; onActivityCreated later rereads the channel from the arguments.
		 */
		public SearchHistoryFragment(int channel) {
			super();
			this.channel = channel;
		}

		public static Fragment newInstance(int channel) {
			Fragment fragment = new SearchHistoryFragment(channel);
			Bundle args = new Bundle();
			args.putInt("channel", channel);
			fragment.setArguments(args);
			return fragment;
		}
		
		/**
		 * Appends this channel's stored records to output; a null result from the store leaves
		 * output unchanged.
		 */
		public final void loadHistory(List<SearchRecord> output) {
			List<SearchRecord> records = historyStore.queryByChannel(channel);
			if (records != null) {
				output.addAll(records);
			}
		}
		
		@Override
		public void recordKeyword(String text) {
			// A repeated keyword moves to the front with its count increased, and the stored row
			// is updated. A new keyword is inserted into the store and at the front of the list.
			int index = indexOfKeyword(text, historyItems);
			// 如果已经存在,则抽出更新,放在首位
			if (index > -1 && index < historyItems.size()) {
				SearchRecord record = historyItems.remove(index);
				record.setCount(record.getCount()+1);
				// The search time is refreshed so the updated row records the latest use.
				record.setSearchTime(System.currentTimeMillis());
				historyItems.add(0, record);
				
				historyStore.update(record);
			} else {
				SearchRecord record = new SearchRecord();
				record.setChannel(channel);
				record.setCount(1);
				record.setSearchTime(System.currentTimeMillis());
				record.setKeyword(text);
				historyStore.insert(record);
				historyItems.add(0, record);
			}
			historyAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			hostActivity = getActivity();
			// The channel comes from the arguments set by newInstance, with the current field
			// value as the default.
			channel = getArguments().getInt("channel", channel);
			
			// Views from onCreateView exist by now, so listeners and the adapter can be attached.
			clearButton.setOnClickListener(this);
			historyStore = SearchHistoryDao.getInstance(getActivity().getApplicationContext());
			historyItems = new LinkedList<SearchRecord>();
			
			loadHistory(historyItems);
			
			historyAdapter = new SearchHistoryAdapter(hostActivity, historyItems);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(this);
			historyAdapter.setListener(this);
			// emptyView is hidden when there is no history and shown when there is.
			if(historyItems.size() == 0){
				emptyView.setVisibility(View.GONE);
			}
			else{
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Otherwise callback stays null, and AppLog.checkEnabled receives the message and the
			// null callback.
			if (activity instanceof StringCallback) {
				callback = (StringCallback) activity;
			} else {
				AppLog.checkEnabled("activity must implements DoSearchCallback", callback);
			}
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btnClearHistory) {
				// Clears the shared list, deletes the channel's rows from the store, refreshes the
				// adapter and hides emptyView.
				historyItems.clear();
				historyStore.deleteByChannel(channel);
				historyAdapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_clear_histroy, container, false);
			historyList = (ListView) view.findViewById(R.id.lvSearchHistory);
			emptyView = view.findViewById(R.id.llSearchHistory);
			clearButton = (Button) view.findViewById(R.id.btnClearHistory);
			return view;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the chosen keyword to the host; in SearchActivity that fills the box and
			// hides the keyboard without submitting.
			SearchRecord record = historyItems.get(position);
			if (callback != null) {
				callback.onResult(record.getKeyword());
			}
		}
		
		/**
		 * Removes the item from the list by equality and from the store by its channel and
		 * keyword. Each step is skipped while its target is still null.
		 */
		@Override
		public void onDelete(SearchRecord item) {
			if (historyItems != null) {
				historyItems.remove(item);
				historyAdapter.notifyDataSetChanged();
			}
			if (historyStore != null) {
				historyStore.deleteByChannelAndKeyword(item.getChannel(), item.getKeyword());
			}
		}
		
		/**
		 * Linear scan with exact, case-sensitive equals that returns the first matching position
		 * or -1; for example, "java" does not match a stored "Java".
		 */
		public final int indexOfKeyword(String text, List<SearchRecord> records) {
			int i = 0;
			for (SearchRecord record : records) {
				if (record.getKeyword().equals(text)) {
					return i;
				}
				i++;
			}
			return -1;
		}
	}
	
	/**
	 * Implemented by fragments that keep keywords; submitSearch calls it only when the current
	 * fragment implements it.
	 */
	public static interface KeywordCallback {
		void recordKeyword(String newKeyword);
	}
}
