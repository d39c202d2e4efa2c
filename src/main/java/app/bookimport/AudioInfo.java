/*
 * A Serializable holder for one audio item. The first group of fields describes a local music file
 * and is filled from MediaStore by AudioFileFilter.queryAudioInfo; the second group describes an
 * online album. Only some fields have accessors. Every field is public, so the rest are read and
 * written directly.
 */
package app.bookimport;

import java.io.Serializable;

public class AudioInfo implements Serializable {
	
	/**
	 * Fixed, so serialized copies keep loading after compatible field changes; without it, Java
	 * would derive a value from the class shape.
	 */
	public static final long serialVersionUID = 1L;
	
	public String title; // Music's title : 歌曲名
	public String arrtist; // Music's artist : 歌手名
	public String album; // Music's album : 专辑名
	/**
	 * queryAudioInfo never sets this, so it stays 0 for items built there.
	 */
	public long duration; // Music's file's duration : 歌曲时长
	public long size; // Music's file's total size : 歌曲大小
	public String name; // Music's file's name : 歌曲文件名
	public String url; // Music's file's path : 歌曲在sdcard中的路径
	public long id; // Music's file's id : 歌曲的id
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The artist accessors read and write the arrtist field.
	 */
	public String getArtist() {
		return arrtist;
	}
	public void setArtist(String artist) {
		this.arrtist = artist;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setId(long id) {
		this.id = id;
	}

	// Online audio albums: the fields the audio list and channel screens fill and read.
	public String author;
	public String dxid;
	public String insertTime;
	public int itemCount;
	public String cataId;
	public String summary;
	public String link;
	public String uuid;

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
