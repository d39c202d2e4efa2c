package standin;

import java.util.ArrayList;
import java.util.List;

/** The feedback desk: the conversation with its server ids, and the ids marked read. */
public class FeedbackData {

    public static class Message {
        public final int id;
        /** 0 for a reply from the library, 1 for the user's own message. */
        public final int type;
        public final String content;
        public final long time;

        public Message(int id, int type, String content, long time) {
            this.id = id;
            this.type = type;
            this.content = content;
            this.time = time;
        }
    }

    public static final List<Message> messages = new ArrayList<Message>();
    public static final List<Integer> marked = new ArrayList<Integer>();
    public static String ssid = "feedback-session";
    /** The release the update check offers, per package id: version, notes, download address. */
    public static final java.util.Map<String, String[]> releases = new java.util.HashMap<String, String[]>();

    public static synchronized Message add(int type, String content) {
        Message message = new Message(messages.size() + 1, type, content, 1700000000000L + messages.size() * 60000L);
        messages.add(message);
        return message;
    }

    public static synchronized void reset() {
        messages.clear();
        marked.clear();
        releases.clear();
    }
}
