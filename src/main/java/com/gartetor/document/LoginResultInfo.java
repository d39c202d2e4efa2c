/*
 * Parcelable login result with a result code, message, profile strings, expiry, type, token,
 * session data and four status flags. With the no-arg constructor the fields start at -1, empty
 * strings or true. An instance keeps those values until setters or parcel reading replace them.
 */
package com.gartetor.document;

import app.document.bridge.LoginResultInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginResultInfo implements Parcelable {
	public int resultCode = -1; // 错误码
	public String message = ""; // 错误提示
	public String nickname = "";
	public long expireTime = -1L; // 截止时间
	public String email = "";
	public String school = ""; // 学校
	public String department = ""; // 院系
	public String studentId = ""; // 学号
	public int type;
	public String token;
	public boolean enabled = true;// true:可用false:不可用
	public boolean verified = true;// true:已认证false:未认证
	public boolean active = true;// true:激活false:没有激活
	public boolean visible = true;// true:开放false:关闭
	public String sessionId;
	public String url;
	public String redirectUrl = "";
	
	public static final Parcelable.Creator<LoginResultInfo> CREATOR = new LoginResultInfoCreator();

	public LoginResultInfo() {
	}

	/**
	 * Mirrors writeToParcel exactly: resultCode, message, nickname, expireTime as a long, email,
	 * school, department, studentId, type, token, the flag array, sessionId, url.
	 */
	public LoginResultInfo(Parcel source) {
		resultCode = source.readInt();

		message = source.readString();
		nickname = source.readString();
		expireTime = source.readLong();
		email = source.readString();
		school = source.readString();
		department = source.readString();
		studentId = source.readString();
		type = source.readInt();
		token = source.readString();
		// The length must equal the four written, because readBooleanArray rejects an array of a
		// different length.
		boolean[] boolArray = new boolean[4];
		source.readBooleanArray(boolArray);
		// The index order enabled, verified, active, visible must match the array built in
		// writeToParcel.
		enabled = boolArray[0];
		verified = boolArray[1];
		active = boolArray[2];
		visible = boolArray[3];
		sessionId = source.readString();
		url = source.readString();
	}
	
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentId() {
		return studentId;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getSchool() {
		return school;
	}

	public int getType() {
		return type;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
	
	public long getExpireTime() {
		return expireTime;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getToken() {
		return token;
	}

	public boolean getEnabled() {	
		return enabled;
	}

	public boolean getActive() {
		return active;
	}

	public boolean getVerified() {
		return verified;
	}

	public boolean getVisible() {
		return visible;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);

		dest.writeString(message);
		dest.writeString(nickname);
		dest.writeLong(expireTime);
		dest.writeString(email);
		dest.writeString(school);
		dest.writeString(department);
		dest.writeString(studentId);
		dest.writeInt(type);
		dest.writeString(token);
		// All four flags travel as one array in a fixed order; the Parcel constructor unpacks them
		// by the same indices.
		boolean[] boolArray = new boolean[] { enabled, verified, active, visible };
		dest.writeBooleanArray(boolArray);
		dest.writeString(sessionId);
		dest.writeString(url);
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartment() {
		return department;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUrl() {
		return url;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
