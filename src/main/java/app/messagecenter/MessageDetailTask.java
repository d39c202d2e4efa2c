/*
 * Background task that loads the full body of a pushed message from the message detail API and
 * gives the caller either a MessageBody or an error string. doInBackground builds the request from
 * the profile's id, the stored uid and the device's unique id, and checks the result flag. For
 * type 6 messages it makes a second request to the epub detail API. Each failing path leaves an
 * explanation in errorMessage and returns null, and onPostExecute then chooses which of the two
 * values goes to the inherited callback.
 */
package app.messagecenter;

import android.content.Context;
import android.text.TextUtils;

import app.asynctask.AsyncTask2;
import app.util.NetworkUtils;

import com.gartetor.R;

import java.util.Locale;

import org.json.JSONObject;

import roboguice.RoboGuice;

import app.login.UserPreferences;
import com.app.base.util.AppStorage;

public class MessageDetailTask extends AsyncTask2<String, Void, MessageBody> {
	
	public MessageProfile pushMessage;
	public Context context;
	public String errorMessage;
	
	public MessageDetailTask(Context context, MessageProfile pushMessage) {
		this.context = context;
		this.pushMessage = pushMessage;
		
		// Injects the annotated members of this task without touching views.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
	}
	
	/**
	 * Falls back to an empty string so the uid query parameter never becomes the text null.
	 */
	public final String getUserId() {
		return UserPreferences.getUid(context) == null ? ""
				: UserPreferences.getUid(context);
	}

	@Override
	public MessageBody doInBackground(String... params) {
		
		String id = String.format(Locale.getDefault(), "http://api.service.example/apis" +
				"/message/messageDetail.jspx?id=%d&uid=%s&receiver=%s&clientType=android", 
				pushMessage.getId(), getUserId(), AppStorage.getUniqueId(context));
		
		try {
			String response = NetworkUtils.fetchResponse(id);
			
			if (TextUtils.isEmpty(response)) {
				errorMessage = getString(R.string.network_error);
				return null;
			}
			
			JSONObject data = new JSONObject(response);
			
			int result = data.optInt("result", 0);
			if (result != 1) {
				errorMessage = data.optString("errorMsg",
						getString(R.string.network_error));
				return null;
			}
			
			JSONObject detailMessage = data.optJSONObject("msg");
			if (detailMessage == null) {
				errorMessage = getString(R.string.message_detail_empty);
				return null;
			}
			
			// getString throws when body is absent; that reaches the catch and is reported as a
			// network error rather than an empty detail.
			String body = detailMessage.getString("body");
			
			// type 6: the body only carries a dxid, the content is loaded from the epub detail api
			if (pushMessage.getTypeId() == 6) {
				if (TextUtils.isEmpty(body)) {
					errorMessage = getString(R.string.message_detail_empty);
					return null;
				}
				
				JSONObject epubJson = new JSONObject(body);
				String dxid = epubJson.optString("dxid");
				if (TextUtils.isEmpty(dxid)) {
					errorMessage = getString(R.string.message_detail_empty);
					return null;
				}
				
				String epubURL = String.format(Locale.getDefault(), "http://api.service.example/apis/bookrack/epubBookDetail.jspx?dxid=%s", dxid);
				String epubResponse = NetworkUtils.fetchResponse(epubURL);
				
				if (TextUtils.isEmpty(epubResponse)) {
					errorMessage = getString(R.string.network_error);
					return null;
				}
				
				JSONObject epubMessage = new JSONObject(epubResponse);
				
				int epubResult = epubMessage.optInt("result");
				if (epubResult != 1) {
					errorMessage = epubMessage.optString("errorMsg",
							getString(R.string.network_error));
					return null;
				}
				
				// For type 6, the body shown is replaced by the epub API's msg field as text.
				body = epubMessage.optString("msg");
			}
			
			// A blank body, whether it came from the detail reply or the epub reply, is reported
			// as message_detail_empty.
			if (body != null && !body.trim().equals("")) {
				MessageBody message = new MessageBody();
				message.setCateId(pushMessage.getCataId());
				message.setMsgId(pushMessage.getId());
				message.setTypeId(pushMessage.getTypeId());
				message.setBody(body);
				
				return message;
			} else {
				errorMessage = getString(R.string.message_detail_empty);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = getString(R.string.network_error);
		}
		
		return null;
	}
	
	@Override
	public void onPostExecute(MessageBody result) {
		// errorMessage is read only when the result is null, and every null return in
		// doInBackground sets it first.
		if (result != null) {
			callback.onPostExecute(result);
		} else {
			callback.onPostExecute(errorMessage);
		}
	}
	
	public final String getString(int resId) {
		return context.getString(resId);
	}
	
}
