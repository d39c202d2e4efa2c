/*
 * Records feature-usage events: each log method names one action by an area code (appId), an
 * action code (funName), a readable label and optional extra query items, and all of them go
 * through sendStatistic. sendStatistic builds a statistics request carrying a timestamp and the
 * stored user name, hands it to StatisticsService through an explicit Intent, and then reports the
 * same event to ActionLogger through forwardStatistic. Callers need a Context that can read shared
 * preferences and start services.
 */
package app.util;

import com.analytics.agent.ActionLogger;
import app.statistics.StatisticManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.gartetor.statistics.StatisticsService;
import com.gartetor.statistics.dao.StatisticInfo;

/**
 * 统计辅助类
 */
public class StatisticsLogger {
    /**
     * 协议+服务器地址路径
     */
    public static String URL_FORMAT = "http://stats.example/tong.jsp?clientType=android&productId=%d&unitid=%d&appid=%s&funName=%s&timestamp=%s";

    /**
     * 统计“扫描条码”功能的使用信息
     */
    public static void logScanBarcode(Context context) {
        // An empty appId is used for actions not tied to a content area; with null items the
        // request is always sent as GET.
        sendStatistic(context, "", "scanbarcode", "扫描条码", null);
    }

    /**
     * 统计“学术资源搜索图书”功能的使用信息
     */
    public static void logSearchBook(Context context) {
        // Search actions in the academic resources area share the appId xueshuziyuan and differ
        // only in funName.
        sendStatistic(context, "xueshuziyuan", "searchbook", "学术资源搜索图书", null);
    }

    /**
     * 统计“学术资源搜索章节”功能的使用信息
     */
    public static void logSearchChapter(Context context) {
        sendStatistic(context, "xueshuziyuan", "searchchapter", "学术资源搜索章节", null);
    }

    /**
     * 统计“学术资源搜索学位论文”功能的使用信息
     */
    public static void logSearchDissertation(Context context) {
        sendStatistic(context, "xueshuziyuan", "searchdissertation", "学术资源搜索学位论文", null);
    }

    /**
     * 统计“学术资源搜索期刊”功能的使用信息
     */
    public static void logSearchJournal(Context context) {
        sendStatistic(context, "xueshuziyuan", "searchjournal", "学术资源搜索期刊", null);
    }

    /**
     * 统计“学术资源搜索报纸”功能的使用信息
     */
    public static void logSearchNewspaper(Context context) {
        sendStatistic(context, "xueshuziyuan", "searchnewspaper", "学术资源搜索报纸", null);
    }

    /**
     * 统计“学术资源搜索视频”功能的使用信息
     */
    public static void logSearchVideo(Context context) {
        sendStatistic(context, "xueshuziyuan", "searchvideo", "学术资源搜索视频", null);
    }

    /**
     * 统计“选择单位”功能的使用信息
     */
    public static void logSelectUnit(Context context) {
        sendStatistic(context, "", "selectunit", "选择单位", null);
    }

    /**
     * 统计“启动应用”功能的使用信息
     */
    public static void logStartApplication(Context context) {
        sendStatistic(context, "", "startapplication", "启动应用", null);
    }

    /**
     * 统计“切换到后台”功能的使用信息
     */
    public static void logSwitchToBackground(Context context) {
        sendStatistic(context, "", "switchtobackground", "切换到后台", null);
    }

    /**
     * 统计“切换到前台”功能的使用信息
     */
    public static void logSwitchToForeground(Context context) {
        sendStatistic(context, "", "switchtoforeground", "切换到前台", null);
    }

    /**
     * 统计“解绑人人”功能的使用信息
     */
    public static void logUnbindRenren(Context context) {
        // Account unbinding events, like their binding counterparts, send an empty appId and no
        // items.
        sendStatistic(context, "", "unbindrenren", "解绑人人", null);
    }

    /**
     * 统计“解绑新浪微博”功能的使用信息
     */
    public static void logUnbindSinaWeibo(Context context) {
        sendStatistic(context, "", "unbindsinaweibo", "解绑新浪微博", null);
    }

    /**
     * 统计“解绑腾讯微博”功能的使用信息
     */
    public static void logUnbindTencentWeibo(Context context) {
        sendStatistic(context, "", "unbindtencentweibo", "解绑腾讯微博", null);
    }

