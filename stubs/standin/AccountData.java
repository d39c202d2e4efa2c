package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account the app's session belongs to (the server knows it by the session; here the test
 * names it), and the avatar pictures uploaded per user name.
 */
public class AccountData {

    public static volatile LoginData.Account session;

    public static final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();

    public static void clear() {
        session = null;
        avatars.clear();
    }
}
