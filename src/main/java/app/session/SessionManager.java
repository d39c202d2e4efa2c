/*
 * Forwards identity, command, favorite, history and bookmark calls to the SessionProvider
 * installed with setProvider. Until one is set, each call does nothing or returns null, -1 or
 * false. getInstance lazily creates the one shared manager.
 */
package app.session;

import app.download.util.StringUtils;
import app.scholarship.parcel.CodeName;

import com.gartetor.document.RssFavoriteInfo;

public class SessionManager {
    public SessionProvider provider;
    public static SessionManager instance;

    /**
     * Synchronized so that concurrent first calls create a single instance. The instance field is
     * public and non-final, though, so other code can still replace it.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;

    }


    public String getSessionId() {
        if (provider != null) {
            return provider.getSessionId();
        }
        return null;
    }

    public int getUserId() {
        if (provider != null) {
            return provider.getUserId();
        }
        return -1;
    }

    public String getUsername() {
        if (provider != null) {
            return provider.getUsername();
        }
        return null;
    }


    /**
     * 已登录用户返回 "用户ID_用户名"，未登录或游客返回 "unRegister"
     */
    public String getUserKey() {
        // Example: a provider with id 42 and username alice gives 42_alice. With no provider the
        // username is null, so the result is unRegister, and the -1 fallback of getUserId never
        // reaches a key.
        final String username = getUsername();
        if (StringUtils.isEmpty(username) || "guest".equals(username)) {
            return "unRegister";
        }
        return getUserId() + "_" + username;
    }


    public CodeName execute(Object... args) {
        if (provider != null) {
            return provider.execute(args);
        }
        return null;
    }

    public void removeFavorite(RssFavoriteInfo info) {
        if (provider != null) {
            provider.removeFavorite(info);
        }
    }

    public void addFavorite(RssFavoriteInfo info) {
        if (provider != null) {
            provider.addFavorite(info);
        }
    }

    public void recordHistory(int type, String title, String url, String publishInfo) {
        if (provider != null) {
            provider.recordHistory(type, title, url, publishInfo);
        }
    }

    public boolean isBookmarked(String url) {
        if (provider != null) {
            return provider.isBookmarked(url);
        }
        return false;
    }

    /**
     * Replaces any earlier provider, and passing null sends every delegate back to its fallback.
     * Unlike getInstance, this method is not synchronized.
     */
    public void setProvider(SessionProvider app) {
        this.provider = app;
    }
}
