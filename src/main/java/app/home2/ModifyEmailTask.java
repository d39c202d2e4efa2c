/*
 * Async callback that handles the server's reply to a profile update. A JSON reply whose "f" field
 * is true stores the new email, the user id as the phone number and any non-empty nickname. It
 * then broadcasts "email_modify_success" so MineFragment refreshes, leaves edit mode and shows a
 * success toast. A false flag or a null result shows a failure toast instead. The loading view is
 * hidden in every case, including unparseable JSON, which only prints the error.
 */
package app.home2;

import app.util.ToastUtils;
import app.asynctask.AsyncCallbackAdapter;
import app.login.UserPreferences;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEmailTask extends AsyncCallbackAdapter {
	
	public final DaYiLoginInfoActivity activity;
	public final String email;
	public final String userId;
	public final String nickname;
	
	public ModifyEmailTask(DaYiLoginInfoActivity activity, String email, String userId, String nickname) {
		this.activity = activity;
		this.email = email;
		this.userId = userId;
		this.nickname = nickname;
	}

	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			String rs = (String) result;
			try {
				Boolean flag = Boolean.valueOf(new JSONObject(rs).optBoolean("f"));
				if (flag) {
					UserPreferences.setEmail(DaYiLoginInfoActivity.getContext(activity), email);
					
					// A null or empty userId is stored as 0; any other value is parsed with
					// Long.valueOf.
					long userIdNumber = 0;
					if (userId != null && !"".equals(userId)){
						userIdNumber = Long.valueOf(userId);
					}
					UserPreferences.setPhone(DaYiLoginInfoActivity.getContext(activity), userIdNumber);
					if (!TextUtils.isEmpty(nickname)) {
						UserPreferences.saveCredentials(DaYiLoginInfoActivity.getContext(activity), UserPreferences.getUsername(DaYiLoginInfoActivity.getContext(activity)), nickname);
					}

					DaYiLoginInfoActivity.getContext(activity).sendBroadcast(new Intent("email_modify_success"));

					DaYiLoginInfoActivity.toggleEditMode(activity);
					ToastUtils.showMessage(DaYiLoginInfoActivity.getContext(activity), "修改成功");
				} else {
					ToastUtils.showMessage(DaYiLoginInfoActivity.getContext(activity), "修改失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showMessage(DaYiLoginInfoActivity.getContext(activity), "修改失败");
		}
		DaYiLoginInfoActivity.getLoadingView(activity).setVisibility(View.GONE);
	}
	
}
