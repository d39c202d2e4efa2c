package com.gartetor.document;

import app.document.bridge.RssActionHistoryCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscribe or unsubscribe action waiting to reach the cloud, as kept in the action history
 * table.
 */
public class RssActionHistory implements Parcelable {

	public long id;
	public int action;
	public String author;
	public String bookName;
	public String cataId;
	public String cover;
	public String dxid;
	public String owner;
	public String ssnum;
	public int type;
	public String uuid;
	public int actionType;
	public int resType;
	public String resourceId;
	public String objectId;
	public String title;
	public String username;
	public int schoolId;
	public int syncState;
	public long timestamp;

	public static final Parcelable.Creator<RssActionHistory> CREATOR = new RssActionHistoryCreator();

	public RssActionHistory() {
	}

	public RssActionHistory(Parcel source) {
		id = source.readLong();
		action = source.readInt();
		author = source.readString();
		bookName = source.readString();
		cataId = source.readString();
		cover = source.readString();
		dxid = source.readString();
		owner = source.readString();
		ssnum = source.readString();
		type = source.readInt();
		uuid = source.readString();
		actionType = source.readInt();
		resType = source.readInt();
		resourceId = source.readString();
		objectId = source.readString();
		title = source.readString();
		username = source.readString();
		schoolId = source.readInt();
		syncState = source.readInt();
		timestamp = source.readLong();
	}

	public long getId() {
		return id;
	}

	public int getAction() {
		return action;
	}

	public String getAuthor() {
		return author;
	}

	public String getBookName() {
		return bookName;
	}

	public String getCataId() {
		return cataId;
	}

	public String getCover() {
		return cover;
	}

	public String getDxid() {
		return dxid;
	}

	public String getOwner() {
		return owner;
	}

	public String getSsnum() {
		return ssnum;
	}

	public int getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

	public int getActionType() {
		return actionType;
	}

	public int getResType() {
		return resType;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(action);
		dest.writeString(author);
		dest.writeString(bookName);
		dest.writeString(cataId);
		dest.writeString(cover);
		dest.writeString(dxid);
		dest.writeString(owner);
		dest.writeString(ssnum);
		dest.writeInt(type);
		dest.writeString(uuid);
		dest.writeInt(actionType);
		dest.writeInt(resType);
		dest.writeString(resourceId);
		dest.writeString(objectId);
		dest.writeString(title);
		dest.writeString(username);
		dest.writeInt(schoolId);
		dest.writeInt(syncState);
		dest.writeLong(timestamp);
	}
}
