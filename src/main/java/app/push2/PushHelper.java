/*
 * Connects the XG push SDK to the app and the push server. initialize stores the app's event
 * listener and installs this object as PushManager's listener. It then registers with the SDK when
 * push is accepted. Token events are saved through PushPrefs and trigger registerClient, which
 * reports area, school, user and token to the server. Received notifications are routed by their
 * custom type: forwarded to the listener, dropped, or turned into activity launches. The shared
 * state is the single instance and the "push_shared_data" preferences, which hold the token and
 * the request result codes.
 */
package app.push2;

import app.ApiUrls;
import app.document.parse.AppConfig;
import app.login.UserPreferences;
import app.asynctask.AsyncCallback;
import app.rss.task.ResultCodeTask;
import app.util.AppUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartetor.push.PushNotificationActivity;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper implements PushRegistrationListener {

    public static PushHelper instance = new PushHelper();
    public PushEventListener listener;

    public static PushHelper getInstance() {
        return instance;
    }

    public void registerPush(Context context) {
        PushManager.getInstance().register(context);
    }

    public void unregisterPush(Context context) {
        PushManager.getInstance().unregister(context);
    }

    public void showLocalNotification(Context context, String title, String content,
                                      String customContent) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The keys and the type value 1 match the ones handleNotification checks before forwarding
        // to the listener.
        params.put("customPushMsgType", 1);
        params.put("customPushMsg", customContent);

        XGLocalMessage localMessage = new XGLocalMessage();
        localMessage.setTitle(title);
        localMessage.setContent(content);
        localMessage.setCustomContent(params);
        localMessage.setActivity(PushConfig.mainActivityName);

        XGPushManager.addLocalNotification(context, localMessage); //添加本地通知
    }

    public void initialize(Context context, PushEventListener listener) {
        if (!PushConfig.enabled) {
            return;
        }
        this.listener = listener;
        XGPushManager.setTag(context, "XINGE");
        XGPushManager.enableService(context, true);
        PushManager manager = PushManager.getInstance();
        manager.setListener(this);
        // readBoolean defaults to true, so push is on unless "accept_push_msg" was explicitly
        // saved as false.
        if (PushPrefs.readBoolean(context, "accept_push_msg")) {
            String token = PushPrefs.readString(context, "token");
            registerPush(context);
            // The server is registered now only if a token from an earlier run exists. Otherwise
            // registration waits for onTokenReceived.
            if (!TextUtils.isEmpty(token)) {
                registerClient(context);
            }
        }
    }

    @Override
    public void onTokenReceived(Context context, String token) {
        String last = PushPrefs.readString(context, "token");
        // The stored value is "" when no token has been saved, so the first token always passes
        // this check.
        if (last.equals(token)) {
            // ignore duplicated token event
            return;
        }
        PushPrefs.saveToken(context, token);
        // initiate the request
        registerClient(context);
    }

    @Override
    public void onMessageReceived(Context context, String text) {
        if (listener != null) {
            listener.onPushMessage(context, text);
        }
    }

    @Override
    public void onStatusChanged(Context context, int status) {
    }

    /**
     * 处理收到的推送通知，按扩展内容的类型分发
     *
     * @param context
     * @param title      标题
     * @param content    简要内容
     * @param customText 扩展内容
     */
    public void handleNotification(Context context, String title, String content,
                                   String customText) {
        if (!TextUtils.isEmpty(customText)) {
            try {
                JSONObject json = new JSONObject(customText);
                // A missing type yields 0. For example, {"customPushMsgType":2} shows nothing,
                // {"customPushMsgType":1} is forwarded, and anything else falls through to
                // showNotificationIntent.
                int type = json.optInt("customPushMsgType");
                if (type == 0x01) {
                    String text = json.optString("customPushMsg");
                    forwardNotification(context, title, content, text);
                    return;
                }
                if (type == 0x02) {
                    return;
                }
            } catch (JSONException e) {
                // Invalid JSON is treated the same as a notification with no custom content.
                e.printStackTrace();
            }
        }
        showNotificationIntent(context, title, content);
    }

    public final void forwardNotification(Context context, String title, String content,
                                          String customContent) {
        if (listener != null) {
            listener.onPushNotification(context, title, content, customContent);
        }
    }

    /**
     * 启动与处理系统消息相关的意图
     *
     * @param context
     * @param title
     * @param body
     */
    public final void showNotificationIntent(Context context, String title, String body) {
        // The notification screen is stacked over the app only when the app's task is running with
        // the main activity at its root. In every other case the main activity is launched with
        // the message as extras.
        ActivityManager.RunningTaskInfo runningTask = AppUtils.getRunningTask(context,
                AppConfig.packageName);
        Intent mainIntent = new Intent();
        // 应用已运行
        // 任务的根Activity是主Activity时，在其上打开通知界面
        if (runningTask != null && runningTask.topActivity != null
                && (runningTask.baseActivity.getClassName().equals(PushConfig.mainActivityName))) {

            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(AppConfig.packageName);
            mainIntent.setComponent(runningTask.topActivity);
            // FLAG_ACTIVITY_NEW_TASK ：新任务中启动
            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED ：必要时重置任务
            // FLAG_ACTIVITY_REORDER_TO_FRONT ：应用运行时置activity于顶端，即接收notification后则打开应用有来自通知的activity
            mainIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            Intent notifyIntent = new Intent(context, PushNotificationActivity.class);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            notifyIntent.putExtra("title", title);
            notifyIntent.putExtra("message", body);
            // The order matters: the reordered top activity starts first, so the notification
            // screen ends up above it.
            startActivities(context, new Intent[]{mainIntent, notifyIntent});
        } else {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(AppConfig.packageName);

            // isFromPush tells the launched main activity to show the title and message itself.
            mainIntent.putExtra("isFromPush", true);
            mainIntent.putExtra("title", title);
            mainIntent.putExtra("message", body);
            context.startActivity(mainIntent);
        }
    }

    /***
     * 依次启动传入的intent
     *
     * @param context
     * @param intents
     */
    public void startActivities(Context context, Intent[] intents) {
        // A null array is ignored. Otherwise each intent is started in array order.
        if (intents == null) {
            return;
        }
        for (Intent intent : intents) {
            context.startActivity(intent);
        }
    }

    /**
     * 注册推送客户端
     */
    public void registerClient(Context context) {
        String token = PushPrefs.readString(context, "token");
        // Without a stored token there is nothing to register, so no request is sent.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ResultCodeTask task = new ResultCodeTask();
        // AddClientCallback saves the server's result code as "add_client_state".
        task.setCallback(new AddClientCallback(this, context));
        String url = ApiUrls.buildPushAddUrl(UserPreferences.getAreaId(context),
                UserPreferences.getSchoolId(context),
                UserPreferences.getUsername(context), token);
        task.execute(url);
    }

    public void cancelClient(Context context, AsyncCallback callback) {
        ResultCodeTask task = new ResultCodeTask();
        task.setCallback(new CancelClientCallback(this, context, callback));
        // Unlike registerClient, the request is sent even when no token is stored, with "" as the
        // token.
        String token = PushPrefs.readString(context, "token");
        String url = ApiUrls.buildPushCancelUrl(UserPreferences.getAreaId(context),
                UserPreferences.getSchoolId(context),
                UserPreferences.getUsername(context), token);
        task.execute(url);
    }
}
