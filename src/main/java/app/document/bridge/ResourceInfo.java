/*
 * Mutable holder for eight string fields describing a resource: id, name, category, url, imageUrl,
 * summary, publisher and date. date is kept as a plain string and is not parsed here.
 */
package app.document.bridge;

public class ResourceInfo {
	public String id;
	public String name;
	public String category;
	public String url;
	/**
	 * imageUrl has a setter but no getter, so it is read through this public field.
	 */
	public String imageUrl;
	public String summary;
	public String publisher;
	public String date;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	public String getCategory() {
		return category;
	}
	public String getSummary() {
		return summary;
	}
	public String getPublisher() {
		return publisher;
	}
	public String getDate() {
		return date;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
