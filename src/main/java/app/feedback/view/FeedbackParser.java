/*
 * Turns a feedback response into a list of FeedbackMessage objects. The input goes through
 * NetworkUtils.fetchResponse and the result is read as a JSON object whose "msg" array holds one
 * object per message. Each object's optional fields are copied onto a new message. It returns null
 * when the fetched text is null or lacks "msg", and an empty list for an empty array. Malformed
 * JSON or unconvertible field values throw JSONException to the caller.
 */
package app.feedback.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.util.Logger;
import app.document.bridge.FeedbackMessage;
import app.util.NetworkUtils;

public class FeedbackParser {

    public static final String logTag = "E";

    public static List<FeedbackMessage> parseMessages(String messageJsonStr, boolean isAES) throws JSONException {
        List<FeedbackMessage> messages = null;
        String jsonStr = null;
        if (isAES) {
            jsonStr = NetworkUtils.fetchResponse(messageJsonStr);
        } else {
            jsonStr = NetworkUtils.fetchResponse(messageJsonStr);
        }
        Logger.debug(logTag, "feedback message str : " + jsonStr);
        if (jsonStr == null) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(jsonStr);
        if (!jsonObj.has("msg")) {
            return null;
        }
        JSONArray jsAry = jsonObj.getJSONArray("msg");
        if (jsAry == null) {
            return null;
        }
        messages = new ArrayList<>();
        for (int i = 0; i < jsAry.length(); i++) {
            // Array elements that opt returns as null are skipped and do not stop the loop.
            JSONObject jsItemMessage = (JSONObject) jsAry.opt(i);
            if (jsItemMessage == null) {
                continue;
            }
            FeedbackMessage messageItem = new FeedbackMessage();
            // Each field is set only when its key is present, so an absent key leaves the
            // FeedbackMessage default. getInt and getLong throw when a present value cannot be
            // converted to a number.
            if (jsItemMessage.has("id")) {
                messageItem.setId(jsItemMessage.getInt("id"));
            }
            if (jsItemMessage.has("type")) {
                messageItem.setMessageType(jsItemMessage.getInt("type"));
            }
            if (jsItemMessage.has("content")) {
                messageItem.setContent(jsItemMessage.getString("content"));
            }
            if (jsItemMessage.has("image")) {
                messageItem.setImageUrl(jsItemMessage.getString("image"));
            }
            if (jsItemMessage.has("imageName")) {
                messageItem.setImageName(jsItemMessage.getString("imageName"));
            }
            if (jsItemMessage.has("inserttime")) {
                messageItem.setTime(jsItemMessage.getLong("inserttime"));
            }
            // Media type: 1 for text, 0 for an image
            if (messageItem.getImageUrl() == null || messageItem.getImageUrl().trim().equals("")) {
                // A missing, empty or whitespace-only image URL makes the message text. For
                // example, an image value of " " gives media type 1.
                messageItem.setMediaType(1);
            } else {
                messageItem.setMediaType(0);
            }
            messages.add(messageItem);
        }
        return messages;
    }
}
