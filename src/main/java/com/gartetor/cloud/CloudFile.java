/*
 * Holds one cloud disk entry as plain fields and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair: the constructor reads the thirteen values
 * back in exactly the order they were written. CREATOR gives Android that constructor when it
 * rebuilds the object.
 */
package com.gartetor.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder of the cloud disk; a disk itself is a CloudFile whose owner is the app version
 * it is kept for.
 */
public class CloudFile implements Parcelable {

	public String id;
	public String name;
	public String path;
	public String suffix;
	public String description;
	public String cover;
	public boolean directory;
	public boolean root;
	public boolean open;
	public String size;
	public String crc;
	public String md5;
	public String owner;

	/**
	 * Android looks up this static CREATOR by name when unparcelling; newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
		@Override
		public CloudFile createFromParcel(Parcel source) {
			return new CloudFile(source);
		}

		@Override
		public CloudFile[] newArray(int size) {
			return new CloudFile[size];
		}
	};

	public CloudFile() {
	}

	/**
	 * The reads must mirror writeToParcel field for field: swapping two reads, or adding a field
	 * to only one side, shifts every later value into the wrong field.
	 */
	public CloudFile(Parcel source) {
		id = source.readString();
		name = source.readString();
		path = source.readString();
		suffix = source.readString();
		description = source.readString();
		cover = source.readString();
		// Booleans travel as ints, 1 for true and 0 for false; any non-zero value reads back as
		// true.
		directory = source.readInt() != 0;
		root = source.readInt() != 0;
		open = source.readInt() != 0;
		size = source.readString();
		crc = source.readString();
		md5 = source.readString();
		owner = source.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setCrc(String crc) {
		this.crc = crc;
	}

	public String getMd5() {
		return md5;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(suffix);
		dest.writeString(description);
		dest.writeString(cover);
		dest.writeInt(directory ? 1 : 0);
		dest.writeInt(root ? 1 : 0);
		dest.writeInt(open ? 1 : 0);
		dest.writeString(size);
		dest.writeString(crc);
		dest.writeString(md5);
		dest.writeString(owner);
	}
}
