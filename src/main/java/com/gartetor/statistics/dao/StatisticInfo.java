/*
 * Carries one statistics request as a Parcelable so it can travel as an Intent extra: the target
 * url, the HTTP method, the body, the user fields, and extra device data. The Parcel constructor
 * and writeToParcel mirror each other field by field, and CREATOR rebuilds instances from a
 * Parcel. The getters and setters only read and write the public fields.
 */
package com.gartetor.statistics.dao;

import app.statistics.db.StatisticInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One statistics request waiting to be sent: a row of t_statistics, handed to StatisticsService
 * through an Intent.
 */
public class StatisticInfo implements Parcelable {
	public int id;
	public String url;
	/** "GET" or "POST" */
	public String method;
	/** POST body as a query string */
	public String params;
	public String username;
	/** The account's school id, which the statistics upload calls uid */
	public int schoolId;
	/**
	 * extra and deviceInfo have setters but no getters, so readers use the fields or the Parcel.
	 */
	public String extra;
	public String deviceInfo;

	public static final Parcelable.Creator<StatisticInfo> CREATOR = new StatisticInfoCreator();

	public StatisticInfo() {
	}

	/**
	 * The read order must match writeToParcel exactly: int id, three strings, username, int
	 * schoolId, then extra and deviceInfo. Change both methods together.
	 */
	public StatisticInfo(Parcel source) {
		id = source.readInt();
		url = source.readString();
		method = source.readString();
		params = source.readString();
		username = source.readString();
		schoolId = source.readInt();
		extra = source.readString();
		deviceInfo = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(url);
		dest.writeString(method);
		dest.writeString(params);
		dest.writeString(username);
		dest.writeInt(schoolId);
		dest.writeString(extra);
		dest.writeString(deviceInfo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
