package app.opds;

import java.io.Serializable;

/**
 * OpdsLink represents a link in an OPDS feed's entry.
 */
public class OpdsLink implements Serializable {

	public String linktype;

	public String linkhref;

	public String linkrel;

	public String title;

	/**
	 * All fields start as a single space, so the contains and startsWith checks in OpdsUtils do
	 * not fail on a fresh link.
	 */
	public OpdsLink() {
		super();
		linktype = " ";
		linkhref = " ";
		linkrel = " ";
		title = " ";
	}

	/**
	 * Title is left null here; OpdsUtils.isEntryLink takes such a link for no entry.
	 */
	public OpdsLink(String linkhref, String linktype, String linkrel) {
		super();
		
		this.linkhref = linkhref;
		this.linktype = linktype;
		this.linkrel = linkrel;
	}

	public String getLinkhref() {
		return linkhref;
	}

	public String getLinkrel() {
		return linkrel;
	}

	public String getLinktype() {
		return linktype;
	}

	public String getTitle() {
		return title;
	}

	public void setLinkhref(String linkhref) {
		this.linkhref = linkhref;
	}

	public void setLinkrel(String linkrel) {
		this.linkrel = linkrel;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
