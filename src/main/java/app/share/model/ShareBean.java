/*
 * Serializable data handed to share handlers: type and chosen platform (both -1 until set),
 * subject, content, a link, image data and optional query parameters. The link is the explicit
 * url, or, when that is null, built from the parameters.
 */
package app.share.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShareBean implements Serializable{

	public static final long serialVersionUID = 1115624194802746700L;

	public int type = -1;
	public int platform = -1;
	public String url;
	public String subject;
	public String content;
	public Bitmap image;
	public String imgPath;
	public String localImgPath;
	
	public List<NameValuePair> listParm;
	
	/**
	 * With no url and params [a=1, b=2], returns "a=1&b=2": each pair gets a trailing "&" and the
	 * last one is removed. Values are not encoded; with no url and no params the result is null.
	 */
	public String getShareUrl() {
		if(url == null){
			if(listParm == null || listParm.isEmpty()){
				return url;
			}
			StringBuilder sb = new StringBuilder();
			for(NameValuePair nvp:listParm){
				sb.append(nvp.getName());
				sb.append("=");
				sb.append(nvp.getValue());
				sb.append("&");
			}
			sb.deleteCharAt(sb.length()-1);
			return sb.toString();
		}
		return url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setListParm(List<NameValuePair> listParm) {
		this.listParm = listParm;
	}

	public void setLocalImgPath(String localImgPath) {
		this.localImgPath = localImgPath;
	}
	
	public List<NameValuePair> getListParm() {
		return listParm;
	}

	public String getLocalImgPath() {
		return localImgPath;
	}

}
