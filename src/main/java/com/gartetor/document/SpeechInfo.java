/*
 * Holds one recognizer result: sn, a last flag, begin, end, and a list of WordInfo that addWord
 * appends to. Parcelling writes sn, last as 1 or 0, begin and end as ints, then the list through
 * writeTypedList. The Parcel constructor reads them back in that order.
 */
package com.gartetor.document;

import app.document.bridge.SpeechInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One result of the speech recognizer: its sequence number, span and words.
 */
public class SpeechInfo implements Parcelable {

	public int sn;
	public boolean last;
	public int begin;
	public int end;
	/**
	 * Starts as an empty list so addWord works on a new instance. getWords hands out this same
	 * list, so changes made through it show up here.
	 */
	public List<WordInfo> words = new ArrayList<WordInfo>();

	public static final Parcelable.Creator<SpeechInfo> CREATOR = new SpeechInfoCreator();

	public SpeechInfo() {
	}

	public SpeechInfo(Parcel source) {
		sn = source.readInt();
		last = source.readInt() != 0;
		begin = source.readInt();
		end = source.readInt();
		// Rebuilds each element with WordInfo.CREATOR, replacing the initial empty list with a new
		// one.
		words = source.createTypedArrayList(WordInfo.CREATOR);
	}

	public List<WordInfo> getWords() {
		return words;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void addWord(WordInfo word) {
		words.add(word);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sn);
		dest.writeInt(last ? 1 : 0);
		dest.writeInt(begin);
		dest.writeInt(end);
		dest.writeTypedList(words);
	}
}