    /**
     * 统计“使用订阅“功能的使用信息
     */
    public static void logUseSubscribe(Context context) {
        // Subscription actions are grouped under appId rss.
        sendStatistic(context, "rss", "usesubscribe", "打开订阅频道", null);
    }

    /**
     * 统计“用户登录”功能的使用信息
     */
    public static void logUserLogin(Context context) {
        sendStatistic(context, "", "userlogin", "用户登录", null);
    }

    /**
     * 统计“用户退出”功能的使用信息
     */
    public static void logUserLogout(Context context) {
        sendStatistic(context, "", "userlogout", "用户退出", null);
    }

    /**
     * 统计“学术资源视频分类浏览”功能的使用信息
     */
    public static void logVideoBrowse(Context context) {
        sendStatistic(context, "xueshuziyuan", "videobrowse", "学术资源视频分类浏览", null);
    }

    /**
     * 统计“添加订阅”功能的使用信息
     */
    public static void logAddSubscribe(Context context) {
        sendStatistic(context, "rss", "addsubscribe", "添加订阅", null);
    }

    /**
     * 统计“应用更新”功能的使用信息
     */
    public static void logAppUpdate(Context context) {
        sendStatistic(context, "", "appupdate", "应用更新", null);
    }

    /**
     * 统计“下载图书”功能的使用信息
     */
    public static void logDownloadBook(Context context, String items) {
        // Download events carry caller-built items, whose length decides between GET and POST in
        // sendStatistic.
        sendStatistic(context, "xueshuziyuan", "downloadbook", "下载图书", items);
    }

    /**
     * 统计“绑定新浪微博”功能的使用信息
     */
    public static void logBindSinaWeibo(Context context) {
        sendStatistic(context, "", "bindsinaweibo", "绑定新浪微博", null);
    }

    /**
     * 统计“播放有声读物”功能的使用信息
     */
    public static void logPlayAudio(Context context, String items) {
        sendStatistic(context, "youshengduwu", "playAudio", "播放有声读物", items);
    }

    /**
     * 统计“学术资源图书分类浏览”功能的使用信息
     */
    public static void logBookBrowse(Context context) {
        sendStatistic(context, "xueshuziyuan", "bookbrowse", "学术资源图书分类浏览", null);
    }

    /**
     * 统计“书架将图书转移分类”功能的使用信息
     */
    public static void logBsMoveBook(Context context) {
        sendStatistic(context, "tushu", "bsmovebook", "书架将图书转移分类", null);
    }

    /**
     * 统计“播放公开课视频”功能的使用信息
     */
    public static void logPlayOpenCourseVideo(Context context, String items) {
        // Several video loggers share funName playVideo; only appId (gongkaike, xueshuziyuan,
        // webapp, shipin) tells them apart in the request URL.
        sendStatistic(context, "gongkaike", "playVideo", "播放公开课视频", items);
    }

    /**
     * 统计“学术资源播放视频”功能的使用信息
     */
    public static void logPlaySearchVideo(Context context, String items) {
        sendStatistic(context, "xueshuziyuan", "playVideo", "学术资源在线播放视频", items);
    }

    /**
     * 统计“学术资源阅读图书”功能的使用信息
     */
    public static void logReadBookOnline(Context context, String items) {
        // Online reading events carry caller-supplied items, so their request method depends on
        // how long those items are.
        sendStatistic(context, "xueshuziyuan", "readbookonline", "在线阅读图书", items);
    }

    /**
     * 统计“学术资源阅读章节”功能的使用信息
     */
    public static void logReadChapterOnline(Context context, String items) {
        sendStatistic(context, "xueshuziyuan", "readchapteronline", "在线阅读章节", items);
    }

    /**
     * 统计“学术资源阅读学位论文”功能的使用信息
     */
    public static void logReadDissertationOnline(Context context, String items) {
        sendStatistic(context, "xueshuziyuan", "readdissonline", "在线阅读论文", items);
    }

    /**
     * 统计“清除缓存”功能的使用信息
     */
    public static void logClearCache(Context context) {
        // Settings actions are grouped under appId setting.
        sendStatistic(context, "setting", "clearcache", "清理缓存", null);
    }

    /**
     * 统计“订阅下载”功能的使用信息
     */
    public static void logDownloadSubscribe(Context context) {
        sendStatistic(context, "rss", "downloadsubscribe", "离线下载", null);
    }

    /**
     * 统计“编辑订阅”功能的使用信息
     */
    public static void logEditSubscribe(Context context) {
        sendStatistic(context, "rss", "editsubscribe", "编辑订阅", null);
    }

