/*
 * Runs on a background thread, fetching one page of a category's message list and posting the
 * outcome to the fragment's Handler, which handles it on the thread that created it. It builds the
 * URL through the fragment and downloads the JSON. A missing URL, an empty reply, a result of 0 or
 * an exception sends HANDLER_MSG_REFRESH_FAILED with a message string. A totalCount of 0 or less
 * sends HANDLER_MSG_REFRESH_SUCCEED with no object. Otherwise it sends HANDLER_MSG_REFRESH_SUCCEED
 * with the MessageProfile list built from msg.results.
 */
package app.messagecenter;

import android.content.Context;

import app.util.NetworkUtils;

import com.gartetor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 获取消息列表
 *
 */
public class MessageFetchTask implements Runnable {
	public final MessageListFragment fragment;
	public final int page;
	
	public MessageFetchTask(MessageListFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}
	
	@Override
	public void run() {
		try {
			// buildListUrl returns null when the app's first launch time is not positive, which
			// the check below turns into a failure message.
			String url = MessageListFragment.fetchListUrl(fragment, MessageListFragment.getCategory(fragment).getId(), page);
			if(null == url || url.trim().equals("")){
				MessageListFragment.getHandler(fragment).obtainMessage(MessageListFragment.HANDLER_MSG_REFRESH_FAILED, fragment.getActivity().getString(R.string.msg_server_error_please_try_later)).sendToTarget();
				return ;
			}
			String json = NetworkUtils.fetchResponse(url);
			if(null == json || json.trim().equals("")){
				MessageListFragment.getHandler(fragment).obtainMessage(MessageListFragment.HANDLER_MSG_REFRESH_FAILED, fragment.getActivity().getString(R.string.msg_server_error_please_try_later)).sendToTarget();
				return ;
			}
			
			JSONObject messages = new JSONObject(json);
			// A reply without "result" counts as 0 and so as a failure; errorMsg falls back to the
			// generic server-error string.
			if (0 == messages.optInt("result", 0)){
				String errorMsg = messages.optString("errorMsg", fragment.getActivity().getString(R.string.msg_server_error_please_try_later));
				MessageListFragment.getHandler(fragment).obtainMessage(MessageListFragment.HANDLER_MSG_REFRESH_FAILED, errorMsg).sendToTarget();
				return ;
			}
			JSONObject msg = messages.optJSONObject("msg");
			// An empty list is reported as success with a null object; the fragment's handler then
			// stores nothing.
			if (msg.optInt("totalCount", 0) <= 0) {
				MessageListFragment.getHandler(fragment).obtainMessage(MessageListFragment.HANDLER_MSG_REFRESH_SUCCEED).sendToTarget();
				return;
			}

			JSONArray results = msg.optJSONArray("results");
			List<MessageProfile> profiles = new ArrayList<MessageProfile>();
			// Null entries in results are skipped, so the list may be shorter than the array.
			for (int i = 0; i < results.length(); ++i) {
				JSONObject item = results.optJSONObject(i);
				if (null == item) {
					continue;
				}
				MessageProfile profile = new MessageProfile();
				// Category and uid come from the fragment, not the JSON, so stored rows are keyed
				// to the current user.
				profile.setCategory(MessageListFragment.getCategory(fragment));
				profile.setUid(MessageListFragment.getUid(fragment));
				profile.setId(item.optInt("id"));
				profile.setCataId(item.optInt("cataid"));
				profile.setTypeId(item.optInt("typeid"));
				profile.setTypeName(item.optString("typename"));
				profile.setTitle(item.optString("title"));
				profile.setSender(item.optString("sender"));
				profile.setSenderName(item.optString("sendername"));
				profile.setSendTime(item.optLong("sendtime"));
				profile.setEndTime(item.optLong("endtime"));
				profile.setUpdateTime(item.optLong("updatetime"));
				profile.setDescription(item.optString("description"));
				profile.setBody(item.optString("body"));
				profile.setLogoImg(item.optString("logoimg"));
				profile.setInvaild(item.optInt("invaild"));
				profile.setUnread(item.optInt("unread"));
				// Every row carries the list-wide total; the fragment reads it from the first row
				// to decide whether load-more stays enabled.
				profile.setTotalCount(msg.optInt("totalCount"));

				profiles.add(profile);
			}
			
			MessageListFragment.getHandler(fragment).obtainMessage(MessageListFragment.HANDLER_MSG_REFRESH_SUCCEED, profiles).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// If the fragment is no longer attached, no failure message is posted.
			Context context = fragment.getActivity();
			if (null == context) {
				return;
			}
			MessageListFragment.getHandler(fragment).obtainMessage(MessageListFragment.HANDLER_MSG_REFRESH_FAILED, context.getString(R.string.msg_server_error_please_try_later)).sendToTarget();
		}
	}
}
