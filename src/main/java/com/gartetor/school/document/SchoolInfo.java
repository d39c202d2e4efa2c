/*
 * Describes one school: its logo, opacUrl and casUrl addresses, domain, the area and city ids that
 * place it, pinyin spellings, login way, and the notes for username, password and login. It
 * travels between components as a Parcelable: writeToParcel appends fifteen values after the
 * NamedInfo part. The Parcel constructor, reached through CREATOR, reads them back in the same
 * sequence. type, provinceId and schoolCode live only in memory, so a parcel copy has null, 0 and
 * null for them.
 */
package com.gartetor.school.document;

import app.school.parcel.SchoolInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

/**
 * @ explain:对于学校信息对象
 * 
 */
public class SchoolInfo extends NamedInfo {
	public String logo;// 学校logo
	public String opacUrl;// 学校馆藏地址
	public String domain;// 学校域名
	public int areaId;// 学校地区id
	public int cityId;// 学校市区id
	public String usernameNote;// 用户名注意事项
	public String passwordNote;// 密码注意事项
	public String loginNote;// 登录注意事项
	public String extendfield;// 扩展字段

	public String pinyin;// 全拼
	public String simPin;// 简拼
	public int uuid;// uuid
	public int sortOrder;
	public int loginWay;// 图书馆登陆方式
	public String casUrl;// casUrl
	public String type;
	public int provinceId;
	public String schoolCode;

	/** 返回这个类的内容描述，默认返回0 */
	@Override
	public int describeContents() {
		return 0;
	}

	public SchoolInfo() {
		super();
	}

	/**
	 * Reads follow the write order, not the declaration order. sortOrder is declared before
	 * loginWay but is read last, after casUrl. Matching writeToParcel exactly is what keeps each
	 * value in its own field.
	 */
	public SchoolInfo(Parcel source) {
		super(source);
		logo = source.readString();
		opacUrl = source.readString();
		domain = source.readString();
		areaId = source.readInt();
		cityId = source.readInt();
		usernameNote = source.readString();
		passwordNote = source.readString();
		loginNote = source.readString();
		extendfield = source.readString();
		pinyin = source.readString();
		simPin = source.readString();
		uuid = source.readInt();
		loginWay = source.readInt();
		casUrl = source.readString();
		sortOrder = source.readInt();
	}

	public static final Parcelable.Creator<SchoolInfo> CREATOR = new SchoolInfoCreator();

	/**
	 * id and name go straight into the inherited fields; uuid, sortOrder, type, provinceId and
	 * schoolCode keep their defaults. The parameter order differs from the parcel order: loginWay
	 * and casUrl come before pinyin and simPin here.
	 */
	public SchoolInfo(int id, String name, String logo, String opacUrl, String domain, int areaId, int cityId, String usernameNote, String passwordNote, String loginNote, String extendfield,
			int loginWay, String casUrl, String pinyin, String simPin) {
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.opacUrl = opacUrl;
		this.domain = domain;
		this.cityId = cityId;
		this.areaId = areaId;
		this.usernameNote = usernameNote;
		this.passwordNote = passwordNote;
		this.loginNote = loginNote;
		this.extendfield = extendfield;
		this.loginWay = loginWay;
		this.casUrl = casUrl;
		this.pinyin = pinyin;
		this.simPin = simPin;
	}

	public void setCasUrl(String casUrl) {
		this.casUrl = casUrl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getAreaId() {
		return areaId;
	}

	public String getCasUrl() {
		return casUrl;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setOpacUrl(String opacUrl) {
		this.opacUrl = opacUrl;
	}

	public void setPasswordNote(String passwordNote) {
		this.passwordNote = passwordNote;
	}

	public String getLoginNote() {
		return loginNote;
	}

	public int getLoginWay() {
		return loginWay;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpacUrl() {
		return opacUrl;
	}

	public String getPasswordNote() {
		return passwordNote;
	}

	public String getPinyin() {
		return pinyin;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getSimPin() {
		return simPin;
	}

	public String getType() {
		return type;
	}

	public String getUsernameNote() {
		return usernameNote;
	}

	public int getUuid() {
		return uuid;
	}

	@Override
	public String toString() {
		// Leaves out id, name, sortOrder, provinceId and schoolCode, so two schools with the same
		// other details print alike.
		return "SchoolInfo [logo=" + logo + ", opacUrl=" + opacUrl + ", domain=" + domain + ", areaId=" + areaId + ", cityId=" + cityId + ", usernameNote=" + usernameNote + ", passwordNote="
				+ passwordNote + ", loginNote=" + loginNote + ", extendfield=" + extendfield + ", pinyin=" + pinyin + ", simPin=" + simPin + ", loginWay=" + loginWay + ", casUrl=" + casUrl
				+ ", type=" + type + ", uuid=" + uuid + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing the parent first matches the super(source) call that opens the Parcel
		// constructor. sortOrder must stay the final write because it is the final read.
		super.writeToParcel(dest, flags);
		dest.writeString(logo);
		dest.writeString(opacUrl);
		dest.writeString(domain);
		dest.writeInt(areaId);
		dest.writeInt(cityId);
		dest.writeString(usernameNote);
		dest.writeString(passwordNote);
		dest.writeString(loginNote);
		dest.writeString(extendfield);
		dest.writeString(pinyin);
		dest.writeString(simPin);
		dest.writeInt(uuid);
		dest.writeInt(loginWay);
		dest.writeString(casUrl);
		dest.writeInt(sortOrder);
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setLoginWay(int loginWay) {
		this.loginWay = loginWay;
	}

	public void setLoginNote(String loginNote) {
		this.loginNote = loginNote;
	}

	public int getCityId() {
		return cityId;
	}

	public String getDomain() {
		return domain;
	}

	public String getExtendfield() {
		return extendfield;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setSimPin(String simPin) {
		this.simPin = simPin;
	}

	public String getLogo() {
		return logo;
	}

	public void setUsernameNote(String usernameNote) {
		this.usernameNote = usernameNote;
	}

	public void setExtendfield(String extendfield) {
		this.extendfield = extendfield;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * schoolCode has a getter but no setter here and is not parcelled, so unless the public field
	 * is assigned directly it stays null.
	 */
	public String getSchoolCode() {
		return schoolCode;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
}
