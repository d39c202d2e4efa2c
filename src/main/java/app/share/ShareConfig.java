/*
 * Static share settings: a default flag, two action name strings, the scheme prefix for share
 * links, and app ids, keys and secrets per platform. None are final, so any code can overwrite
 * them at runtime.
 */
package app.share;

public class ShareConfig {
    public static int DEFAULT_SHARE_FLAG = 1;
    public static class ShareActions{
        public static String ACTION_RSS = "com.elnoren.wxAction.rss";
        public static String ACTION_TOOLBAR_GO_APP = "com.elnoren.wxAction.toolbargoapp";
    }

    public static String SHARE_SCHEME = "chaoxingshare://info?";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    public static String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
}
