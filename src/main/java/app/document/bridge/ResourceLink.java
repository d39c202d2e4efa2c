/*
 * Holds a link's title, author and url as public strings. Only url has a getter, so title and
 * author are read through the fields.
 */
package app.document.bridge;

public class ResourceLink {
    public String title;
    public String author;
    public String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
