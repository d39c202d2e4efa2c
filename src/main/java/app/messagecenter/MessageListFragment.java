/*
 * A fragment showing one message-center category in a pull-to-refresh list. On activity creation
 * it reads the category from its arguments, wires the list's listeners and, unless the category
 * needs login in the current user mode, fills the list from the local MessageDao and starts a
 * refresh. MessageFetchTask fetches pages on a new thread and returns them to MessageHandler. The
 * handler saves each row to the store, then replaces, appends to or rebuilds the list from the
 * store, using the first row's totalCount to switch load-more. Tapping a message of type 1 to 8
 * opens it through the ResourceOpener. The static accessors let helper classes in this package
 * reach its fields.
 */
package app.messagecenter;

import app.AppFlags;
import app.MainApplication;
import com.app.base.util.AppStorage;
import app.login.UserPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.gartetor.R;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.LoginActivity;
import com.gartetor.widget.ExtListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import roboguice.fragment.RoboFragment;

/**
 * 消息列表
 *
 */
public class MessageListFragment extends RoboFragment  {


	
	/**
	 * The category id is appended to this prefix, so each category keeps its own last-refresh time
	 * in SharedPreferences.
	 */
	private static final String LAST_REFRESH_TIME_PREFIX = "message_center_last_refresh_time_category_id_";
	
	public static final int HANDLER_MSG_REFRESH_SUCCEED = 1;
	public static final int HANDLER_MSG_REFRESH_FAILED = 2;
	
	/**
	 * Sent as pageSize in the list URL.
	 */
	private static final int MESSAGE_PAGE_SIZE = 20;
	
	public MessageCenterMenu category;
	public Activity activity;
	public View mContainer;
	public ExtListView listView;
	public View emptyView;
	public Button actionButton;
	/**
	 * Chooses how MessageHandler treats a successful result: true means a pull-to-refresh, false
	 * means load-more. It is set through setRefreshing and cleared by the handler.
	 */
	public boolean refreshing;
	public int page = 1;
	public Handler handler;
	/**
	 * The same list object the adapter shows, so it is only cleared and refilled, never
	 * reassigned, once setupAdapter has run.
	 */
	public List<MessageProfile> messages;
	public MessageAdapter adapter;
	public ResourceOpener messageLoader;
	public MessageDao store;
	
	public int selectedPosition;
	/**
	 * Id of the message being opened; ItemClickListener ignores a tap on that id. It is reset to 0
	 * after each tap.
	 */
	public int selectedId;

	public static Handler getHandler(MessageListFragment fragment) {
		return fragment.handler;
	}

	public static MessageCenterMenu getCategory(MessageListFragment fragment) {
		return fragment.category;
	}

	public static String getUid(MessageListFragment fragment) {
		return fragment.getUid();
	}

	public static String fetchListUrl(MessageListFragment fragment, int cataId, int cpage) throws JSONException {
		return fragment.buildListUrl(cataId, cpage);
	}

	static ExtListView getListView(MessageListFragment fragment) {
		return fragment.listView;
	}

	static List<MessageProfile> getMessages(MessageListFragment fragment) {
		return fragment.messages;
	}

	static int getPage(MessageListFragment fragment) {
		return fragment.page;
	}

	static void setPage(MessageListFragment fragment, int page) {
		fragment.page = page;
	}

	static void setRefreshing(MessageListFragment fragment, boolean refreshing) {
		fragment.refreshing = refreshing;
	}

	static void setSelectedPosition(MessageListFragment fragment, int position) {
		fragment.selectedPosition = position;
	}

	static void notifyCenterRefresh(MessageListFragment fragment) {
		fragment.refreshCenterActivity();
	}

	static String getLastRefreshText(MessageListFragment fragment) {
		return fragment.getLastRefreshText();
	}

