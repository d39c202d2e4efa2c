/*
 * Static helpers over two SharedPreferences files. The user_info file holds account data:
 * username, password, ids, contact details, mode and editable flags. The gartetor file holds
 * per-user values whose keys end in the current school id and username, so the values returned
 * depend on getSchoolId and getUsername at call time. Every write uses commit(), which writes
 * synchronously on the calling thread.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.gartetor.R;

import app.cache.AppDirectoryCache;
import app.util.CryptoUtils;
import app.download.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;

public class UserPreferences {

	/**
	 * Mode constants; getMode returns -1 when nothing has been stored, which matches neither of
	 * them.
	 */
	public static int MODE_AREA = 1;
	public static int MODE_SCHOOL = 2;

	public static int mode;
	/**
	 * Name of the account preferences file; per-user counters and avatar paths live in the
	 * separate gartetor file.
	 */
	private static final String	REFERENCES_NAME			= "user_info";				// 预参数设置

	public static void saveCredentials(Context context, String username,
			String password) {
		// Mode 0 is Context.MODE_PRIVATE, the mode the other methods pass by name.
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		// Only the encrypted form is stored, and the encryptedPassword flag is written in the same
		// commit so getPassword knows to decrypt it.
		String encryptedPassword = CryptoUtils.encryptDesToBase64(password, "CHANGEME");
		settings.edit().putString("username", username).putString("password", encryptedPassword).putBoolean("encryptedPassword", true)
				.commit();

	}
	
	public static  void setSchool(Context context,String school){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("school", school).commit();
	}
	public static  String  getSchool(Context context){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getString("school", "");
	}
	
	public static  void setPhone(Context context,long phone){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putLong("phone", phone).commit();
	}
	public static  long  getPhone(Context context){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns -1 when no phone has been stored.
		return settings.getLong("phone", -1);
	}
	
	
	public static  void setEmail(Context context,String email){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("email", email).commit();
	}
	public static  String getEmail(Context context){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getString("email", "");
	}
	
	

	
	
	/**
	 * Stores whatever int is passed, with no check against MODE_AREA or MODE_SCHOOL.
	 */
	public static  void setMode(Context context,int areaEmpty){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putInt("mode", areaEmpty).commit();
	}
	public static  int getMode(Context context){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getInt("mode",-1);
	}
	
	
	
	public static	void setName(Context context, String name){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putString("name", name).commit();
	}
	
	public static	String getName(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		return settings.getString("name","");
	}
	public static void setVersion(Context context,String version){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("version", version).commit();
	}
	
	public static String getVersion(Context context){
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		return settings.getString("version", "");
	}
	
	public static	void setLoginResult(Context context, String loginResultStr){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putString("loginResultStr", loginResultStr).commit();
	}

	public static void saveAccount(Context context, String username,
			String password, int areaid, int schoolid, long phone, String email) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		String encryptedPassword = CryptoUtils.encryptDesToBase64(password, "CHANGEME");
		// All account fields go into one editor and one commit, so they are applied together.
		settings.edit().putString("username", username)
						.putString("password", encryptedPassword)
						.putInt("areaid", areaid)
					   .putInt("schoolid", schoolid)
					   .putLong("phone", phone)
					   .putString("email", email)
					   .putBoolean("encryptedPassword", true)
					   .commit();
	}

	public static void saveAccountWithPhone(Context context, String username,
			String password, long phone, String email) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		String encryptedPassword = CryptoUtils.encryptDesToBase64(password, "CHANGEME");
		// Unlike saveAccount, leaves the stored areaid and schoolid untouched.
		settings.edit().putString("username", username)
						.putString("password", encryptedPassword)
					   .putLong("phone", phone)
					   .putString("email", email)
					   .putBoolean("encryptedPassword", true)
					   .commit();
	}
	
	
	public static void setAreaId(Context context, int areaid){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putInt("areaid", areaid).commit();
	}
	
	public static int getAreaId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		// When no id has been saved, falls back to the text of R.string.area_id; that text must
		// parse as an int or Integer.valueOf throws NumberFormatException.
		return settings.getInt("areaid", Integer.valueOf(context.getResources()
				.getString(R.string.area_id)));
	}

	public static void setSchoolId(Context context, int schoolid){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putInt("schoolid", schoolid).commit();
	}
	
	public static int getSchoolId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		// Same fallback rule as getAreaId, using R.string.school_id.
		return settings.getInt("schoolid", Integer.valueOf(context.getResources()
				.getString(R.string.school_id)));
	}
	
	public static void setSchoolName(Context context, String schoolname){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putString("schoolname", schoolname).commit();
	}
	
	public static String getSchoolName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		return settings.getString("schoolname", "");
	}
	
	public static void setEmailEditable(Context context,boolean editable){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putBoolean("emailEditable", editable).commit();
	}
	
	public static boolean isEmailEditable(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		// Editable flags default to true, so a field stays editable until a setter stores false.
		return settings.getBoolean("emailEditable", true);
	}
	
	public static void setNameEditable(Context context,boolean editable){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putBoolean("nameEditable", editable).commit();
	}
	
	public static boolean isNameEditable(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		return settings.getBoolean("nameEditable", true);
	}
	
	public static void setPhoneEditable(Context context,boolean editable){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putBoolean("phoneEditable", editable).commit();
	}
	
	public static boolean isPhoneEditable(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		return settings.getBoolean("phoneEditable", true);
	}
	
	
	public static void setSchoolEditable(Context context,boolean editable){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		settings.edit().putBoolean("schoolEditable", editable).commit();
	}
	
	public static boolean isSchoolEditable(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		return settings.getBoolean("schoolEditable", true);
	}
	

	public static String getPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		boolean encryptedPassword = settings.getBoolean("encryptedPassword", false);
		String password = settings.getString("password", "");
		// Only values saved with the flag are decrypted; a password stored without it, or the
		// empty default, is returned as it is.
		if (encryptedPassword) {
			password = CryptoUtils.decryptDesFromBase64(password, "CHANGEME");
		}
		return password;
	}

	public static String getEncodedUsername(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		String username = settings.getString("username", "guest");
		
		// A blank stored name is treated like a missing one. The name is then URL-encoded as
		// UTF-8, so "a b" becomes "a+b". If encoding throws, the unencoded name is returned.
		if(StringUtils.isBlank(username)) {
		    username = "guest";
		}
		
		try {
			username = URLEncoder.encode(username,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return username;
	}

	public static String getUsername(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		return settings.getString("username", "guest");
	}
	
	public static String getAvatarFile(Context context) {
	    // Returns an empty string when external storage is not mounted, so callers must check for
	    // that before using the path.
	    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        return "";
	    }

		File avatarDirectory = AppDirectoryCache.getInstance().getDirectory("images");
		if (!avatarDirectory.exists()) {
			avatarDirectory.mkdirs();
		}
		// The name combines school id and encoded username: school 12 with user guest gives
		// avatar_12_guest.jpg inside the images directory.
		return new File(avatarDirectory, "avatar_" + UserPreferences.getSchoolId(context) + "_" + UserPreferences.getEncodedUsername(context) + ".jpg").toString();
	}
	
	public static String getMiniAvatarFile(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }

        File avatarDirectory = AppDirectoryCache.getInstance().getDirectory("images");
        if (!avatarDirectory.exists()) {
            avatarDirectory.mkdirs();
        }
        
        // Same layout as getAvatarFile, with an avatar_mini_ prefix.
        return new File(avatarDirectory, "avatar_mini_" + UserPreferences.getSchoolId(context) + "_" + UserPreferences.getEncodedUsername(context) + ".jpg").toString();
    }

	public static String getUserMiniAvatar(Context context) {
        SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
        // The key uses the raw name from getUsername, while the avatar file names use the encoded
        // one, so a user "a b" appears as "a b" here and "a+b" in the path.
        return settings.getString("user_mini_avatar_" + getSchoolId(context) + "_" + getUsername(context), "");
    }
	
	public static void setUserMiniAvatar(Context context, String miniAvatarFile) {
        SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
        settings.edit().putString("user_mini_avatar_" + getSchoolId(context) + "_" + getUsername(context), miniAvatarFile)
                .commit();
    }

	public static String getUserAvatar(Context context) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		// Returns an empty string when no avatar path has been stored for this school and user.
		return settings.getString("user_avatar_" + getSchoolId(context) + "_" + getUsername(context), "");
	}

	public static void setUserAvatar(Context context, String avatarFile) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		settings.edit().putString("user_avatar_" + getSchoolId(context) + "_" + getUsername(context), avatarFile)
			.commit();
	}

	public static void setFeedbackUnreadCount(Context context, int count) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		
		// For school 12 and user guest the key is feedback_un_read_msg_count_12_guest.
		String key = "feedback_un_read_msg_count_" + getSchoolId(context) + "_" + getUsername(context);
		
		settings.edit().putInt(key, count).commit();
	}

	public static int getFeedbackUnreadCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		return settings.getInt("feedback_un_read_msg_count_" + getSchoolId(context) + "_" + getUsername(context), 0);
	}
	
	public static String getFeedbackLastLoadId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored for this school and user.
		return settings.getString("feedback_last_load_id_" + getSchoolId(context) + "_" + getUsername(context), "");
	}
	
	public static void setFeedbackLastLoadId(Context context, String id) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		settings.edit().putString("feedback_last_load_id_" + getSchoolId(context) + "_" + getUsername(context), id)
			.commit();
	}

	public static void setReadMarkFailedId(Context context, int readMarkFailedId) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		settings.edit().putInt("read_mark_failed_id_" + getSchoolId(context) + "_" + getUsername(context), readMarkFailedId)
			.commit();
	}
	
	public static int getReadMarkFailedId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		return settings.getInt("read_mark_failed_id_" + getSchoolId(context) + "_" + getUsername(context), 0);
	}

	public static void setMessageCenterUnreadCount(Context context, int count) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);

		// Non-positive ids become empty segments, so area 3, school 0 and uid u1 give
		// message_center_un_read_msg_count_3__u1. The getter builds the key the same way, and the
		// two must stay in step.
		String areaIdStr = getAreaId(context) <= 0 ? "" : ("" + getAreaId(context));
		String schoolIdStr = getSchoolId(context) <= 0 ? "" : ("" + getSchoolId(context));
		String unIStr = getUid(context) != null ? getUid(context) : "";
		
		String key = "message_center_un_read_msg_count_" + areaIdStr + "_" + schoolIdStr + "_" + unIStr;
		
		settings.edit().putInt(key, count).commit();
	}
	
	public static int getMessageCenterUnreadCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		
		String areaIdStr = getAreaId(context) <= 0 ? "" : ("" + getAreaId(context));
		String schoolIdStr = getSchoolId(context) <= 0 ? "" : ("" + getSchoolId(context));
		String unIStr = getUid(context) != null ? getUid(context) : "";
		
		return settings.getInt("message_center_un_read_msg_count_" + areaIdStr + "_" + schoolIdStr + "_" + unIStr, 0);
	}

	public static void setUid(Context context, String uid) {
		// The uid is kept in user_info, not scoped by school or username, but it forms the last
		// segment of the message center key.
		SharedPreferences settings = context.getSharedPreferences(REFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString("uid", uid).commit();
	}
	
	public static String getUid(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				REFERENCES_NAME, 0);
		// Returns an empty string when no uid has been stored.
		return settings.getString("uid", "");
	}

}