    /**
     * 统计“webapp视频播放”功能的使用信息
     */
    public static void logPlayWebappVideo(Context context, String items) {
        sendStatistic(context, "webapp", "playVideo", "播放webapp视频", items);
    }

    /**
     * 统计“退出应用”功能的使用信息
     */
    public static void logExitApplication(Context context) {
        sendStatistic(context, "", "exitapplication", "退出应用", null);
    }

    /**
     * 统计“学术资源期刊分类浏览”功能的使用信息
     */
    public static void logJournalBrowse(Context context) {
        sendStatistic(context, "xueshuziyuan", "journalbrowse", "学术资源期刊分类浏览", null);
    }

    /**
     * 统计“学术资源报纸分类浏览”功能的使用信息
     */
    public static void logNewspaperBrowse(Context context) {
        sendStatistic(context, "xueshuziyuan", "newspaperbrowse", "学术资源报纸分类浏览", null);
    }

    /**
     * 统计“打开绑定账户”功能的使用信息
     */
    public static void logOpenBindAccount(Context context) {
        sendStatistic(context, "", "openbindaccount", "打开绑定账户", null);
    }

    /**
     * 统计“打开书架”功能的使用信息
     */
    public static void logOpenBookshelf(Context context) {
        // Bookshelf actions such as opening the shelf, moving books and local reading use appId
        // tushu.
        sendStatistic(context, "tushu", "openbookshelf", "打开书架", null);
    }

    /**
     * 统计“打开借阅信息”功能的使用信息
     */
    public static void logOpenBorrowInfo(Context context) {
        sendStatistic(context, "", "openborrowinfo", "打开借阅信息", null);
    }

    /**
     * 统计“打开收藏夹”功能的使用信息
     */
    public static void logOpenRssFavorite(Context context) {
        sendStatistic(context, "rss", "openrssfavorite", "打开收藏夹", null);
    }

    /**
     * 统计“打开扫描历史”功能的使用信息
     */
    public static void logOpenScanHistory(Context context) {
        sendStatistic(context, "", "openscanhistory", "打开扫描历史", null);
    }

    /**
     * 统计“应用安装量”功能的使用信息
     */
    public static void logAppInstall(Context context, String items) {
        // Install and device-info events send caller-built items with an empty appId.
        sendStatistic(context, "", "appInstall", "应用安装量", items);
    }

    /**
     * 统计“本地阅读图书”功能的使用信息
     */
    public static void logBsReadBook(Context context, String items) {
        sendStatistic(context, "tushu", "bsreadbook", "本地阅读图书", items);
    }

    /**
     * 统计“绑定人人”功能的使用信息
     */
    public static void logBindRenren(Context context) {
        sendStatistic(context, "", "bindrenren", "绑定人人", null);
    }

    /**
     * 统计“获取设备信息”功能的使用信息
     */
    public static void logGetDeviceInfo(Context context, String items) {
        sendStatistic(context, "", "getDeviceInfo", "获取设备信息", items);
    }

    /**
     * 统计“绑定腾讯微博”功能的使用信息
     */
    public static void logBindTencentWeibo(Context context) {
        sendStatistic(context, "", "bindtencentweibo", "绑定腾讯微博", null);
    }

    /**
     * 统计“打开特定app”功能的使用信息
     */
    public static void logOpenApp(Context context, String items) {
        // Unlike the other loggers, items fills the appId slot here and no extra items are sent,
        // so the opened app's identifier appears as appid in the URL.
        sendStatistic(context, items, "openapp", "打开特定app", null);
    }

    /**
     * 统计“下载公开课视频”功能的使用信息
     */
    public static void logDownloadOpenCourseVideo(Context context, String items) {
        sendStatistic(context, "gongkaike", "downVideo", "下载公开课视频", items);
    }

    /**
     * 统计“打客服电话”功能的使用信息
     */
    public static void logCallUs(Context context) {
        sendStatistic(context, "", "callus", "打客服电话", null);
    }

    /**
     * 统计“修改账户信息”功能的使用信息
     */
    public static void logChangeAccountInfo(Context context) {
        sendStatistic(context, "", "changeaccountinfo", "修改账户信息", null);
    }

    /**
     * 统计“调节亮度”功能的使用信息
     */
    public static void logChangeLightness(Context context) {
        sendStatistic(context, "", "changelightness", "调节亮度", null);
    }