	static void startPageLoad(MessageListFragment fragment, int page) {
		fragment.startPageLoad(page);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The handler and store must exist before setupAdapter runs, because reloadFromStore reads
		// the store and the refresh it starts posts to the handler.
		handler = new MessageHandler();
		store = new MessageDao(getActivity());
		category = (MessageCenterMenu) getArguments().getSerializable("category");
		initViews();
		
		// When the category needs login and the user mode equals UserPreferences.mode, only the
		// empty view is shown and no list is set up.
		if (category.getNeedLogin() == 1 && UserPreferences.getMode(activity) == UserPreferences.mode) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			if(null == adapter){
				setupAdapter();
			} else {
				// An adapter survives from an earlier view, so it is reattached and the saved
				// position restored instead of being rebuilt. For example, 20 held rows with a
				// totalCount of 45 keep load-more on.
				listView.setAdapter(adapter);
				listView.setSelection(selectedPosition);
				
				if(messages.size() > 0){
					if (messages.size() < messages.get(0).getTotalCount()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
				}
			}
		}
		
		messageLoader = new ResourceOpener(getCenterActivity());
		// The client id is kept as the opener's pending URL; ReadReceiptTask sends it as clientid.
		messageLoader.setPendingUrl(AppStorage.getClientId(activity));
		messageLoader.setCallback(new MessageRefreshCallback(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainer = inflater.inflate(R.layout.message_list, container, false);
		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Nothing to do until onActivityCreated has read the category.
		if (null == category) {
			return;
		}

		// Checked again on each resume, so once the login condition no longer holds, the list is
		// set up the first time the fragment resumes.
		if (category.getNeedLogin() == 1 && UserPreferences.getMode(activity) == UserPreferences.mode) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			if(null == adapter){
				setupAdapter();
			}
		}
	}


	/**
	 * @param page  页面
	 */
	public final void startPageLoad(int page) {
		// Each call starts a new thread; the result comes back through the handler.
		mContainer.findViewById(R.id.empty_view).setVisibility(View.GONE);
		new Thread(new MessageFetchTask(this, page)).start();
	}
	
	/**
	 * 
	 * 重新加载
	 */
	public final void reloadFromStore() {
		String uid = getUid();
		
		List<MessageProfile> data = store.getProfiles(category.getId(), uid);
		// The list is replaced only when the store has rows for this category and user; each gets
		// the current category object.
		if(null != data && !data.isEmpty()){
			for(MessageProfile profile  : data){
				profile.setCategory(category);
			}
			messages.clear();
			messages.addAll(data);
			adapter.notifyDataSetChanged();
		}
		
		// Load-more is always turned off here, so after a rebuild from the store only
		// pull-to-refresh fetches again.
		listView.setPullLoadEnable(false);
	}

	public final void initViews() {
		emptyView = mContainer.findViewById(R.id.empty_view);
		actionButton = (Button) mContainer.findViewById(R.id.btn_empty_view_action);
		actionButton.setOnClickListener(new RetryClickListener2(this));
		
		listView = (ExtListView)mContainer.findViewById(R.id.message_list);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(new MessageScrollListener(this));
		listView.setListViewListener(new PullRefreshListener(this));
	}
	

	public final void setupAdapter() {
		messages = new ArrayList<MessageProfile>();
		adapter = new MessageAdapter(getActivity(), messages);
		listView.setAdapter(adapter);
		// Cached rows are shown first, and the refresh then updates them from the server.
		reloadFromStore();
		
		// 自动触发下拉刷新
		listView.startRefresh();
	}

	public void openAccountSetup() {
		Intent intent = new Intent();
		// A school id of -1 leads to school selection; any other leads to login.
		if(UserPreferences.getSchoolId(activity) == -1){
			if(AppFlags.serverHost!= null){
				intent.setAction(AppFlags.serverHost);
			}else{
				intent.setClass(activity, SchoolDistrictActivity.class);
			}
		}else{
			if(AppFlags.cacheDir != null){
				intent.setAction(AppFlags.cacheDir);
			}else{
				intent.setClass(activity, LoginActivity.class);
			}
		}
		
		startActivityForResult(intent, 65281);
	}
	
	public final void openMessageCenter() {
		MessageCenterActivity centerActivity = getCenterActivity();
		if (null == centerActivity) {
			return;
		}
		
		centerActivity.showPopup();
	}
	
	public final MessageCenterActivity getCenterActivity() {
		return (MessageCenterActivity) getActivity();
	}
	
	public final String getUid() {
		// A missing uid becomes an empty string, which is what the list URL and store lookups then
		// use.
		return null == UserPreferences.getUid(activity) ? "" : UserPreferences.getUid(activity);
	}
	
	public final void refreshCenterActivity() {
		MessageCenterActivity centerActivity = getCenterActivity();
		if (null == centerActivity) {
			return;
		}
		
		centerActivity.dismissPopup();
	}
	
	public final long getLastRefreshTime(){
		// -1 means this category has never been refreshed.
		return getActivity().getSharedPreferences("gartetor", Context.MODE_PRIVATE).getLong(LAST_REFRESH_TIME_PREFIX+category.getId(), -1);
	}
	
	public final void saveLastRefreshTime(long now){
		getActivity().getSharedPreferences("gartetor", Context.MODE_PRIVATE).edit().putLong(LAST_REFRESH_TIME_PREFIX+category.getId(), now).commit();
	}
	
	public final String getLastRefreshText(){
		long lastRefreshTime = getLastRefreshTime();
		// Worked cases: 90 s gives 刚刚, 300,000 ms gives 5分钟前, 3 hours gives 3小时前, 50 hours gives
		// 2天前. The minute form starts at 2, since anything under 2 minutes is 刚刚. 60*60*1000*24 is
		// 86,400,000, which fits in an int.
		if(lastRefreshTime < 0){
			return "未加载";
		}
		long interval = System.currentTimeMillis() - lastRefreshTime;
		if(interval < 60 * 1000 * 2 ){
			return "刚刚";
		}
		if(interval < 60 * 60 * 1000){
			int minutes = (int) (interval / (60 * 1000));
			return minutes + "分钟前";
		}
		if(interval < 60 * 60 * 1000 * 24){
			int hours = (int) (interval / (60 * 60 * 1000));
			return hours + "小时前";
		}
		
		int days = (int) (interval / (60 * 60 * 1000 * 24));
		return days + "天前";
		
	}

	/**
	 * 构造请求消息内容列表的URL，启动时间无效时返回 null
	 * 
	 * @param cataId
	 * @param cpage
	 */
	public final String buildListUrl(int cataId, int cpage) throws JSONException {
		String url = "http://mc.m.msgcenter.example/apis/message/messageList.jspx?";

		long firstLaunchTime = ((MainApplication)getActivity().getApplication()).getFirstLaunchTime();
		// Without a positive first launch time no URL is built; MessageFetchTask reports that as a
		// server error.
		if (0 >= firstLaunchTime) {
			return null;
		}

		int area = UserPreferences.getAreaId(activity);
		String areaStr = "";
		// Area and school ids of 0 or less are sent empty. For example, area 12 and school -1 give
		// areaid=12&unitid=.
		if (area > 0) {
			areaStr += area;
		}

		int unitId = UserPreferences.getSchoolId(activity);
		String unitIdStr = "";
		if (unitId > 0) {
			unitIdStr += unitId;
		}

		return String.format(Locale.getDefault(), url
				+ "cataid=%d&clientid=%s&areaid=%s&unitid=%s&uid=%s&time=%s&cpage=%d&pageSize=%d&clientType=android", cataId,
				AppStorage.getClientId(activity), areaStr, unitIdStr, getUid(), firstLaunchTime, cpage,
				MESSAGE_PAGE_SIZE);
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent,
				final View view, final int position, long id) {
			// Rows that are not MessageProfile, such as list header or footer rows, are ignored.
			if (!MessageProfile.class.isInstance(parent.getItemAtPosition(position))) {
				return;
			}

			MessageProfile profile = (MessageProfile) parent.getItemAtPosition(position);
			if (profile.getId() == selectedId) { // 消息还在加载中，不允许重复打开
				return;
			}

			selectedId = profile.getId();
			
			// Only type ids 1 to 8 open: the message center popup is shown and the opener loads
			// the item. Every other type shows a toast naming its type id.
			switch (profile.getTypeId()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {
				openMessageCenter();
				messageLoader.loadItem(profile);
				selectedId = 0;
				break;
			}
			default:{
				selectedId = 0;
				Toast.makeText(
						getActivity(),
						"亲，此类信息(TYPE_ID = " + profile.getTypeId() + ")暂且无法打开",
						Toast.LENGTH_SHORT).show();
				break;
			}
			}

			// Runs for every opened or rejected profile, so the rows are redrawn after each tap.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Runs fetch results on the thread that created it in onActivityCreated, and drops them if the
	 * fragment is detached.
	 */
	private class MessageHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			FragmentActivity activity = getActivity();
			if (null == activity) {
				return;
			}

			switch (msg.what) {
			case HANDLER_MSG_REFRESH_SUCCEED: {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullRefreshEnable(true);
				List<MessageProfile> messages = (List<MessageProfile>) msg.obj;
				
				if(null != messages && !messages.isEmpty()){
					for(MessageProfile profile : messages){
						// Rows are upserted by message id and uid, so a page fetched again updates
						// stored rows.
						if(null != store.getProfile(profile.getId(), profile.getUid())){
							store.updateProfile(profile);
						} else {
							store.addProfile(profile);
						}
					}
				}
				
				// A refresh keeps only the new page when more rows exist. For example, 20 rows
				// with a totalCount of 45 replace the list and enable load-more. 12 of 12 instead
				// rebuild the list from the store. An empty refresh leaves the list unchanged.
				if(refreshing){// 是否刷新列表
					saveLastRefreshTime(System.currentTimeMillis());
					refreshing = false;
					if (null != messages && !messages.isEmpty()) {
						if (messages.size() < messages.get(0).getTotalCount()) {
							MessageListFragment.this.messages.clear();
							MessageListFragment.this.messages.addAll(messages);
							adapter.notifyDataSetChanged();
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
							reloadFromStore();
						}
					}
				}else{// 非刷新数据，就是加载更多数据
					
					// For example, 20 held plus 20 new with a totalCount of 45 gives 40, so the
					// rows are appended. 40 plus 5 gives 45, which stops load-more and rebuilds
					// the list. An empty page also stops load-more.
					if (null == messages || messages.isEmpty()) {
						listView.setPullLoadEnable(false);
						reloadFromStore();
					} else {
						int renewLenth = MessageListFragment.this.messages.size() + messages.size();
						// Rows are appended while the combined size stays below the first held
						// row's totalCount; otherwise load-more stops and the list is rebuilt
						// from the store.
						if (MessageListFragment.this.messages.size() > 0 && renewLenth < MessageListFragment.this.messages.get(0).getTotalCount()) {
							MessageListFragment.this.messages.addAll(messages);
							adapter.notifyDataSetChanged();
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
							reloadFromStore();
						}
					}
					
				}
				break;
			}
            
			case HANDLER_MSG_REFRESH_FAILED: {
				// Both indicators are stopped, whether the failed request was a refresh or a
				// load-more.
				listView.stopRefresh();
				listView.stopLoadMore();
				
				String message = (String) msg.obj;
				if(null != message){
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
		}
	}
	
}
