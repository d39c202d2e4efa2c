/*
 * Lists what SessionManager delegates to: user identity, a generic execute returning a CodeName,
 * favorite changes, history recording and bookmark lookup.
 */
package app.session;

import app.scholarship.parcel.CodeName;

import com.gartetor.document.RssFavoriteInfo;

public interface SessionProvider {
    String getSessionId();

    int getUserId();

    String getUsername();

    CodeName execute(Object... args);

    void removeFavorite(RssFavoriteInfo info);

    void addFavorite(RssFavoriteInfo info);

    void recordHistory(int type, String title, String url, String publishInfo);

    boolean isBookmarked(String url);
}
