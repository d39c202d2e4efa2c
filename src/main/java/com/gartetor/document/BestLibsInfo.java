/*
 * Parcelable record holding a number, user, phone, school, image, content, time and ordering
 * fields. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * and CREATOR hands unparcelling to BestLibsInfoCreator. Equality and hashing depend only on
 * number. Two records with the same number, or with null numbers on both, therefore count as one
 * entry in sets and as one key in maps.
 */
package com.gartetor.document;

import app.document.bridge.BestLibsInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class BestLibsInfo implements Parcelable {
	public int id;
	public String number;
	public String userName;
	public String phone;
	public String schoolName;
	public String imageUrl;// 头像照片的地址
	public int goodSize;//推荐数量
	public String content;//描述
	public long insertTime;
	public int schoolId;
	public int checkMsg;
	public String extra;
	public String orders;
	public static final Creator<BestLibsInfo> CREATOR = new BestLibsInfoCreator();

	public BestLibsInfo() {
	}


	/**
	 * Reads id, number, userName, phone, schoolName, imageUrl, goodSize, content, insertTime,
	 * schoolId, checkMsg, extra and orders, which is exactly the order writeToParcel writes. A
	 * field added to one of the two methods must be added at the same position in the other.
	 */
	public BestLibsInfo(Parcel in) {
		// id, number
		id = in.readInt();
		number = in.readString();
		userName = in.readString();
		phone = in.readString();
		schoolName = in.readString();
		imageUrl = in.readString();
		goodSize = in.readInt();
		content = in.readString();
		insertTime=in.readLong();
		schoolId = in.readInt();
		checkMsg = in.readInt();
		extra = in.readString();
		orders=in.readString();
	}


	public String getContent() {
		return content;
	}

	
	@Override
	public String toString() {
		// extra is not included in this text.
		return "BestLibsInfo [id=" + id + ", number=" + number + ", userName="
				+ userName + ", phone=" + phone + ", schoolName=" + schoolName
				+ ", imageUrl=" + imageUrl + ", goodSize=" + goodSize
				+ ", content=" + content + ", insertTime=" + insertTime
				+ ", schoolId=" + schoolId + ", checkMsg=" + checkMsg
				+ ", orders=" + orders + "]";
	}



	public void setId(int id) {
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	

	public void setSchoolId(int orgId) {
		this.schoolId = orgId;
	}

	public int getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getUserName() {
		return userName;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}



	public long getInsertTime() {
		return insertTime;
	}


	public void setGoodSize(int goodSize) {
		this.goodSize = goodSize;
	}

	
	public void setContent(String content) {
		this.content = content;
	}
	

	public int getGoodSize() {
		return goodSize;
	}

	public int getCheckMsg() {
		return checkMsg;
	}

	public void setCheckMsg(int checkMsg) {
		this.checkMsg = checkMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This sequence is the wire format the Parcel constructor reads back; one field out of place
	 * shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id,number

		dest.writeInt(id);
		dest.writeString(number);
		dest.writeString(userName);
		dest.writeString(phone);
		dest.writeString(schoolName);
		dest.writeString(imageUrl);
		dest.writeInt(goodSize);
		dest.writeString(content);
		dest.writeLong(insertTime);
		dest.writeInt(schoolId);
		dest.writeInt(checkMsg);
		dest.writeString(extra);
		dest.writeString(orders);
	}



	/**
	 * @param orders the orders to set
	 */
	public void setOrders(String orders) {
		this.orders = orders;
	}



	@Override
	public boolean equals(Object o) {
		// A null or non-BestLibsInfo argument becomes null here and so compares unequal.
		BestLibsInfo libs = o instanceof BestLibsInfo ? (BestLibsInfo) o : null;
		if (libs != null) {
			if (number == null ? libs.number == null : number.equals(libs.number)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a null number hashes to 0, so records that are equal by
		// number always share a hash.
		return number == null ? 0 : number.hashCode();
	}

	public String getOrders() {
		return orders;
	}

}
