package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web apps the stand-in offers, per school, and the library accounts (login forms) the apps
 * log in with.
 */
public class WebAppData {

    public static class App {
        public String appId;
        /** The school that offers it. */
        public int schoolId;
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

    /** An OPAC page where the user sees what they borrowed. */
    public static class OpacLink {
        public String name;
        public String url;
    }

    public static final List<App> apps = new CopyOnWriteArrayList<App>();
    public static final List<AppAccount> accounts = new CopyOnWriteArrayList<AppAccount>();
    public static final List<OpacLink> opacLinks = new CopyOnWriteArrayList<OpacLink>();
    /** The parameters behind each shared link's id. */
    public static final Map<String, String> sharedParams = new ConcurrentHashMap<String, String>();

    public static void clear() {
        apps.clear();
        accounts.clear();
        opacLinks.clear();
        sharedParams.clear();
    }
}
