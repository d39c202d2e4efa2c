/*
 * Downloads the body of the message currently open in MessageBodyActivity and always answers with
 * handler message 1 carrying a MessageBody. Its body holds the content, a server error text or an
 * empty string. Only a non-blank body is saved to the message database, so error texts and empty
 * replies are never stored.
 */
package app.messagecenter;

import com.gartetor.R;
import com.gartetor.messagecenter.MessageBodyActivity;

import org.json.JSONObject;

import app.util.NetworkUtils;

public class MessageBodyLoader implements Runnable {
	public final MessageBodyActivity activity;
	public final String url;

	public MessageBodyLoader(MessageBodyActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		// The ids are copied before the request so every outcome, even a failure, reports the same
		// message.
		MessageBody messageBody = new MessageBody();
		messageBody.setCateId(MessageBodyActivity.getMessage(activity).getCategory().getId());
		messageBody.setMsgId(MessageBodyActivity.getMessage(activity).getId());
		messageBody.setTypeId(MessageBodyActivity.getMessage(activity).getTypeId());
		
		try {
			String response = NetworkUtils.fetchResponse(url);
			// A blank reply yields an empty body rather than an error text.
			if (response == null || response.trim().equals("")) {
				messageBody.setBody("");
				MessageBodyActivity.getHandler(activity)
					.obtainMessage(1, messageBody).sendToTarget();
				return;
			}
			
			JSONObject data = new JSONObject(response);
			int result = data.optInt("result", 0);
			if (result != 1) {
				messageBody.setBody(data.optString("errorMsg", ""));
				MessageBodyActivity.getHandler(activity)
					.obtainMessage(1, messageBody)
					.sendToTarget();
				return;
			}
            JSONObject msg = data.optJSONObject("msg");
            if (msg == null) {
            	messageBody.setBody("");
    			MessageBodyActivity.getHandler(activity)
    				.obtainMessage(1, messageBody)
    				.sendToTarget();
                return;
            } 
            String body = msg.optString("body", "");
            messageBody.setBody(body);
            if (body != null && !body.trim().equals("")) {
            	MessageBodyActivity.getMessageDb(activity).addBody(messageBody);
			}
			MessageBodyActivity.getHandler(activity)
				.obtainMessage(1, messageBody)
				.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			messageBody.setBody(activity.getString(R.string.network_error));
			MessageBodyActivity.getHandler(activity)
				.obtainMessage(1, messageBody)
				.sendToTarget();
		}
	}
	
}
