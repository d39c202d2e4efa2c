package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logged-in accounts by session (the JSESSIONID cookie that the login sets), and the avatar
 * pictures uploaded per user name.
 */
public class AccountData {

    public static final Map<String, LoginData.Account> sessions = new ConcurrentHashMap<String, LoginData.Account>();

    public static final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();

    /** Opens a session for the account; returns its id. */
    public static String login(LoginData.Account account) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, account);
        return id;
    }

    /** The account of the request's session cookie, or null. */
    public static LoginData.Account of(StandInServer.Request request) {
        return of(request.exchange);
    }

    /** The account of the exchange's session cookie, or null. */
    public static LoginData.Account of(com.sun.net.httpserver.HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith("JSESSIONID=")) {
                    return sessions.get(cookie.substring("JSESSIONID=".length()));
                }
            }
        }
        return null;
    }

    public static void clear() {
        sessions.clear();
        avatars.clear();
    }
}
