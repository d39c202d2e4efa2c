package standin;

import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center (categories, paged message lists, message bodies, read receipts) and the
 * push registration, from {@link MessageData}. {@link #push} sends a message to every registered
 * push client through the push SDK's stand-in.
 */
public class MessageRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/message/menus.jspx", request -> menus().toString());
        server.route("/apis/message/messageList.jspx", MessageRoutes::messageList);
        server.route("/apis/message/messageDetail.jspx", MessageRoutes::messageDetail);
        server.route("/apis/message/readReceipts.jspx", MessageRoutes::readReceipts);
        server.route("/apis/message/unreadCount.jspx", MessageRoutes::unreadCount);
        server.route("/apis/push/xinAddClient.jspx", MessageRoutes::addClient);
        server.route("/apis/push/xinCancelClient.jspx", MessageRoutes::cancelClient);
    }

    static JSONObject menus() throws JSONException {
        JSONArray results = new JSONArray();
        for (MessageData.Category category : MessageData.categories) {
            results.put(new JSONObject().put("id", category.id).put("name", category.name)
                    .put("needLogin", category.needLogin));
        }
        JSONObject msg = new JSONObject().put("page", 1).put("pageSize", results.length())
                .put("totalCount", results.length()).put("results", results);
        return new JSONObject().put("result", 1).put("msg", msg);
    }

    /** One page (cpage, pageSize) of a category's messages, newest first; unread per receiver (uid). */
    static String messageList(StandInServer.Request request) throws JSONException {
        int cataId = Integer.parseInt(request.param("cataid"));
        int page = Integer.parseInt(request.param("cpage"));
        int pageSize = Integer.parseInt(request.param("pageSize"));
        List<MessageData.Message> inCategory = new ArrayList<MessageData.Message>();
        for (MessageData.Message message : MessageData.messages) {
            if (message.cataId == cataId) {
                inCategory.add(message);
            }
        }
        inCategory.sort((a, b) -> Long.compare(b.sendTime, a.sendTime));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, inCategory.size()); i++) {
            results.put(message(inCategory.get(i), request.param("uid")));
        }
        JSONObject msg = new JSONObject().put("page", page).put("pageSize", pageSize)
                .put("totalCount", inCategory.size()).put("results", results);
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    /** How many messages the receiver (uid) has not read, in one category or (cataid 0) in all. */
    static String unreadCount(StandInServer.Request request) throws JSONException {
        int cataId = Integer.parseInt(request.param("cataid"));
        int count = 0;
        for (MessageData.Message message : MessageData.messages) {
            if ((cataId == 0 || message.cataId == cataId) && !isRead(message.id, request.param("uid"))) {
                count++;
            }
        }
        return new JSONObject().put("result", 1).put("msg", count).toString();
    }

    static JSONObject message(MessageData.Message message, String receiver) throws JSONException {
        return new JSONObject().put("id", message.id).put("cataid", message.cataId)
                .put("typeid", message.typeId).put("typename", message.typeName)
                .put("title", message.title).put("sender", message.sender)
                .put("sendername", message.senderName).put("sendtime", message.sendTime)
                .put("description", message.description).put("body", message.body)
                .put("logoimg", message.logoImg == null ? "" : message.logoImg)
                .put("unread", isRead(message.id, receiver) ? 0 : 1);
    }

    static boolean isRead(int msgId, String receiver) {
        for (MessageData.Receipt receipt : MessageData.receipts) {
            if (receipt.msgId == msgId && receipt.receiver.equals(receiver == null ? "" : receiver)) {
                return true;
            }
        }
        return false;
    }

    static String messageDetail(StandInServer.Request request) throws JSONException {
        int id = Integer.parseInt(request.param("id"));
        for (MessageData.Message message : MessageData.messages) {
            if (message.id == id) {
                return new JSONObject().put("result", 1)
                        .put("msg", new JSONObject().put("id", id).put("body", message.body)).toString();
            }
        }
        return new JSONObject().put("result", 0).put("errorMsg", "消息不存在").toString();
    }

    static String readReceipts(StandInServer.Request request) throws JSONException {
        for (String id : request.param("msgids").split(",")) {
            MessageData.Receipt receipt = new MessageData.Receipt();
            receipt.clientId = request.param("clientid");
            receipt.receiver = request.param("receiver");
            receipt.msgId = Integer.parseInt(id.trim());
            MessageData.receipts.add(receipt);
        }
        return new JSONObject().put("result", 1).toString();
    }

    static String addClient(StandInServer.Request request) throws JSONException {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return new JSONObject().put("result", 0).put("errorMsg", "token为空").toString();
        }
        removeClient(token);
        MessageData.PushClient client = new MessageData.PushClient();
        client.token = token;
        client.areaId = request.param("areaId");
        client.schoolId = request.param("schoolId");
        client.opacCode = request.param("opacCode");
        MessageData.pushClients.add(client);
        return new JSONObject().put("result", 1).toString();
    }

    static String cancelClient(StandInServer.Request request) throws JSONException {
        return new JSONObject().put("result", removeClient(request.param("token")) ? 1 : 0).toString();
    }

    static boolean removeClient(String token) {
        boolean removed = false;
        for (MessageData.PushClient client : MessageData.pushClients) {
            if (client.token.equals(token)) {
                removed |= MessageData.pushClients.remove(client);
            }
        }
        return removed;
    }

    /**
     * Pushes the message (with its category's name) to every registered client as a pass-through
     * message; returns how many clients it reached.
     */
    public static int push(MessageData.Message message) throws JSONException {
        JSONObject json = message(message, "");
        for (MessageData.Category category : MessageData.categories) {
            if (category.id == message.cataId) {
                json.put("cataname", category.name);
            }
        }
        int delivered = 0;
        for (MessageData.PushClient client : MessageData.pushClients) {
            if (XGPushManager.sendTextMessage(client.token, json.toString())) {
                delivered++;
            }
        }
        return delivered;
    }
}
