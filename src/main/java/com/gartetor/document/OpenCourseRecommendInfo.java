/*
 * Holds fifteen public fields that describe a course and copies them to and from an Android
 * Parcel. writeToParcel emits the int id, thirteen strings and the int classHours, and the Parcel
 * constructor reads them back in the same sequence. Getters cover only some of the fields, so
 * lecturerCover, keyword, searchTag, position and source are reached only through their setters or
 * the public fields.
 */
package com.gartetor.document;

import app.document.bridge.OpenCourseRecommendInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recommended open course (video series) with its lecturer and covers.
 */
public class OpenCourseRecommendInfo implements Parcelable {

	public int id;
	public String title;
	public String teacher;
	public String lecturerCover;
	public String school;
	public String intro;
	public String summary;
	public String category;
	public String keyword;
	public String searchTag;
	public String position;
	public String source;
	public String coverUrl;
	public String pictureUrl;
	public int classHours;

	public static final Parcelable.Creator<OpenCourseRecommendInfo> CREATOR = new OpenCourseRecommendInfoCreator();

	public OpenCourseRecommendInfo() {
	}

	/**
	 * Read order mirrors writeToParcel field for field. If a field is inserted in one method but
	 * not the other, every later read takes its neighbour's value.
	 */
	public OpenCourseRecommendInfo(Parcel source) {
		id = source.readInt();
		title = source.readString();
		teacher = source.readString();
		lecturerCover = source.readString();
		school = source.readString();
		intro = source.readString();
		summary = source.readString();
		category = source.readString();
		keyword = source.readString();
		searchTag = source.readString();
		position = source.readString();
		// The parameter shadows the source field, so this. is required; without it the assignment
		// would target the Parcel parameter and would not compile.
		this.source = source.readString();
		coverUrl = source.readString();
		pictureUrl = source.readString();
		classHours = source.readInt();
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getSchool() {
		return school;
	}

	public String getIntro() {
		return intro;
	}

	public String getSummary() {
		return summary;
	}

	public String getCategory() {
		return category;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public int getClassHours() {
		return classHours;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public void setLecturerCover(String lecturerCover) {
		this.lecturerCover = lecturerCover;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSearchTag(String searchTag) {
		this.searchTag = searchTag;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setClassHours(int classHours) {
		this.classHours = classHours;
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel holds only ints and strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The layout is an int, thirteen strings, then an int. writeString accepts null, so unset
		// text fields come back as null after reading.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(teacher);
		dest.writeString(lecturerCover);
		dest.writeString(school);
		dest.writeString(intro);
		dest.writeString(summary);
		dest.writeString(category);
		dest.writeString(keyword);
		dest.writeString(searchTag);
		dest.writeString(position);
		dest.writeString(source);
		dest.writeString(coverUrl);
		dest.writeString(pictureUrl);
		dest.writeInt(classHours);
	}
}
