/*
 * Pairs a begin position with a list of ChineseWordInfo candidates that addChineseWord grows, and
 * parcels begin followed by the list as a typed list.
 */
package com.gartetor.document;

import app.document.bridge.WordInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognized word position with its candidate words.
 */
public class WordInfo implements Parcelable {

	public int begin;
	/**
	 * Starts empty so addChineseWord needs no null check. The Parcel constructor replaces it with
	 * a newly built list.
	 */
	public List<ChineseWordInfo> chineseWords = new ArrayList<ChineseWordInfo>();

	public static final Parcelable.Creator<WordInfo> CREATOR = new WordInfoCreator();

	public WordInfo() {
	}

	public WordInfo(Parcel source) {
		begin = source.readInt();
		// createTypedArrayList uses ChineseWordInfo.CREATOR, so that type's parcel layout must
		// match what writeTypedList wrote.
		chineseWords = source.createTypedArrayList(ChineseWordInfo.CREATOR);
	}

	public List<ChineseWordInfo> getChineseWords() {
		return chineseWords;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void addChineseWord(ChineseWordInfo word) {
		chineseWords.add(word);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(begin);
		dest.writeTypedList(chineseWords);
	}
}
