package app.home;

import android.app.Activity;
import android.content.SharedPreferences;

import com.app.base.util.AppStorage;

import org.json.JSONObject;

import java.util.Locale;

import app.ApiUrls;
import app.MainApplication;
import app.home2.MineFragment;
import app.login.UserPreferences;
import app.util.NetworkUtils;

/**
 * Asks the message center for the user's unread count (ApiUrls.unreadCountUrl, all categories), keeps it in
 * UserPreferences for the account menu's badge and refreshes the menu on the UI thread.
 */
public class MessageCountLoader implements Runnable {

    public final MineFragment fragment;
    private final SharedPreferences sp;

    public MessageCountLoader(MineFragment fragment, SharedPreferences sp) {
        this.fragment = fragment;
        this.sp = sp;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        try {
            int area = UserPreferences.getAreaId(activity);
            int unit = UserPreferences.getSchoolId(activity);
            String uid = UserPreferences.getUid(activity);
            String url = String.format(Locale.getDefault(), ApiUrls.unreadCountUrl, AppStorage.getClientId(activity),
                    ((MainApplication) activity.getApplication()).getFirstLaunchTime(), 0, 0,
                    area > 0 ? String.valueOf(area) : "", unit > 0 ? String.valueOf(unit) : "", uid == null ? "" : uid);
            JSONObject answer = new JSONObject(NetworkUtils.fetchResponse(url));
            if (answer.optInt("result") != 1) {
                return;
            }
            UserPreferences.setMessageCenterUnreadCount(activity, answer.optInt("msg"));
            sp.edit().putLong("last_load_message_center_unread_msg_count_time", System.currentTimeMillis())
                    .putBoolean("message_center_read_state_changed", false).apply();
            activity.runOnUiThread(new AdapterRefreshTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
