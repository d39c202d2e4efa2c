/*
 * Completion callback for an account-info change. When the result's selected index is 1, it logs
 * the change, stores the new values, broadcasts email_modify_success and leaves edit mode. Index 3
 * opens the verify dialog instead. A null result shows a failure toast, and every path ends by
 * hiding the loading view.
 */
package app.feedback.view;

import android.content.Intent;
import android.view.View;

import com.gartetor.ui.settings.LoginInfoActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.document.bridge.SelectableItem;
import app.login.UserPreferences;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

public class EmailChangeTask extends AsyncCallbackAdapter {
    public final LoginInfoActivity activity;
    public final String email;
    public final String nickname;
    public final String phone;
    public final String uid;

    public EmailChangeTask(LoginInfoActivity activity, String email,
                           String nickname, String phone, String uid) {
        this.activity = activity;
        this.email = email;
        this.nickname = nickname;
        this.phone = phone;
        this.uid = uid;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            SelectableItem ret = (SelectableItem) result;
            // Any index other than 1 and 3 only hides the loading view.
            if (ret.getSelectedIndex() == 1) {
                StatisticsLogger.logChangeAccountInfo(activity);
                // 更新登录信息
                UserPreferences.setSchool(LoginInfoActivity.getContext(activity), email);
                UserPreferences.setName(LoginInfoActivity.getContext(activity), nickname);
                UserPreferences.setEmail(LoginInfoActivity.getContext(activity), phone);
                // A null or empty uid stores 0. Any other text is parsed with Long.valueOf, which
                // throws NumberFormatException if it is not a whole number; for example, "42"
                // gives 42.
                long id = 0;
                if (uid != null && !"".equals(uid)) {
                    id = Long.valueOf(uid);
                }
                UserPreferences.setPhone(LoginInfoActivity.getContext(activity), id);
                LoginInfoActivity.getContext(activity).sendBroadcast(
                        new Intent("email_modify_success"));
                LoginInfoActivity.toggleEditing(activity);
            } else if (ret.getSelectedIndex() == 3) {
                LoginInfoActivity.showVerifyDialog(activity);
            }
        } else {
            ToastUtils.showMessage(LoginInfoActivity.getContext(activity), "修改失败");
        }
        // Placed after the branches so that each of them ends with the loading view hidden.
        LoginInfoActivity.getLoadingView(activity).setVisibility(View.GONE);
    }
}
