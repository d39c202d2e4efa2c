/*
 * Holds one message-list row as MessageFetchTask parses it, with the owning category and user id
 * attached, and is what MessageDao stores and the list shows. Fields are public and mirrored by
 * plain getters and setters. totalCount repeats the server's total for the whole list on every
 * row, and the list fragment reads it from the first row to decide on load-more. Instances are
 * Serializable and Cloneable.
 */
package app.messagecenter;

import java.io.Serializable;

public class MessageProfile implements Serializable, Cloneable {
	
	public static final long serialVersionUID = 1L;
	/**
	 * Attached on the client from the fragment, not parsed from the server's JSON.
	 */
	public MessageCenterMenu category;
	public int id;
	/**
	 * The current user's id; together with id it is the key MessageListFragment uses to find a
	 * stored row.
	 */
	public String uid;
	public int cataid;
	public int typeid;
	public String typename;
	public String title;
	public String sender;
	public String sendername;
	public long sendtime;
	public long endtime;
	public long updatetime;
	public String description;
	public String body;
	public String logoimg;
	/**
	 * Copied as-is from the JSON key of the same spelling.
	 */
	public int invaild;
	public int unread;
	/**
	 * Total messages in the category on the server, not the size of this page.
	 */
	public int totalCount;

	public MessageProfile() {
	}

	public long getEndTime() {
		return endtime;
	}

	public void setEndTime(long endtime) {
		this.endtime = endtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUpdateTime() {
		return updatetime;
	}

	public void setUpdateTime(long updatetime) {
		this.updatetime = updatetime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies every field shallowly; category is then replaced by its own clone so
		// the copy does not share it. Strings stay shared.
		MessageProfile profile = (MessageProfile)super.clone();
		if (category != null) {
			profile.setCategory((MessageCenterMenu) category.clone());
		}
		return profile;
	}

	public int getTypeId() {
		return typeid;
	}

	public void setTypeId(int typeid) {
		this.typeid = typeid;
	}

	public int getCataId() {
		return cataid;
	}

	public void setCataId(int cataid) {
		this.cataid = cataid;
	}

	public String getTypeName() {
		return typename;
	}

	public void setTypeName(String typename) {
		this.typename = typename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return sendername;
	}

	public void setSenderName(String sendername) {
		this.sendername = sendername;
	}

	public long getSendTime() {
		return sendtime;
	}

	public void setSendTime(long sendtime) {
		this.sendtime = sendtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getLogoImg() {
		return logoimg;
	}

	public void setLogoImg(String logoimg) {
		this.logoimg = logoimg;
	}

	public int getInvaild() {
		return invaild;
	}

	public void setInvaild(int invaild) {
		this.invaild = invaild;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		// Leaves out typename and logoimg.
		return "MessageProfile [category=" + category + ", id=" + id
				+ ", uid=" + uid + ", cataid=" + cataid + ", typeid=" + typeid
				+ ", title=" + title + ", sender=" + sender + ", sendername="
				+ sendername + ", sendtime=" + sendtime + ", endtime="
				+ endtime + ", updatetime=" + updatetime + ", description="
				+ description + ", body=" + body + ", invaild=" + invaild
				+ ", unread=" + unread + ", totalCount=" + totalCount + "]";
	}

	public MessageCenterMenu getCategory() {
		return category;
	}

	public void setCategory(MessageCenterMenu category) {
		this.category = category;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
