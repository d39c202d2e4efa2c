/*
 * Carries one city entry as a Parcelable: its name, level, parent id, both pinyin spellings, sort
 * order, status, uuid and area code. writeToParcel and the Parcel constructor, reached through
 * CREATOR, handle the same fields in the same order after the NamedInfo part, so they must be
 * edited in step. shortName is not parcelled and comes back null in a copy read from a parcel.
 */
package com.gartetor.school.document;

import app.school.parcel.CityInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

/**
 * @ explain:城市信息
 * 
 */
public class CityInfo extends NamedInfo {
	public int level;// 级别
	public int parentId;// 父id
	public String pinyin;// 全拼
	public String pinyinShort;// 简拼
	public int sortOrder;
	public int status;
	public int uuid;
	public int areaCode;
	public String shortName;

	/** 返回这个类的内容描述，默认返回0 */
	@Override
	public int describeContents() {
		return 0;
	}

	public CityInfo() {
		super();
	}

	/**
	 * The read order is fixed: super, then level, parentId, pinyin, pinyinShort, sortOrder,
	 * status, uuid, areaCode. Moving one read shifts every later value into the wrong field.
	 */
	public CityInfo(Parcel source) {
		super(source);
		level = source.readInt();
		parentId = source.readInt();
		pinyin = source.readString();
		pinyinShort = source.readString();
		sortOrder = source.readInt();
		status = source.readInt();
		uuid = source.readInt();
		areaCode = source.readInt();
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public int getParentId() {
		return parentId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public int getAreaCode() {
		return areaCode;
	}

	public int getStatus() {
		return status;
	}

	public String getPinyinShort() {
		return pinyinShort;
	}

	public String getShortName() {
		return shortName;
	}

	public int getUuid() {
		return uuid;
	}

	public static final Parcelable.Creator<CityInfo> CREATOR = new CityInfoCreator();

	@Override
	public String toString() {
		// Shows only id, name, both pinyin forms, parent id and uuid; level, sortOrder, status,
		// areaCode and shortName are left out.
		return "CityInfo [id=" + id + ", name=" + name + ", pinyin=" + getPinyin() + ", pinyin_short=" + pinyinShort + "parent_id=" + parentId + ",uuid=" + uuid + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first to match the super(source) call that opens the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeInt(level);
		dest.writeInt(parentId);
		dest.writeString(pinyin);
		dest.writeString(pinyinShort);
		dest.writeInt(sortOrder);
		dest.writeInt(status);
		dest.writeInt(uuid);
		dest.writeInt(areaCode);
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPinyinShort(String pinyinShort) {
		this.pinyinShort = pinyinShort;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}
}
