package app.bookimport;

import java.io.Serializable;

public class AudioInfo implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	public String title; // Music's title : 歌曲名
	public String arrtist; // Music's artist : 歌手名
	public String album; // Music's album : 专辑名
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
}
