/*
 * Receives push events, turns their JSON payload into a MessageProfile and routes it. A push
 * message is stored for the current user and shown as a local notification that carries the raw
 * payload. A notification event opens LoadingMessageBodyDlg for the message on top of the app's
 * running task, or starts the launcher activity with the profile when the main task is not
 * running. A single lazily created instance is shared through getInstance.
 */
package app.push;

import app.document.parse.AppConfig;
import app.login.UserPreferences;
import app.messagecenter.MessageCenterMenu;
import app.messagecenter.MessageDao;
import app.messagecenter.MessageProfile;
import app.push2.PushConfig;
import app.push2.PushEventListener;
import app.push2.PushHelper;
import app.util.AppUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartetor.message.push.LoadingMessageBodyDlg;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler implements PushEventListener {
	
	public static PushMessageHandler instance;
	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static PushMessageHandler getInstance() {
		if (instance == null) {
			instance = new PushMessageHandler();
		}
		return instance;
	}
	
	@Override
	public void onPushMessage(Context context, String message) {
		MessageProfile profile = parseMessage(message);
		if (profile == null) {
			return;
		}
		
		MessageDao db = new MessageDao(context);
		// The uid is set before saving so the stored profile belongs to the signed-in user, or has
		// an empty uid when nobody is signed in.
		profile.setUid(getUserId(context));
		db.addProfile(profile);
		
		PushHelper.getInstance().showLocalNotification(context, profile.getTitle(), 
				profile.getDescription(), message);
	}

	
	@Override
	public void onPushNotification(Context context, String title,
			String description, String msg) {
		MessageProfile profile = parseMessage(msg);
		if (profile == null) {
			return;
		}
		
		profile.setUid(getUserId(context));
		
		ActivityManager.RunningTaskInfo taskInfo = AppUtils.getRunningTask(context, AppConfig.packageName);
		Intent mainIntent = new Intent();
		// The app counts as running only when a task exists, has a top activity and its base
		// activity is the configured main activity; otherwise a fresh launch carries the profile
		// as extras.
		if (taskInfo == null || taskInfo.topActivity == null || !taskInfo.baseActivity.getClassName().equals(PushConfig.mainActivityName)) {
			int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			mainIntent.addFlags(flags);
			mainIntent.setAction("android.intent.action.MAIN");
			mainIntent.addCategory("android.intent.category.LAUNCHER");
			mainIntent.setPackage(AppConfig.packageName);
			mainIntent.putExtra("isFromPush", true);
			mainIntent.putExtra("isCustomMessage", true);
			mainIntent.putExtra("pushMessage", profile);
			
			context.startActivity(mainIntent);
			return;
		}
		// When the app is running, the intent targets the task's current top activity, so that
		// activity is brought to the front instead of a new main screen being started.
		mainIntent.setAction("android.intent.action.MAIN");
		mainIntent.addCategory("android.intent.category.LAUNCHER");
		mainIntent.setPackage(AppConfig.packageName);
		mainIntent.setComponent(taskInfo.topActivity);
		int flags2 = Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		mainIntent.addFlags(flags2);
		
		Intent pushMessageIntent = new Intent(context,
				LoadingMessageBodyDlg.class);
		pushMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pushMessageIntent.putExtra("pushMessage", profile);
		// The dialog is started after the main intent so it appears on top of the reordered task.
		startActivities(context, new Intent[] { mainIntent, pushMessageIntent });
	}
	
	/**
	 * Returns null only for an empty string; missing keys give 0 or empty strings, and unparsable
	 * JSON still returns a profile with default fields.
	 */
	public final MessageProfile parseMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return null;
		}
		
		MessageProfile message = new MessageProfile();
        try {
        	JSONObject json = new JSONObject(msg);
        	message.setId(json.optInt("id"));
        	message.setCataId(json.optInt("cataid"));
        	message.setTypeId(json.optInt("typeid"));
        	message.setTypeName(json.optString("typename"));
        	message.setTitle(json.optString("title"));
        	message.setSender(json.optString("sender"));
        	message.setSenderName(json.optString("sendername"));
        	message.setSendTime(json.optLong("sendtime"));
        	message.setEndTime(json.optLong("endtime"));
        	message.setUpdateTime(json.optLong("updatetime"));
        	message.setDescription(json.optString("description"));
        	message.setBody(json.optString("body"));
        	message.setLogoImg(json.optString("logoimg"));
        	message.setInvaild(json.optInt("invaild"));
        	message.setUnread(json.optInt("unread"));
            
            // The category takes its id from cataid, so it always has the same id as the profile's
            // cataId.
            MessageCenterMenu category = new MessageCenterMenu();
            category.setId(message.getCataId());
            category.setName(json.optString("cataname"));
            message.setCategory(category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return message;
	}
	
	public final String getUserId(Context context) {
		return UserPreferences.getUid(context) == null ? ""
				: UserPreferences.getUid(context);
	}
	
	/**
	 * Starts each intent separately in array order; a null array does nothing.
	 */
	public void startActivities(Context context, Intent[] intents) {
		if (intents != null) {
			for (Intent intent : intents) {
				context.startActivity(intent);
			}
		}
	}
	
}
