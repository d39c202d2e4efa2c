package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web apps the stand-in offers, and the library accounts (login forms) the apps log in with.
 */
public class WebAppData {

    public static class App {
        public String appId;
        public String name;
        public String url;
        /** 1 or 2: the group of the answer the app is listed in. */
        public int appType = 1;
        public int available;
        public String image;
        public String logo;
        public int needLogin;
        public int needRegist;
        public int loginId;
        public int bind;
        public int focus;
        public int isWebapp;
        public int useClientTool;
        public String message;
    }

    public static class AppAccount {
        public int loginId;
        public String url;
        public int encodeSize;
        public String encodeType;
        public String info;
        public String userName;
        public String password;
    }

    public static final List<App> apps = new CopyOnWriteArrayList<App>();
    public static final List<AppAccount> accounts = new CopyOnWriteArrayList<AppAccount>();

    public static void clear() {
        apps.clear();
        accounts.clear();
    }
}
