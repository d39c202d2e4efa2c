/*
 * Runs the account login on background threads and reports every step to registered LoginListeners
 * through one Handler, and also syncs a page of web apps into the local collections database.
 * login() stores the credentials and ids in fields and starts a LoginThread, which fetches a
 * public key, encrypts the password, calls the login URL, saves the account to UserPreferences and
 * posts LOGIN_OK, LOGIN_ERROR or COMPLETE_INFO. COMPLETE_INFO opens a dialog for phone, email and
 * check code, and its request ends in applyCompleteInfo, which saves the account and starts a
 * fresh LoginThread. Listener calls, broadcasts, dialogs and the check-code countdown all run in
 * LoginHandler, so worker threads only post messages. fetchWebApps runs a WebAppFetchThread whose
 * parsed list mergeWebApps reconciles with the stored collections.
 */
package app.login;

import app.ApiUrls;
import app.asynctask.BackgroundJobTask;
import app.download.util.StringUtils;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.document.bridge.DocumentConverter;
import app.ui.CustomerDialog;
import app.util.ApiResponseParser;
import app.util.AppLog;
import app.util.CryptoUtils;
import app.util.DisplayUtil;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.util.StatisticsLogger;
import app.util.ToastUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebAppInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LoginController implements DialogInterface.OnDismissListener {

    private final String tag = LoginController
            .class.getSimpleName();
    /**
     * Last context passed to login(); LoginHandler sends the login-completed broadcast through it,
     * and no broadcast is sent while it is still null.
     */
    private Context context;
    /**
     * Every handler event fans out through this notifier, so all listener callbacks run on the
     * handler's thread.
     */
    public LoginNotifier listeners = new LoginNotifier();
    /**
     * Current login worker. login() starts a new one only when this is null or finished, while
     * applyCompleteInfo replaces it without that check.
     */
    private Thread loginThread;
    private Dialog infoDialog;//信息完善中的弹出框
    /**
     * Created with the controller, so it is bound to the looper of the thread that first calls
     * getInstance(); messages from LoginThread, LoginRequestTask and WebAppFetchThread are handled
     * on that thread.
     */
    private Handler handler = new LoginHandler();//主线程中的消息处理
    /**
     * Set by createCompleteInfoDialog and read by the SEND_COMMING countdown, so a countdown
     * message must not be handled before the completion dialog has been built.
     */
    private Button sendCheckCodeButton;
    private TextView sendedText;
    /**
     * These four fields are written by login() and read later by LoginThread, LoginRequestTask and
     * applyCompleteInfo, so they always reflect the most recent login() call.
     */
    private String userName; //用户（图书馆）账号
    private String password;//用户（图书馆）密码
    private int areaId;//用户所在的的地区ID
    private int schoolId;//用户所在的学校ID
    /**
     * Current page fetch; fetchWebApps compares its page index and keyword with a new request to
     * decide whether to start another fetch.
     */
    private WebAppFetchThread webAppThread;
    private static LoginController instance;
    /**
     * Lazily creates the one shared controller; synchronized so two threads calling it together
     * cannot end up with two controllers holding separate handlers and listener sets.
     */
    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }
    private final class LoginHandler extends Handler {
        public LoginHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The local context declared inside the if block is used only for the mode. The
                // broadcast below uses the controller's field set by login(). Mode is switched
                // before listeners hear of success, so they already read MODE_SCHOOL.
                case LoginController.LOGIN_OK:
                    AppLog.info(tag, "login ok");
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    if (loginMessage != null) {
                        Context context = loginMessage.getContext() ;
                        UserPreferences.setMode(context, UserPreferences.MODE_SCHOOL);
                    }
                    listeners.loginFinish(0);
                    if (context != null) {
                        Intent intent = new Intent("action_br_login_completed");
                        intent.putExtra("login_status", true);
                        context.sendBroadcast(intent);
                    }
                    break;
                // The payload is the error text built by login() or LoginThread; it goes to
                // listeners unchanged and the broadcast reports status false.
                case LoginController.LOGIN_ERROR:
                    AppLog.info(tag, "login error:" + msg.obj.toString());
                    listeners.loginError(0, (String) msg.obj);
                    if (context != null) {
                        Intent intent = new Intent(
                                "action_br_login_completed");
                        intent.putExtra("login_status", false);
                        context.sendBroadcast(intent);
                    }
                    break;
                case LoginController.LOGIN_BEGIN:
                    AppLog.info(tag, "login LOGIN_BEGIN");
                    listeners.loginStart(0);
                    break;
                // The payload carries the LoginResultInfo of a result code 2; the dialog uses it
                // to prefill the phone field.
                case LoginController.COMPLETE_INFO:
                    AppLog.info(tag, "login COMPLETE_INFO");
                    LoginMessage infoMessage = (LoginMessage) msg.obj;
                    if (infoMessage != null) {
                        showCompleteInfoDialog((LoginResultInfo)infoMessage.getData(),infoMessage.getContext());
                    }
                    break;

                case LoginController.UPDATE_UI:
                    listeners.updateUI(0);
                    break;
                // The payload is the error text that applyCompleteInfo builds after a failed
                // completion request.
                case LoginController.ERROR_DIALOG:
                    LoginMessage obj = (LoginMessage) msg.obj;
                   if (obj!=null) {
                        showErrorDialog(obj.getContext(), (String)obj.getData());
                   }
                    break;
                // arg1 holds the seconds left and obj a format string with one integer slot. Each
                // message shows the count and reposts itself one second later with arg1 minus one.
                // For arg1 = 3 the text shows 3, then 2, then 1, and the message with 0 hides the
                // text and brings the send button back.
                case LoginController.SEND_COMMING:
                    int secondsLeft = msg.arg1;
                    if(secondsLeft > 0){
                        String text =(String) msg.obj;
                        sendedText.setVisibility(View.VISIBLE);
                        sendCheckCodeButton.setVisibility(View.GONE);
                        sendedText.setText(String.format(text, secondsLeft));
                        Message retry = handler.obtainMessage(SEND_COMMING, --secondsLeft,0);
                        retry.obj = text;
                        //每秒更新一次倒计时
                        handler.sendMessageDelayed(retry, 1000);
                    }else{
                        sendedText.setVisibility(View.GONE);
                        sendCheckCodeButton.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * What codes for LoginHandler; only their being distinct from one another matters to the
     * switch.
     */
    private static final int LOGIN_BEGIN = 3;//登录开始相应
    private static final int LOGIN_OK = 0; //登录成功相应
    private static final int LOGIN_ERROR = 1;//登录失败相应
    private static final int COMPLETE_INFO = 5;//登录需要完善信息相应
    private static final int UPDATE_UI = 4;//用户状态发生变化更新相应
    private static final int ERROR_DIALOG = 8;//给用户弹出错误通知框
    private static final int SEND_COMMING = 7;//发送验证码已到时间通知

    public void addListener(LoginListener l) {
        listeners.addListener(l);
    }

    public void removeListener(LoginListener l) {
        listeners.removeListener(l);
    }

    public void clearListeners() {
        listeners.clearListeners();
    }

    /**
     * context is read for the error string and kept in the field, so it must not be null. A
     * missing area or school posts LOGIN_ERROR and starts no thread.
     */
    public void login(String userName, String password, SchoolInfo school, AreaInfo area, Context context) {
        this.context = context;
        if (area == null || school == null) {
            String error = context
                    .getString(R.string.login_error);
            handler.obtainMessage(LOGIN_ERROR, error).sendToTarget();
            return;
        }
        areaId = area.getId();
        schoolId = school.getId();
        this.userName = userName;
        this.password = password;
        // The area goes to ApiUrls before the thread starts, so it is in place before any login
        // URL is formatted.
        ApiUrls.applyArea(area);

        // A call made while a login is running starts nothing new; the running thread reads the
        // fields as it goes, so it may pick up the values just stored.
        if (loginThread == null || !loginThread.isAlive()) {
            AppLog.info(tag, "try logining");
            loginThread = new LoginThread(context);
            loginThread.start();
        }
    }
    /**
     * A new fetch starts unless a live one already has the same start and keyword. The older
     * thread is only flagged: its network call still completes, but its result is dropped before
     * the merge.
     */
    public void fetchWebApps(int pageSize, int start, String keyword, Context context) {
        if (webAppThread == null || !webAppThread.isAlive() || webAppThread.getPageIndex() != start || !webAppThread.getKeyword().equals(keyword)) {
            if (webAppThread != null) {
                webAppThread.setCancelled(true);
            }
            webAppThread = new WebAppFetchThread(pageSize, start, keyword, context);
            webAppThread.start();
        }
    }


    /**
     * Reconciles the stored collections for this page and keyword with the server list and returns
     * whether anything changed, matching stored author against app title. Each matched app is
     * removed from apps as it is found, so afterwards apps holds only new entries. The caller's
     * list is cleared when any were left. Synchronized so two fetch threads cannot interleave
     * their database edits.
     */
    private synchronized boolean mergeWebApps(int pageIndex, String keyword, List<WebAppInfo> apps, Context context) {
        boolean changed = false;
        CollectionsDao dao = CollectionsDao.getInstance(context);
        // The keyword guest selects the guest query, which does not filter by keyword.
        boolean registerApp = keyword.equals("guest");
        List<RssCollectionsInfo> collectionsList = registerApp ?
                dao.getGuestCollectionsByResourceTypes(new int[]{0, 10}, pageIndex) :
                dao.getCollectionsByResourceTypes(new int[]{0, 10}, pageIndex, keyword);
        int size = collectionsList.size();

        for (int i = 0; i < size; i++) {
            RssCollectionsInfo info = collectionsList.get(i);
            boolean exist = false;
            for (int j = 0; j < apps.size(); j++) {
                WebAppInfo app = apps.get(j);
                if (info.getAuthor().equals(app.getTitle())) {
                    exist = true;
                    // Only an app that differs from the converted stored row is rewritten. The new
                    // row keeps the old state and is tagged with this page and keyword.
                    if (!app.equals(DocumentConverter.toWebAppInfo(info, context))) {
                        changed = true;
                        RssCollectionsInfo newInfo = DocumentConverter.toCollectionsInfo(app);
                        newInfo.setState(info.getState());
                        newInfo.setLevel(pageIndex);
                        newInfo.setSource(keyword);
                        dao.update(info, newInfo);
                    }
                    // Removing while iterating is safe here because the loop breaks right after.
                    apps.remove(j);
                    break;
                }
            }
            // A stored entry that the server no longer lists. In guest mode only entries with
            // index 1 are handled. Otherwise the entry is deleted unless ActionHistoryStore holds
            // a state 1 record for it. changed is set even when the delete is skipped.
            if (!exist) {
                if (registerApp && info.getIndex() != 1) {
                    continue;
                }
                //如果不是从数据库来的，就精确到keyword
                if (!queryWebApp(context, info.getAuthor(), null, keyword, 1, 0)) {
                    dao.delete(info.getAuthor(), pageIndex, keyword);
                }
                changed = true;
            }
        }

        size = apps.size();
        if (size > 0) {
            changed = true;
            // Rank 1 apps get rising negative states, starting at minus the number of leftovers.
            // With three leftovers A rank 1, B rank 0 and C rank 1, and no history hits, A gets
            // -3, C gets -2, and B keeps its converted state.
            int index = -size;
            for (WebAppInfo app : apps) {
                // A state 2 history record for the title stops the insert, and that app's rank
                // does not advance index.
                if (!queryWebApp(context, app.getTitle(), null, keyword, 2, 0)) {
                    RssCollectionsInfo newInfo = DocumentConverter.toCollectionsInfo(app);
                    newInfo.setSource(keyword);
                    newInfo.setLevel(pageIndex);
                    if (app.getRank() == 1) {
                        newInfo.setState(index++);
                    }
                    dao.insert(newInfo);
                }
            }
            apps.clear();
        }
        return changed;
    }

    /**
     * Reports whether ActionHistoryStore holds a record with exactly these fields. The store is
     * looked up through the application context.
     */
    private final boolean queryWebApp(Context context, String title, String url, String source, int state, int type) {
        ActionHistoryStore store = ActionHistoryStore.getInstance(context.getApplicationContext());
        return store.exists(title, url, source, state, type);
    }


    /**
     * LoginAction links the dialog's submit to this controller. Registering as the dismiss
     * listener makes onDismiss forward any dismissal to listeners.
     */
    public void showCompleteInfoDialog(LoginResultInfo loginResultInfo, Context context) {
        infoDialog = createCompleteInfoDialog(context, loginResultInfo, new LoginAction(this, context, loginResultInfo));
        infoDialog.setOnDismissListener(this);
        infoDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listeners.onCompeleteInfoDialogDismiss(0);
    }

    /**
     * Handles the result of the completion request. Code 1 saves the account with the entered
     * phone and email, clears the school and name, marks every profile field editable and starts a
     * fresh LoginThread. Any other code shows an error dialog; the server message error is
     * replaced by a fixed retry prompt. The dialog is posted through the handler, so this method
     * may be called from a worker thread.
     */
    private final void applyCompleteInfo(int type, LoginResultInfo loginResultInfo, Context context) {
        if (loginResultInfo.getResultCode() == 1) {
            UserPreferences.saveAccount(context, userName,
                    password, areaId, schoolId, loginResultInfo.getExpireTime(), loginResultInfo.getEmail());
            //切换到普通模式
            UserPreferences.setMode(context, UserPreferences.MODE_SCHOOL);
            UserPreferences.setSchool(context, "");
            UserPreferences.setName(context, "");
            UserPreferences.setSchoolEditable(context, true);
            UserPreferences.setEmailEditable(context, true);
            UserPreferences.setNameEditable(context, true);
            UserPreferences.setPhoneEditable(context, true);
            //重新登录
            loginThread = new LoginThread(context);
            loginThread.start();
        } else {
            String error = loginResultInfo.getMessage().equals("error") ? "完善信息出错了，请您重试" : loginResultInfo.getMessage();
            LoginMessage loginMessage = new LoginMessage(error, context);
            handler.obtainMessage(LoginController.ERROR_DIALOG, loginMessage).sendToTarget();
        }
    }

    /**
     * 创建填写手机号、邮箱和验证码的完善信息弹出框
     */
    private final Dialog createCompleteInfoDialog(Context context, LoginResultInfo loginResultInfo, ActionCallback callback) {
        final CustomerDialog dialog = new CustomerDialog(context);
        View layout = dialog.getLayoutInflater().inflate(
                R.layout.info_complete, null);
        final EditText phone = (EditText) layout
                .findViewById(R.id.info_phone);
        final EditText email = (EditText) layout
                .findViewById(R.id.info_mail);
        final EditText checkCode = (EditText) layout
                .findViewById(R.id.info_checkcode);
        // These two views are kept in fields so the countdown in LoginHandler can swap the send
        // button and the waiting text.
        sendCheckCodeButton =(Button) layout
                .findViewById(R.id.btnSendCheckCode);
        sendedText = (TextView)layout.findViewById(R.id.tvSendedText);
        // A positive getExpireTime is taken as a known phone number, which is shown and locked.
        // LoginRequestTask stores the phone in that same field.
        if (loginResultInfo.getExpireTime() > 0) {
            phone.setText("" + loginResultInfo.getExpireTime());
            phone.setEnabled(false);
            phone.setFocusable(false);
        } else {
            phone.setEnabled(true);
        }

        dialog.addToContent(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.autoDismiss = false;
        // The submit listener gets the three inputs, the callback and the dialog itself; the
        // cancel button has no listener.
        dialog.setOkButton(R.string.submit, new RegisterDialogClickListener(this, phone, email, checkCode,  context, callback, dialog));
        dialog.setCancelButton(R.string.cancel, null);
        sendCheckCodeButton.setOnClickListener(new PhoneSendClickListener(this, phone, context, callback));
        dialog.show();
        return dialog;
    }


    /**
     * Sends the entered phone, email and check code to complete the account. run blocks on the
     * network, so it must be run off the handler's thread.
     */
    public class LoginRequestTask implements Runnable {

        private String phone, email, checkCode;
        private int type;
        private Context context;

        public LoginRequestTask(int type, String phone, String email, String checkCode, Context context) {
            this.phone = phone;
            this.email = email;
            this.checkCode = checkCode;
            this.type = type;
            this.context = context;
        }

        @Override
        public void run() {
            String uid = NetworkUtils.encodeParam(checkCode);
            // Arguments follow the order perfectOpacUrl expects: encoded check code, school id,
            // user name, password, phone, email. User name, password and school id come from the
            // controller's fields set by login().
            String accountInfoUrl = String.format(ApiUrls.perfectOpacUrl, uid, schoolId, NetworkUtils.encodeParam(userName), NetworkUtils.encodeParam(password), NetworkUtils.encodeParam(phone), NetworkUtils.encodeParam(email));
            LoginResultInfo loginResultInfo = ApiResponseParser.parseLoginStatus(accountInfoUrl);
            // The phone is stored as a long in the expire time field. An empty phone gives 0, and
            // Long.parseLong throws unless the phone is all digits.
            loginResultInfo.setExpireTime(StringUtils.isEmpty(phone) ? 0 : Long.parseLong(phone));
            loginResultInfo.setEmail(email);
            applyCompleteInfo(type, loginResultInfo, context);
        }

    }



    private class LoginThread extends Thread {

        private Context context;

        public LoginThread(Context context) {
            this.context = context;
        }

        /**
         * Posts LOGIN_BEGIN, then one outcome message, except for code 2 with a non-Activity
         * context, which posts nothing. Returns true on success or when the completion dialog is
         * requested, false otherwise. run ignores the value.
         */
        private final boolean doLogin() {
            handler.obtainMessage(LOGIN_BEGIN).sendToTarget();
            String loginKeyUrl = ApiUrls.loginKeyUrl;

            // The text from loginKeyUrl is parsed as a public key. An empty key ends the login
            // with the key-failure text.
            String key = ApiResponseParser.parseKey(loginKeyUrl, "");
            String encodedUserName = NetworkUtils.encodeParam(userName);

            if (TextUtils.isEmpty(key)) {
                String error = "";
                if (TextUtils.isEmpty(error)) {
                    error = context
                            .getString(R.string.login_key_fail);
                }
                handler.obtainMessage(LOGIN_ERROR, error).sendToTarget();
                return false;
            } else {
                // Only the RSA-encrypted Base64 password is sent. It is then URL-encoded because
                // Base64 can contain plus and slash characters.
                String enPwd = CryptoUtils.rsaEncryptToBase64(password, CryptoUtils.parsePublicKey(key));
                String encodedPassword = NetworkUtils.encodeParam(enPwd);
                String loginUrl = String.format(ApiUrls.loginEncUrl, areaId, schoolId, encodedUserName, encodedPassword);
                LoginResultInfo result = ApiResponseParser.parseLoginResult(loginUrl);
                AppLog.info(tag, "login result:" + result.getResultCode() + ", phone" + result.getExpireTime() + ", email" + result.getEmail());
                if (result.getResultCode() == 1) {
                    StatisticsLogger.logUserLogin(context);

                    UserPreferences.saveAccount(context, userName,
                            password, areaId, schoolId, result.getExpireTime(), result.getEmail());
                    //增加头像保存
                    String avatar = UserPreferences.getUserAvatar(context);
                    String miniAvatar = UserPreferences.getUserMiniAvatar(context);
                    // When the stored avatar values differ from getSchool and getDepartment of the
                    // result, the cached avatar files are deleted before the new values are saved,
                    // so files for the old values are removed.
                    if (!avatar.equals(result.getSchool()) || !miniAvatar.equals(result.getDepartment())) {
                        //清楚头像
                        String avatarPath = UserPreferences.getAvatarFile(context);
                        String miniAvatarPath = UserPreferences.getMiniAvatarFile(context);
                        File fA = new File(avatarPath);
                        File fB = new File(miniAvatarPath);
                        if (fA.exists()) {
                            fA.delete();
                        }
                        if (fB.exists()) {
                            fB.delete();
                        }
                        UserPreferences.setUserAvatar(context, result.getSchool());
                        UserPreferences.setUserMiniAvatar(context, result.getDepartment());
                    }
                    UserPreferences.setSchool(context, result.getStudentId());
                    UserPreferences.setName(context, result.getRedirectUrl());
                    UserPreferences.setSchoolEditable(context, result.getEnabled());
                    UserPreferences.setEmailEditable(context, result.getActive());
                    UserPreferences.setNameEditable(context, result.getVerified());
                    UserPreferences.setPhoneEditable(context, result.getVisible());
                    UserPreferences.setUid(context, result.getToken());
                    UserPreferences.setLoginResult(context, result.getSessionId());
                    UserPreferences.setSchoolName(context, result.getUrl());
                    // The message carries the login URL as data; the handler uses only its
                    // context.
                    LoginMessage loginMessage = new LoginMessage(loginUrl, context);
                    handler.obtainMessage(LOGIN_OK, loginMessage).sendToTarget();
                } else if (result.getResultCode() == 2) {

                    // Code 2 needs the completion dialog, which needs an Activity context.
                    // Otherwise the mode is reset to UserPreferences.mode and no message is
                    // posted, so listeners hear nothing.
                    if(context instanceof Activity) {

                        LoginMessage loginMessage = new LoginMessage(result, context);
                        handler.obtainMessage(COMPLETE_INFO, loginMessage).sendToTarget();

                    } else {
                        UserPreferences.setMode(context, UserPreferences.mode);
                        return false;
                    }
                    return true;
                } else {
                    // Other codes map the messages timeout and error to resource texts. Any other
                    // server message is shown as is, falling back to the login error text when it
                    // is null or empty.
                    String error = "";
                    if (result.getMessage().equals("timeout")) {
                        error = context
                                .getString(R.string.login_timeout);
                    } else if (result.getMessage().equals("error")) {
                        error = context
                                .getString(R.string.login_error);
                    } else {
                        error = result.getMessage();
                        if (error == null || error.equals("")) {
                            error = context
                                    .getString(R.string.login_error);
                        }
                    }
                    handler.obtainMessage(LOGIN_ERROR, error).sendToTarget();
                    return false;
                }
                return true;
            }
        }

        /**
         * Any exception thrown during the login becomes a generic LOGIN_ERROR, so listeners still
         * get a result.
         */
        @Override
        public void run() {
            try {

                doLogin();
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(LOGIN_ERROR, context.getString(R.string.login_error)).sendToTarget();
            }

        }
    }

    /**
     * Pairs a payload with the context that started the request, so the handler builds dialogs and
     * preferences for that context.
     */
    private class LoginMessage {

        private Object data;
        private Context context;
        public LoginMessage(Object data, Context context) {

            this.data = data;
            this.context = context ;
        }

        public Context getContext() {
            return context;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * cancelled is set only by fetchWebApps and is checked once, after the response has been
     * parsed.
     */
    private class WebAppFetchThread extends Thread {

        private int pageSize;
        private int pageIndex;
        private String keyword;
        private Context context;
        private boolean cancelled;

        WebAppFetchThread(int pageSize, int pageIndex, String keyword, Context context) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.keyword = keyword;
            this.context = context;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getKeyword() {
            return keyword;
        }

        @Override
        public void run() {
            // The app's version name is the default account value; a non-empty Settings2.account
            // replaces it.
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String account = version;
            if (!StringUtils.isEmpty(Settings2.account)) {
                account = Settings2.account;
            }
            String encodeName = keyword;
            // If encoding fails, the raw keyword is used.
            try {
                encodeName = URLEncoder.encode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // With no Settings2.token the untyped URL is used; with a token the typed URL adds it
            // just before the screen density. The returned string is what the parser reads.
            String url = NetworkUtils.fetchResponse(StringUtils.isEmpty(Settings2.token) ? String.format(ApiUrls.boundAppsUrl, Settings2.status, pageSize,
                    pageIndex, encodeName, account, DisplayUtil.getMetrics(context.getApplicationContext()).densityDpi) : String.format(ApiUrls.boundAppsTypedUrl, Settings2.status, pageSize,
                    pageIndex, encodeName, account, Settings2.token, DisplayUtil.getMetrics(context.getApplicationContext()).densityDpi));
            List<WebAppInfo> appList = new ArrayList<WebAppInfo>();
            // The accounts list is thrown away. Only result 1 on a fetch that was not cancelled
            // leads to a merge, and UPDATE_UI is posted only when the merge reports a change.
            int result = ApiResponseParser.parseWebAppsAndAccounts(url, appList, new ArrayList<>());
            //result 为1时更新本地应用
            if (result == 1 && !cancelled) {
                if (mergeWebApps(pageIndex, keyword, appList, context)) {
                    handler.obtainMessage(LoginController.UPDATE_UI).sendToTarget();
                }
            }
        }

    }

    public void showErrorDialog(Context context, String error) {
        displayErrorDialog(context, error);
    }

    /**
     * The yes button only closes the dialog. The retry button hands control to ShowDialogListener
     * with this controller.
     */
    private void displayErrorDialog(Context context, String message) {
        CustomerDialog dialog = new CustomerDialog(context);
        dialog.setMessage(message);
        dialog.setOkButton(R.string.yes, null);
        dialog.setCancelButton(R.string.retry, new ShowDialogListener(this));
        dialog.show();
    }


    /**
     * 发送验证码
     */
    public static void sendCheckCodeFor(LoginController host, Context context, String phoneNumber) {
        host.sendCheckCode(context, phoneNumber);
    }


    /**
     * An empty number shows a toast and starts nothing. Otherwise CountdownStarter runs as the job
     * of a BackgroundJobTask.
     */
    private void sendCheckCode(final Context context, final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showResource(context, R.string.phone_cannot_empty);
            return;
        }
        BackgroundJobTask task = new BackgroundJobTask();

        task.setJob(new CountdownStarter(this, phoneNumber, context));
        task.execute();
    }

    /**
     * These static accessors let other classes in this package, such as the dialog listeners,
     * reach a given controller's private members and handler.
     */
    public static void handleCompleteInfo(LoginController controller, int type, LoginResultInfo loginResultInfo,  Context context) {

        controller.applyCompleteInfo(type, loginResultInfo, context);
    }

    static Handler getHandler(LoginController host) {
        return host.handler;
    }

    static Dialog getInfoDialog(LoginController host) {
        return host.infoDialog;
    }
}
