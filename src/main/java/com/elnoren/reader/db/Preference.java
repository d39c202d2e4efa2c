/*
 * A Room entity with one row per user id that holds reading style, text level, brightness and a
 * font id for each script. The same object travels between components as a Parcelable.
 */
package com.elnoren.reader.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import app.epub.store.PreferenceCreator;

/**
 * A user's reader settings (table Preference): page style, text level, brightness and the chosen
 * Chinese and Latin fonts.
 */
@Entity
public class Preference implements Parcelable {

    /**
     * Android looks this static field up by name when it unparcels a Preference.
     */
    public static final Parcelable.Creator<Preference> CREATOR = new PreferenceCreator();

    /**
     * The only key: all settings of one user share a single row.
     */
    @PrimaryKey
    @NonNull
    private String userId;
    private int style;
    private int textLevel;
    private int brightness;
    /**
     * The column names differ from the field names, so hand-written SQL must use fontId_ZH and
     * fontId_EN.
     */
    @ColumnInfo(name = "fontId_ZH")
    private String fontIdZh;
    @ColumnInfo(name = "fontId_EN")
    private String fontIdEn;

    /**
     * Room builds rows through this no-argument constructor and the setters. Until they run, the
     * strings are null and the ints 0.
     */
    public Preference() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    public Preference(Parcel in) {
        userId = in.readString();
        style = in.readInt();
        textLevel = in.readInt();
        brightness = in.readInt();
        fontIdZh = in.readString();
        fontIdEn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(style);
        dest.writeInt(textLevel);
        dest.writeInt(brightness);
        dest.writeString(fontIdZh);
        dest.writeString(fontIdEn);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getTextLevel() {
        return textLevel;
    }

    public void setTextLevel(int textLevel) {
        this.textLevel = textLevel;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public String getFontIdZh() {
        return fontIdZh;
    }

    public void setFontIdZh(String fontIdZh) {
        this.fontIdZh = fontIdZh;
    }

    public String getFontIdEn() {
        return fontIdEn;
    }

    public void setFontIdEn(String fontIdEn) {
        this.fontIdEn = fontIdEn;
    }
}
