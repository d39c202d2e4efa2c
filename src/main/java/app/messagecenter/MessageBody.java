/*
 * Serializable holder for one message's downloaded content, keyed by category id, message id and
 * type id. The loaders fill it with setters, pass it through handlers and, when the body is not
 * blank, store it in the message database.
 */
package app.messagecenter;

import java.io.Serializable;

/**
 * @ClassName: MessageBody
 * @Description:消息内容
 */
public class MessageBody implements Serializable {
	public static final long serialVersionUID = 1L;
	// 消息所属分类Id
	public int cateId;
	// 消息Id
	public int msgId;
	// 消息类型
	public int typeId;
	// 消息内容
	public String body;

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public int getCateId() {
		return cateId;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getBody() {
		return body;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "MessageBody [cateId=" + cateId + ", msgId=" + msgId
				+ ", typeId=" + typeId + ", body=" + body + "]";
	}

	
}
