package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The feedback desk: the conversations with their server ids, each under its session (the ssid
 * the desk handed out, or the logged-in account's), the ids marked read, and the suggestions sent.
 */
public class FeedbackData {

    public static class Message {
        public final int id;
        /** The conversation it belongs to. */
        public final String ssid;
        /** 0 for a reply from the library, 1 for the user's own message. */
        public final int type;
        public final String content;
        public final long time;

        public Message(int id, String ssid, int type, String content, long time) {
            this.id = id;
            this.ssid = ssid;
            this.type = type;
            this.content = content;
            this.time = time;
        }
    }

    public static final List<Message> messages = new ArrayList<Message>();
    public static final List<Integer> marked = new ArrayList<Integer>();
    /** The suggestions sent (feedback.jspx), each with its parameters (body, email, phone, name). */
    public static final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
    /** The release the update check offers, per package id: version, notes, download address. */
    public static final java.util.Map<String, String[]> releases = new java.util.HashMap<String, String[]>();

    public static synchronized Message add(String ssid, int type, String content) {
        Message message = new Message(messages.size() + 1, ssid, type, content, 1700000000000L + messages.size() * 60000L);
        messages.add(message);
        return message;
    }

    /** The conversation of a logged-in account. */
    public static String ssidOf(LoginData.Account account) {
        return account.schoolId + "-" + account.userName;
    }

    public static synchronized void reset() {
        messages.clear();
        marked.clear();
        suggestions.clear();
        releases.clear();
    }
}
