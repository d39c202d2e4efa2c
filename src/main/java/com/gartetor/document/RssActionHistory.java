/*
 * Holds one queued subscription change and its bookkeeping (sync state, school id, timestamp), and
 * parcels all fourteen fields in a fixed order. Several accessor pairs share one field, so setting
 * a value through either name changes what both getters return. For example, setResourceId("a1")
 * makes getUuid and getResourceId both return "a1".
 */
package com.gartetor.document;

import app.document.bridge.RssActionHistoryCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscribe or unsubscribe action waiting to reach the cloud, as kept in the action history
 * table. The service's names are the table's: action is the action type (1 add, 2 remove),
 * uuid the resource id, type the resource type, dxid the object id, bookName the title, owner
 * the username; the actiontype column keeps the sync state.
 */
public class RssActionHistory implements Parcelable {

	public long id;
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
	public int schoolId;
	public int syncState;
	/**
	 * Has a setter but no getter, so it can be read only through the public field.
	 */
	public long timestamp;

	public static final Parcelable.Creator<RssActionHistory> CREATOR = new RssActionHistoryCreator();

	public RssActionHistory() {
	}

	public RssActionHistory(Parcel source) {
		// Reads in writeToParcel's order: a long, seven strings, the int type, the string uuid,
		// three ints, then the long timestamp. Any change here must be matched there.
		id = source.readLong();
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
		schoolId = source.readInt();
		syncState = source.readInt();
		timestamp = source.readLong();
	}

	public long getId() {
		return id;
	}

	/**
	 * Returns actionType, the same value as getActionType. setAction and setActionType both write
	 * it.
	 */
	public int getAction() {
		return actionType;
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

	/**
	 * getResType, getResourceId, getObjectId, getTitle and getUsername return type, uuid, dxid,
	 * bookName and owner, so each one always agrees with the matching plain getter.
	 */
	public int getResType() {
		return type;
	}

	public String getResourceId() {
		return uuid;
	}

	public String getObjectId() {
		return dxid;
	}

	public String getTitle() {
		return bookName;
	}

	public String getUsername() {
		return owner;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public int getSyncState() {
		return syncState;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAction(int action) {
		this.actionType = action;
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

	/**
	 * Writes type, so whichever of setType and setResType runs last wins.
	 */
	public void setResType(int resType) {
		this.type = resType;
	}

	public void setResourceId(String resourceId) {
		this.uuid = resourceId;
	}

	public void setObjectId(String objectId) {
		this.dxid = objectId;
	}

	public void setTitle(String title) {
		this.bookName = title;
	}

	public void setUsername(String username) {
		this.owner = username;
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
		// Zero, because only primitives and strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the whole wire layout. The Parcel constructor reads the same fourteen
		// values by position, so the two methods must change together.
		dest.writeLong(id);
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
		dest.writeInt(schoolId);
		dest.writeInt(syncState);
		dest.writeLong(timestamp);
	}
}
