/*
 * Pairs a word with an int score and carries both through a Parcel, with the word first and the
 * score second.
 */
package com.gartetor.document;

import app.document.bridge.ChineseWordInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One candidate word of the speech recognizer with its score.
 */
public class ChineseWordInfo implements Parcelable {

	public String word;
	public int score;

	public static final Parcelable.Creator<ChineseWordInfo> CREATOR = new ChineseWordInfoCreator();

	public ChineseWordInfo() {
	}

	/**
	 * Reads in the same order as the writes, the string and then the int; swapping them would
	 * misread the Parcel and leave the word and score wrong.
	 */
	public ChineseWordInfo(Parcel source) {
		word = source.readString();
		score = source.readInt();
	}

	public String getWord() {
		return word;
	}

	public int getScore() {
		return score;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(word);
		dest.writeInt(score);
	}
}
