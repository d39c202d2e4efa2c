/*
 * Plain data holder for one OPDS entry. Its text fields default to empty strings, and subtitle to
 * a single space. It also keeps self and next links, a list of further links, and a count and
 * hasMore flag that start at zero and false.
 */
package app.opds;

import java.util.ArrayList;
import java.util.List;

/**
 * OpdsEntry is a class that is a representation of an OPDS entry. An Entry
 * can include several OpdsLinks.
 */

public class OpdsEntry {

	// General Data
	public String id = "";
	public String author = "";
	public String published = "";
	public String rights = "";
	public String content = "";
	public String subtitle = " ";

	// Links
	public OpdsLink selfLink;
	public OpdsLink nextLink;
	/**
	 * The constructor creates this list empty, so it is not null for a new entry.
	 */
	public List<OpdsLink> links;

	public boolean hasMore;
	public int count;

	public OpdsEntry() {
		links = new ArrayList<OpdsLink>();
		count = 0;
		hasMore = false;
	}

	public void setNextLink(OpdsLink nextLink) {
		this.nextLink = nextLink;
	}

	public OpdsLink getNextLink() {
		return nextLink;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getPublished() {
		return this.published;
	}

	public OpdsLink getSelfLink() {
		return this.selfLink;
	}

	public String getContent() {
		return this.content;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setSelfLink(OpdsLink selfLink) {
		this.selfLink = selfLink;
	}

	public String getId() {
		return this.id;
	}
}
