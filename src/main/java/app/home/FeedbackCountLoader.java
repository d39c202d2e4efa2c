package app.home;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.List;

import app.ApiUrls;
import app.document.bridge.FeedbackMessage;
import app.feedback.view.FeedbackParser;
import app.home2.MineFragment;
import app.login.UserPreferences;
import app.util.Settings2;

/**
 * Counts the feedback replies newer than the last one loaded (the feedback screen's getFeeds call), keeps the
 * count in UserPreferences for the account menu's badge and refreshes the menu on the UI thread.
 */
public class FeedbackCountLoader implements Runnable {

    public final MineFragment fragment;
    private final SharedPreferences sp;

    public FeedbackCountLoader(MineFragment fragment, SharedPreferences sp) {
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
            boolean isScience = UserPreferences.getMode(activity) != UserPreferences.mode;
            String ssid = isScience ? "" : sp.getString("feedback_ssid", "");
            List<FeedbackMessage> list = FeedbackParser.parseMessages(String.format(ApiUrls.getFeedsUrl, ssid,
                    UserPreferences.getFeedbackLastLoadId(activity), Settings2.status), isScience);
            if (list == null) {
                return;
            }
            UserPreferences.setFeedbackUnreadCount(activity, list.size());
            sp.edit().putLong("last_load_feedback_unread_msg_count_time", System.currentTimeMillis())
                    .putBoolean("feedback_read_state_changed", false).apply();
            activity.runOnUiThread(() -> {
                MineFragment.getAdapter(fragment).notifyDataSetChanged();
                fragment.refreshBadges();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