    /**
     * 统计“改变主题风格”功能的使用信息
     */
    public static void logChangeThemeStyle(Context context) {
        sendStatistic(context, "", "changethemestyle", "改变主题风格", null);
    }

    /**
     * 统计“检测更新”功能的使用信息
     */
    public static void logCheckUpdate(Context context) {
        sendStatistic(context, "", "checkupdate", "检测更新", null);
    }

    /**
     * 统计“学术资源阅读期刊”功能的使用信息
     */
    public static void logReadJournalOnline(Context context, String items) {
        sendStatistic(context, "xueshuziyuan", "readjournalonline", "在线阅读期刊", items);
    }

    /**
     * 统计“学术资源阅读报纸”功能的使用信息
     */
    public static void logReadNewspaperOnline(Context context, String items) {
        sendStatistic(context, "xueshuziyuan", "readnewspaperonline", "在线阅读报纸", items);
    }

    /**
     * 统计“视频播放”功能的使用信息
     */
    public static void logPlayShipinVideo(Context context, String items) {
        sendStatistic(context, "shipin", "playVideo", "播放公开课视频", items);
    }

    /**
     * 统计“手动输入ISBN”功能的使用信息
     */
    public static void logManualIsbnInput(Context context) {
        sendStatistic(context, "", "manualisbninput", "手动输入ISBN", null);
    }

    /**
     * 统计“请求下载图书”功能的使用信息
     */
    public static void logDownloadRequest(Context context) {
        sendStatistic(context, "xueshuziyuan", "downloadrequest", "请求下载图书", null);
    }

    /**
     * 统计“给客服发邮件”功能的使用信息
     */
    public static void logEmailUs(Context context) {
        sendStatistic(context, "", "emailus", "给客服发邮件", null);
    }

    /**
     * 向统计平台发送统计信息
     */
    public static void sendStatistic(Context context, String appId, String funName,
                                     String label, String items) {
        // Local device time in year-month-day hour:minute:second form; it contains a space and
        // colons and goes through NetworkUtils.encodeParam before entering the URL.
        String ts = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();

        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String guest = "guest";
        // Users without a stored username in the user_info preferences are reported as guest.
        String username = sp.getString("username", guest);

        // productId and unitId fill the two %d slots and must be integral, or String.format throws
        // IllegalFormatConversionException; appId, funName and the encoded timestamp fill the
        // three %s slots in that order.
        String url = String.format(URL_FORMAT, Settings2.productId, Settings2.unitId,
                appId, funName, NetworkUtils.encodeParam(ts), username);

        // The action string is built from the package name, and setClass makes the Intent explicit
        // so it reaches StatisticsService in this app.
        Intent service = new Intent(context.getPackageName() + ".addStatistic");
        service.setClass(context, StatisticsService.class);

        StatisticInfo mInfo = new StatisticInfo();
        // Long payloads switch to POST with items as separate params: a 300-character URL with
        // 7900 characters of items totals 8200, above 8182, so it is posted; shorter combinations,
        // or null items, go out as a single GET URL.
        if (items != null && ((url.length() + items.length()) > 8182)) {
            mInfo.setUrl(url);
            mInfo.setParams(items);
            mInfo.setMethod("POST");
        } else {
            if (items != null) {
                // items are joined with & as given, without encoding, so they must already be
                // valid query text.
                url += "&" + items;
            }
            mInfo.setUrl(url);
            mInfo.setMethod("GET");
        }
        // School id, device info and extra fields come from StatisticManager and travel in the
        // StatisticInfo extra rather than in the URL.
        StatisticManager sManager = StatisticManager.getInstance(context.getApplicationContext());
        mInfo.setUsername(username);
        mInfo.setSchoolId(sManager.getUid());
        mInfo.setDeviceInfo(sManager.getDeviceInfo());
        mInfo.setExtra(sManager.getExtra());
        service.putExtra("StatisticInfo", mInfo);
        // startService hands the StatisticInfo to StatisticsService and returns at once; this
        // method gets no result back about the request.
        context.startService(service);

        // Every event also goes to ActionLogger, after the service Intent has been started.
        forwardStatistic(context, appId, funName, label, items);
    }

    public static void forwardStatistic(Context context, String appId, String funName,
                                        String label, String items) {
        // Only funName reaches ActionLogger; appId, label and items are not passed on, so events
        // that share a funName such as playVideo look the same there.
        ActionLogger.onEvent(context, funName);
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onLogout(Context context) {
    }
}
