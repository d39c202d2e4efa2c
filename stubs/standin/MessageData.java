package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message center the stand-in keeps: its categories, the messages in them with their bodies,
 * the read receipts it was sent, and the push clients (device tokens) registered with it.
 */
public class MessageData {

    public static class Category {
        public int id;
        public String name;
        public int needLogin;
    }

    public static class Message {
        public int id;
        public int cataId;
        public int typeId;
        public String typeName;
        public String title;
        public String sender;
        public String senderName;
        public long sendTime;
        public String description;
        public String body;
        public String logoImg;
    }

    /** One read receipt: who (receiver) read which message. */
    public static class Receipt {
        public String clientId;
        public String receiver;
        public int msgId;
    }

    /** One registered push client. */
    public static class PushClient {
        public String token;
        public String areaId;
        public String schoolId;
        public String opacCode;
    }

    public static final List<Category> categories = new CopyOnWriteArrayList<Category>();
    public static final List<Message> messages = new CopyOnWriteArrayList<Message>();
    public static final List<Receipt> receipts = new CopyOnWriteArrayList<Receipt>();
    public static final List<PushClient> pushClients = new CopyOnWriteArrayList<PushClient>();

    public static void clear() {
        categories.clear();
        messages.clear();
        receipts.clear();
        pushClients.clear();
    }
}
